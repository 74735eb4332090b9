// Stand-in for Xuggler (com.xuggle.xuggler, FFmpeg through JNI), which no registry serves: written
// from its callers only. Reads the container and its streams with ffprobe (Debian package ffmpeg).
package com.xuggle.xuggler;

public class ICodec {

    public enum Type {
        CODEC_TYPE_UNKNOWN, CODEC_TYPE_VIDEO, CODEC_TYPE_AUDIO, CODEC_TYPE_DATA, CODEC_TYPE_SUBTITLE, CODEC_TYPE_ATTACHMENT
    }

    private final String name;

    ICodec(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
