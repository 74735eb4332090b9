package se.c2.business.results;

/**
 * The assets of a sorted query, kept in the order they were added.
 */
public class ResultAssetSet extends AssetSet {

    /**
     * Adds no state; the order comes from the linked collections of AssetSet's default
     * constructor.
     */
    private static final long serialVersionUID = 1L;
}
