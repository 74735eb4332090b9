// Stand-in for the vendor's image converter library, which no registry serves: written from its
// callers only. An operation is a piece of a command line (ImageMagick "convert" or GhostScript
// "gs" arguments); a.add(b) gives the pipeline that runs a, then b.
package se.brandairport.imageconverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Operation {

    private final List<String> arguments;

    public Operation(String... arguments) {
        this(Arrays.asList(arguments));
    }

    private Operation(List<String> arguments) {
        this.arguments = Collections.unmodifiableList(new ArrayList<String>(arguments));
    }

    /**
     * Returns a new operation with this one's arguments followed by those of next; neither
     * operation is changed.
     */
    public Operation add(Operation next) {
        List<String> all = new ArrayList<String>(arguments);
        all.addAll(next.arguments);
        return new Operation(all);
    }

    public List<String> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return String.join(" ", arguments);
    }
}
