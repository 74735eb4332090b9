package se.c2.business.entity.asset.family;

import java.util.ArrayList;

import se.c2.util.cache.Cacheable;

/**
 * A list that can be stored in the cache; instances are shared, so mutating one changes what every
 * later reader of the cache sees.
 */
class CacheableArrayList<T> extends ArrayList<T> implements Cacheable {

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public CacheableArrayList() {
		super();
	}

	@Override
	public Cacheable copyInstance() {
		// The cache shares this instance instead of copying it.
		return this;
	}
}
