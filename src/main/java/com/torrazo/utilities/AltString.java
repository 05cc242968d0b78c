/* String helpers. */
package com.torrazo.utilities;

public class AltString {
	private AltString() {
	}

	public static boolean isBlank(String s) {
		// Null is blank, and so is text of only spaces or control characters, since trim removes
		// them.
		return s == null || s.trim().isEmpty();
	}

	public static boolean aintBlank(String s) {
		return !isBlank(s);
	}

	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}

	public static String join(Iterable<String> parts, String separator) {
		return String.join(separator, parts);
	}

	public static boolean stringIsInt(String s) {
		try {
			// The text is trimmed first; null makes trim throw, and that exception, like overflow
			// on "2147483648", is caught and gives false.
			Integer.parseInt(s.trim());
			return true;
		}
		catch (RuntimeException e) {
			return false;
		}
	}

	/** @return the integer the text holds, or 0 when it holds none. */
	public static int stringToInt(String s) {
		// Parses twice; " 42 " gives 42, while "x" and null give 0, the same result as "0".
		return stringIsInt(s) ? Integer.parseInt(s.trim()) : 0;
	}
}
