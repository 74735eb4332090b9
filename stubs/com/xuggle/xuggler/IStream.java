// Stand-in for Xuggler (com.xuggle.xuggler, FFmpeg through JNI), which no registry serves: written
// from its callers only. Reads the container and its streams with ffprobe (Debian package ffmpeg).
package com.xuggle.xuggler;

public class IStream {

    private final IStreamCoder coder;

    IStream(IStreamCoder coder) {
        this.coder = coder;
    }

    public IStreamCoder getStreamCoder() {
        return coder;
    }
}
