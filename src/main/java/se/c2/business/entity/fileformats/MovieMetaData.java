/*
 * Reads a media container with Xuggler and returns its properties as strings keyed Length, Width,
 * Height, FrameRate, VideoCodec, Channels, SampleRate and AudioCodec. Each stream's coder adds
 * audio or video values; with several streams of one kind, the last one wins.
 */
package se.c2.business.entity.fileformats;

import com.xuggle.xuggler.ICodec;
import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IStream;
import com.xuggle.xuggler.IStreamCoder;

import java.util.HashMap;
import java.util.Map;

public class MovieMetaData {

    public Map<String, String> getVideoMetadata(String fileName) {
        IContainer container = IContainer.make();
        Map<String, String> metaData = new HashMap<>();

        int result = container.open(fileName, IContainer.Type.READ, null);

        // A negative open result means the file could not be read, and it becomes a
        // RuntimeException for the caller.
        if (result < 0) {
            throw new RuntimeException("Failed to open media file");
        }

        int numStreams = container.getNumStreams();
        // Length holds the container's file size from getFileSize, not a duration.
        metaData.put("Length", Long.toString(container.getFileSize()));

        // Streams that are neither audio nor video add only the fallback Width.
        for (int i = 0; i < numStreams; i++) {
            IStream stream = container.getStream(i);
            IStreamCoder coder = stream.getStreamCoder();
            // Every stream supplies Width only when none is set yet; the video branch below
            // always sets it from the video coder.
            metaData.putIfAbsent("Width", Integer.toString(coder.getWidth()));

            if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_AUDIO) {
                metaData.put("Channels", Integer.toString(coder.getChannels()));
                metaData.put("SampleRate", Integer.toString(coder.getSampleRate()));
                metaData.put("AudioCodec", coder.getCodec().toString());
            } else if (coder.getCodecType() == ICodec.Type.CODEC_TYPE_VIDEO) {
                metaData.put("Width", Integer.toString(coder.getWidth()));
                metaData.put("Height", Integer.toString(coder.getHeight()));
                metaData.put("FrameRate", coder.getFrameRate().toString());
                metaData.put("VideoCodec", coder.getCodec().toString());

            }

        }

        container.close();
        return metaData;
    }
}
