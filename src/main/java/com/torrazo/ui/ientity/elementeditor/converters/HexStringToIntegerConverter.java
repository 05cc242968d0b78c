/* Hex text, with or without 0x, to Integer; shown as 0x... */
package com.torrazo.ui.ientity.elementeditor.converters;

public class HexStringToIntegerConverter extends StringToObjectConverter {
	@Override
	protected Object parse(String text) {
		return parseDigits(text, 16, 8).intValueExact();
	}

	@Override
	protected String format(Object value) {
		return toHex(value);
	}
}
