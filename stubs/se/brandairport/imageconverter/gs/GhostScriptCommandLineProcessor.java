// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. Runs an operation's arguments with GhostScript ("gs", Debian package ghostscript).
package se.brandairport.imageconverter.gs;

import java.io.IOException;

import se.brandairport.imageconverter.Operation;
import se.brandairport.imageconverter.util.CommandLine;
import se.brandairport.imageconverter.util.ProcessException;

public class GhostScriptCommandLineProcessor {

    private final Operation operation;

    private GhostScriptCommandLineProcessor(Operation operation) {
        this.operation = operation;
    }

    public static GhostScriptCommandLineProcessor process(Operation operation) {
        return new GhostScriptCommandLineProcessor(operation);
    }

    /** Runs gs; a non-zero exit raises a ProcessException with gs's error output. */
    public void execute() throws IOException, InterruptedException, ProcessException {
        CommandLine.run("gs", operation.getArguments());
    }
}
