/* Decimal text to Float. */
package com.torrazo.ui.ientity.elementeditor.converters;

public class StringToFloatConverter extends StringToObjectConverter {
	@Override
	protected Object parse(String text) {
		// Gets trimmed, non-blank text from getObject; the shared basic converter parses it.
		return convert(text, Float.class);
	}
}
