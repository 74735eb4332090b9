// Stand-in for the old MP3Info library (de.ueberdosis.mp3info), which no registry serves: written
// from its callers only. Reads the MPEG audio facts with com.mpatric:mp3agic.
package de.ueberdosis.mp3info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

public final class ID3Reader {

    private ID3Reader() {
    }

    /**
     * Reads the whole file from its start. mp3agic needs a file name, which a RandomAccessFile does
     * not give, so the content is copied to a temporary file first. The file is left open.
     */
    public static ExtendedID3Tag readExtendedTag(RandomAccessFile in) throws IOException {
        File copy = File.createTempFile("mp3info", ".mp3");
        try {
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[65536];
                in.seek(0);
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return new ExtendedID3Tag(new Mp3File(copy));
        } catch (UnsupportedTagException | InvalidDataException e) {
            throw new IOException("Not a readable MP3 file: " + e.getMessage(), e);
        } finally {
            copy.delete();
        }
    }
}
