/* Decimal text, optionally ending in the units, to Long. */
package com.torrazo.ui.ientity.elementeditor.converters;

import com.torrazo.entityinterfaces.IParameterDescriptor.EUnits;

public class StringToLongConverter extends StringToObjectConverter {
	private final EUnits units;

	public StringToLongConverter(EUnits units) {
		this.units = units;
	}

	@Override
	protected Object parse(String text) {
		return convert(stripUnits(text, units), Long.class);
	}
}
