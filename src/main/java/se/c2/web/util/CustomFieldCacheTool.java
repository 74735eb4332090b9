package se.c2.web.util;

import se.c2.util.cache.CacheFactory;

/**
 * A tool class used to clear the cache of custom fields.
 */
public final class CustomFieldCacheTool {

	public static void clearAll() {
		// Drops every entry of the "CustomField" cache at once; no single field is evicted.
		CacheFactory.getCache("CustomField").invalidate();
	}

	private CustomFieldCacheTool() {}
}
