/*
 * Converts values between String and the number, boolean and enum types of parameters. Hex text
 * is written 0x..., with a leading minus sign for negative numbers.
 */
package com.torrazo.sopcmodel.internal.conversions;

import java.math.BigInteger;

public class Converter {
	private final boolean acceptHex;

	private Converter(boolean acceptHex) {
		this.acceptHex = acceptHex;
	}

	/**
	 * @param acceptHex whether text in 0x form is read as a hex number
	 */
	public static Converter getBasicConverter(boolean acceptHex) {
		return new Converter(acceptHex);
	}

	/**
	 * @param preferHex write whole numbers as hex text
	 * @throws IllegalArgumentException when the value cannot be converted
	 */
	public Object convert(Object value, Class<?> from, Class<?> to, boolean preferHex) {
		if (value == null || to.isInstance(value)) {
			return value;
		}
		if (to == String.class) {
			if (preferHex && (value instanceof Integer || value instanceof Long || value instanceof BigInteger)) {
				BigInteger b = new BigInteger(value.toString());
				return (b.signum() < 0 ? "-0x" : "0x") + b.abs().toString(16);
			}
			return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
		}
		if (from != String.class && !(value instanceof Number)) {
			throw new IllegalArgumentException("Cannot convert " + from.getName() + " to " + to.getName());
		}
		String text = value.toString().trim();
		try {
			if (to == Integer.class || to == int.class) {
				return parseInteger(text).intValueExact();
			}
			if (to == Long.class || to == long.class) {
				return parseInteger(text).longValueExact();
			}
			if (to == BigInteger.class) {
				return parseInteger(text);
			}
			if (to == Double.class || to == double.class) {
				return Double.valueOf(text);
			}
			if (to == Float.class || to == float.class) {
				return Float.valueOf(text);
			}
			if (to == Boolean.class || to == boolean.class) {
				if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
					return Boolean.valueOf(text);
				}
			}
			else if (to.isEnum()) {
				for (Object constant : to.getEnumConstants()) {
					if (((Enum<?>) constant).name().equals(text)) {
						return constant;
					}
				}
			}
		}
		catch (ArithmeticException e) {
			throw new IllegalArgumentException("Out of range for " + to.getSimpleName() + ": " + text, e);
		}
		throw new IllegalArgumentException("Cannot convert \"" + text + "\" to " + to.getName());
	}

	private BigInteger parseInteger(String text) {
		boolean negative = text.startsWith("-");
		String digits = negative || text.startsWith("+") ? text.substring(1) : text;
		int radix = 10;
		if (acceptHex && (digits.startsWith("0x") || digits.startsWith("0X"))) {
			digits = digits.substring(2);
			radix = 16;
		}
		if (digits.isEmpty() || digits.startsWith("-") || digits.startsWith("+")) {
			throw new NumberFormatException("Not a number: " + text);
		}
		BigInteger b = new BigInteger(digits, radix);
		return negative ? b.negate() : b;
	}
}
