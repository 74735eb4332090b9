// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. Runs an external program and returns what it wrote to standard output.
package se.brandairport.imageconverter.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class CommandLine {

    private CommandLine() {
    }

    /**
     * Runs program with the arguments. A non-zero exit code raises a ProcessException carrying the
     * command and the program's standard error.
     */
    public static String run(String program, List<String> arguments)
            throws IOException, InterruptedException, ProcessException {
        List<String> command = new ArrayList<String>();
        command.add(program);
        command.addAll(arguments);

        File errors = File.createTempFile("commandline", ".err");
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectError(errors);
            process = builder.start();
            process.getOutputStream().close();
            byte[] output;
            try (InputStream in = process.getInputStream()) {
                output = in.readAllBytes();
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                // GhostScript reports part of its errors on standard output, so that is kept too.
                String stderr = new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8).trim();
                String stdout = new String(output, StandardCharsets.UTF_8).trim();
                if (stdout.length() > 2000) {
                    stdout = stdout.substring(0, 2000) + "...";
                }
                throw new ProcessException(String.join(" ", command) + " failed with exit code " + exitCode
                        + (stderr.isEmpty() ? "" : ": " + stderr) + (stdout.isEmpty() ? "" : "\n" + stdout));
            }
            return new String(output, StandardCharsets.UTF_8);
        } finally {
            // An interrupted wait leaves the program running; it is stopped here.
            if (process != null && process.isAlive()) {
                process.destroy();
            }
            errors.delete();
        }
    }
}
