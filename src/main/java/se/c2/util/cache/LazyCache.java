package se.c2.util.cache;

import com.google.common.base.Supplier;

import java.io.Serializable;

/**
 * Holds a value that the supplier builds on first use and again on the first use after
 * {@link #invalidate()}.
 */
public class LazyCache<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Supplier<T> supplier;
    /**
     * Both transient: after deserialization loaded is false, so the next get rebuilds the value.
     * The supplier must itself be serializable.
     */
    private transient T value;
    private transient boolean loaded;

    public LazyCache(final Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public synchronized T get() {
        // The flag, not a null check, marks a built value, so a null from the supplier is kept and
        // not rebuilt on each call.
        if (!loaded) {
            value = supplier.get();
            loaded = true;
        }
        return value;
    }

    public synchronized void invalidate() {
        loaded = false;
        value = null;
    }
}
