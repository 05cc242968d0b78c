/* Display texts of enums: an enum's toString is its text. */
package com.torrazo.utilities;

import java.text.MessageFormat;

public class StringResource {
	private StringResource() {
	}

	public static String getResourceString(Enum<?> key) {
		return key.toString();
	}

	public static String format(Enum<?> key, Object... args) {
		return MessageFormat.format(getResourceString(key), args);
	}
}
