package app.util;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/**
	 * 0 for null.
	 */
	public static int size(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}
}
