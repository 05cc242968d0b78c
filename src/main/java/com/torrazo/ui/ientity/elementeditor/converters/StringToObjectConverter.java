/*
 * Turns a field's text into a parameter value and back. Blank text, and text that does not parse
 * or does not fit the type, is no value (null).
 */
package com.torrazo.ui.ientity.elementeditor.converters;

import java.math.BigInteger;

import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;
import com.torrazo.sopcmodel.internal.conversions.Converter;

public abstract class StringToObjectConverter {
	public Object getObject(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return parse(text.trim());
		}
		catch (IllegalArgumentException | ArithmeticException e) {
			return null;
		}
	}

	public String getString(Object value) {
		return value == null ? "" : format(value);
	}

	protected abstract Object parse(String text);

	protected String format(Object value) {
		return value.toString();
	}

	/** Decimal text to the given type. */
	static Object convert(String text, Class<?> type) {
		return Converter.getBasicConverter(false).convert(text, String.class, type, false);
	}

	/**
	 * Whole number in the radix, with an optional sign and, in hex, an optional 0x, of at most
	 * maxDigits digits.
	 */
	static BigInteger parseDigits(String text, int radix, int maxDigits) {
		boolean negative = text.startsWith("-");
		String digits = negative || text.startsWith("+") ? text.substring(1) : text;
		if (radix == 16 && (digits.startsWith("0x") || digits.startsWith("0X"))) {
			digits = digits.substring(2);
		}
		if (digits.isEmpty() || !Character.isLetterOrDigit(digits.charAt(0))) {
			throw new NumberFormatException("Not a number: " + text);
		}
		BigInteger value = new BigInteger(digits, radix);
		if (value.toString(radix).length() > maxDigits) {
			throw new NumberFormatException("More than " + maxDigits + " digits: " + text);
		}
		return negative ? value.negate() : value;
	}

	/** The text without a trailing units name, as in "32 bits". */
	static String stripUnits(String text, EUnits units) {
		String name = units == null ? "" : units.toString();
		if (!name.isEmpty() && text.endsWith(name)) {
			return text.substring(0, text.length() - name.length()).trim();
		}
		return text;
	}

	static String toHex(Object value) {
		BigInteger b = new BigInteger(value.toString());
		return (b.signum() < 0 ? "-0x" : "0x") + b.abs().toString(16);
	}
}
