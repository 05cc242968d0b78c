/* Decimal text, optionally ending in the units, to Integer. */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;

public class StringToIntegerConverter extends StringToObjectConverter {
	private final EUnits units;

	public StringToIntegerConverter(EUnits units) {
		this.units = units;
	}

	@Override
	protected Object parse(String text) {
		return convert(stripUnits(text, units), Integer.class);
	}
}
