// Stand-in for the Java-COM bridge library (com.inzoom.comjni), which no registry serves: written
// from its callers only. The bridge's royalty licence registration is not part of this stand-in:
// every key is refused.
package com.inzoom.comjni;

public final class Dll {

    private Dll() {
    }

    /** Always throws: this stand-in accepts no licence key. */
    public static void runRoyaltyFree(long key) {
        throw new UnsupportedOperationException("Royalty-free licence registration is not available in this stand-in");
    }
}
