/* Hex text of at most numDigits digits, with or without 0x, to BigInteger; shown as 0x... */
package com.torrazo.ui.ientity.elementeditor.converters;

public class HexStringToBigIntegerConverter extends StringToObjectConverter {
	private final int numDigits;

	public HexStringToBigIntegerConverter(int numDigits) {
		this.numDigits = numDigits;
	}

	@Override
	protected Object parse(String text) {
		return parseDigits(text, 16, numDigits);
	}

	@Override
	protected String format(Object value) {
		return toHex(value);
	}
}
