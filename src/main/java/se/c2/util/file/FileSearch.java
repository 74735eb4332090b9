/*
 * Reports whether any single line of a text file contains the pattern as a plain, case-sensitive
 * substring, optionally stopping once about maxSearchLength characters have been read.
 */
package se.c2.util.file;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class FileSearch {

    static boolean searchFile(final String file, final String pattern, long maxSearchLength) {
    	boolean match = false;
        try (FileReader fileReader = new FileReader(file); BufferedReader br = new BufferedReader(fileReader, 2048)) {
            String line = "";
            int line_count = 0;

            boolean eof = false;
            boolean maxRead = false;
            long byteCounter = 0;
            boolean chkMaxRead = true;

            // A limit of -1 turns off the character count, so reading goes on until a match or the
            // end of the file.
            if (maxSearchLength == -1) {
                maxSearchLength = file.length() + 1000;
                chkMaxRead = false;
            }

            while (!match && !maxRead) {
                line = br.readLine();

                if (chkMaxRead && (line != null)) {
                    byteCounter += line.length();
                }

                if (line == null) {
                    //all lines are read
                    eof = true;
                    break;
                }

                if (line.contains(pattern)) {
                    match = true;
                    break;
                }

                // The limit is checked only after the line has been searched, so the crossing line
                // still counts: with a limit of 10 and lines of 6 characters, two lines are
                // searched.
                if (!match && chkMaxRead && (maxSearchLength < byteCounter)) {
                    maxRead = true;
                }
            }

        } catch (final IOException e) {
            // A missing or unreadable file yields false.
            e.printStackTrace();
        }
        return match;
    }
}
