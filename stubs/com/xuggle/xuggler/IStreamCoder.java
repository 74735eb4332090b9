// Stand-in for Xuggler (com.xuggle.xuggler, FFmpeg through JNI), which no registry serves: written
// from its callers only. Reads the container and its streams with ffprobe (Debian package ffmpeg).
package com.xuggle.xuggler;

import java.util.Map;

/** One stream's ffprobe values; numbers a stream does not have (e.g. an audio width) are 0. */
public class IStreamCoder {

    private final Map<String, String> values;

    IStreamCoder(Map<String, String> values) {
        this.values = values;
    }

    public ICodec.Type getCodecType() {
        String type = values.get("codec_type");
        if ("video".equals(type)) {
            return ICodec.Type.CODEC_TYPE_VIDEO;
        }
        if ("audio".equals(type)) {
            return ICodec.Type.CODEC_TYPE_AUDIO;
        }
        if ("subtitle".equals(type)) {
            return ICodec.Type.CODEC_TYPE_SUBTITLE;
        }
        if ("data".equals(type)) {
            return ICodec.Type.CODEC_TYPE_DATA;
        }
        if ("attachment".equals(type)) {
            return ICodec.Type.CODEC_TYPE_ATTACHMENT;
        }
        return ICodec.Type.CODEC_TYPE_UNKNOWN;
    }

    /** The codec; its toString() is the codec's short name, e.g. "h264" or "aac". */
    public ICodec getCodec() {
        return new ICodec(values.containsKey("codec_name") ? values.get("codec_name") : "unknown");
    }

    public int getWidth() {
        return number("width");
    }

    public int getHeight() {
        return number("height");
    }

    public int getChannels() {
        return number("channels");
    }

    public int getSampleRate() {
        return number("sample_rate");
    }

    /** The frame rate as a fraction, e.g. "25/1" or "30000/1001". */
    public String getFrameRate() {
        // Xuggler returns an IRational here; this stub gives ffprobe's fraction as text, or "0/0"
        // when ffprobe reports none.
        return values.containsKey("r_frame_rate") ? values.get("r_frame_rate") : "0/0";
    }

    private int number(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
