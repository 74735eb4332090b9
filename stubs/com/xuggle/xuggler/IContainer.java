// Stand-in for Xuggler (com.xuggle.xuggler, FFmpeg through JNI), which no registry serves: written
// from its callers only. Reads the container and its streams with ffprobe (Debian package ffmpeg).
package com.xuggle.xuggler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A media file as ffprobe sees it: its format section and one section per stream. */
public class IContainer {

    public enum Type {
        READ
    }

    private final Map<String, String> format = new HashMap<String, String>();
    private final List<IStream> streams = new ArrayList<IStream>();
    private String url;

    private IContainer() {
    }

    public static IContainer make() {
        return new IContainer();
    }

    /**
     * Runs ffprobe on the file; returns 0, or -1 when ffprobe cannot run or cannot read the file.
     * The format argument is not used.
     */
    public int open(String url, Type type, Object format) {
        this.url = url;
        this.format.clear();
        streams.clear();
        String output;
        try {
            ProcessBuilder builder = new ProcessBuilder("ffprobe", "-v", "error", "-show_format", "-show_streams", url);
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            Process process = builder.start();
            process.getOutputStream().close();
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (process.waitFor() != 0) {
                return -1;
            }
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }

        // Sections look like "[STREAM]" key=value lines "[/STREAM]", and one "[FORMAT]".
        Map<String, String> section = null;
        for (String line : output.split("\\r?\\n")) {
            if (line.equals("[STREAM]")) {
                section = new HashMap<String, String>();
                streams.add(new IStream(new IStreamCoder(section)));
            } else if (line.equals("[FORMAT]")) {
                section = this.format;
            } else if (line.startsWith("[/")) {
                section = null;
            } else if (section != null && line.indexOf('=') > 0) {
                section.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return 0;
    }

    public int getNumStreams() {
        return streams.size();
    }

    /** File size in bytes. */
    public long getFileSize() {
        try {
            return Long.parseLong(format.get("size"));
        } catch (NumberFormatException e) {
            return new File(url).length();
        }
    }

    public IStream getStream(long index) {
        return streams.get((int) index);
    }

    /** ffprobe has already exited, so nothing stays open; returns 0. */
    public int close() {
        return 0;
    }
}
