// Stand-in for the old MP3Info library (de.ueberdosis.mp3info), which no registry serves: written
// from its callers only. Reads the MPEG audio facts with com.mpatric:mp3agic.
package de.ueberdosis.mp3info;

import com.mpatric.mp3agic.Mp3File;

/** The MPEG audio facts of an MP3 file. */
public class ExtendedID3Tag {

    private final int runtime;
    private final int bitrate;
    private final String channelMode;
    private final int frequency;

    ExtendedID3Tag(Mp3File file) {
        runtime = (int) file.getLengthInSeconds();
        bitrate = file.getBitrate();
        channelMode = file.getChannelMode();
        frequency = file.getSampleRate();
    }

    /** Playing time in seconds. */
    public int getRuntime() {
        return runtime;
    }

    /** Bit rate in kbit/s (the average for variable bit rates). */
    public int getBitrateI() {
        return bitrate;
    }

    /** "Stereo", "Joint stereo", "Dual mono" or "Mono". */
    public String getChannelModeS() {
        return channelMode;
    }

    /** Sample rate in Hz. */
    public int getFrequencyI() {
        return frequency;
    }
}
