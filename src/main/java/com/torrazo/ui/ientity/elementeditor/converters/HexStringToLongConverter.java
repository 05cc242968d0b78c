/* Hex text, with or without 0x, to Long; shown as 0x... */
package com.torrazo.ui.ientity.elementeditor.converters;

public class HexStringToLongConverter extends StringToObjectConverter {
	@Override
	protected Object parse(String text) {
		return parseDigits(text, 16, 16).longValueExact();
	}

	@Override
	protected String format(Object value) {
		return toHex(value);
	}
}
