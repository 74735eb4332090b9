/*
 * Calls the registry functions of the JDK's Windows preferences class by reflection: it opens a
 * key, queries one value and closes the key again.
 */
package se.c2.extensions;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

/**
 * Reads a string value of the Windows registry through the JDK's Windows preferences. Where
 * they are not there (any other system) the read fails with a ReflectiveOperationException.
 */
class Registry {

	private static final int KEY_READ = 0x20019;

	static String readString(int hkey, String key, String valueName) throws ReflectiveOperationException {
		Class<?> prefs = Class.forName("java.util.prefs.WindowsPreferences");
		Method openKey = prefs.getDeclaredMethod("WindowsRegOpenKey", long.class, byte[].class, int.class);
		Method queryValue = prefs.getDeclaredMethod("WindowsRegQueryValueEx", long.class, byte[].class);
		Method closeKey = prefs.getDeclaredMethod("WindowsRegCloseKey", long.class);
		openKey.setAccessible(true);
		queryValue.setAccessible(true);
		closeKey.setAccessible(true);
		Preferences root = Preferences.systemRoot();
		// A non-zero second element is treated as a failed open and gives null; the first element
		// is the handle the other calls use.
		long[] handle = (long[]) openKey.invoke(root, (long) hkey, toCString(key), KEY_READ);
		if (handle[1] != 0) {
			return null;
		}
		try {
			byte[] value = (byte[]) queryValue.invoke(root, handle[0], toCString(valueName));
			// The last byte is dropped before decoding, matching the terminator byte that
			// toCString adds to names passed in.
			return value == null ? null : new String(value, 0, value.length - 1, StandardCharsets.UTF_8);
		}
		finally {
			// Runs even when the query throws, so an opened key is closed.
			closeKey.invoke(root, handle[0]);
		}
	}

	private static byte[] toCString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		// One extra byte, left zero, ends the string for the native calls.
		byte[] result = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, result, 0, bytes.length);
		return result;
	}
}
