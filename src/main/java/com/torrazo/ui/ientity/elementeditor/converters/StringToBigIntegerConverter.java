/* Decimal text of at most numDigits digits to BigInteger. */
package com.torrazo.ui.ientity.elementeditor.converters;

public class StringToBigIntegerConverter extends StringToObjectConverter {
	private final int numDigits;

	public StringToBigIntegerConverter(int numDigits) {
		this.numDigits = numDigits;
	}

	@Override
	protected Object parse(String text) {
		return parseDigits(text, 10, numDigits);
	}
}
