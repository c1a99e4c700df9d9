package com.wellavo.android.core.utils;

/**
 * Builds objects from class names read from the book or from settings.
 */
public class ReflectHelp {

	/**
	 * Calls the constructor of className taking types with values; null types means the
	 * no-argument constructor.
	 */
	public static Object newInstance(String className, Class<?>[] types, Object[] values) throws Exception {
		Class<?> clazz = Class.forName(className);
		if (types == null) {
			return clazz.getDeclaredConstructor().newInstance();
		}
		return clazz.getConstructor(types).newInstance(values);
	}
}
