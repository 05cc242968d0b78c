/* Decimal text to Double. */
package com.torrazo.ui.ientity.elementeditor.converters;

public class StringToDoubleConverter extends StringToObjectConverter {
	@Override
	protected Object parse(String text) {
		// Gets trimmed, non-blank text from getObject; the shared basic converter parses it.
		return convert(text, Double.class);
	}
}
