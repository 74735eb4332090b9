/*
 * Fixes three named constants, each pairing the name used as a table-name prefix with an int code:
 * Asset 0, Order 1, AssetOrder 2.
 */
package se.c2.business.genericcfcollectionlink;

import java.io.Serializable;

public class Bucket implements Serializable {
    private final String name;
    private final int value;


    public static final Bucket ASSET = new Bucket("Asset", 0);
    public static final Bucket ORDER = new Bucket("Order", 1);
    public static final Bucket ASSETORDER = new Bucket("AssetOrder", 2);

    /**
     * Private, so only the constants above are built with new.
     */
    private Bucket(String objectName, int value) {
        this.name = objectName;
        this.value = value;
    }

    /**
     * Returns the name of this bucket, like "Asset"
     */
    @Override
    public final String toString() {
        return this.name;
    }

    public final int intValue() {
        return this.value;
    }

    /**
     * Exact, case-sensitive match: "AssetOrder" returns 2, "asset" throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    static int getValue(String name) {
        if (name.equals(Bucket.ASSET.toString())) {
            return Bucket.ASSET.intValue();
        } else if (name.equals(Bucket.ORDER.toString())) {
            return Bucket.ORDER.intValue();
        } else if (name.equals(Bucket.ASSETORDER.toString())) {
            return Bucket.ASSETORDER.intValue();
        } else {
            throw new IllegalArgumentException(name + " is not a valid key for an object that implement a link to custom fields.");
        }
    }
}
