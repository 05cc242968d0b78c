/* Where the editors' edits go, by parameter name. */
package com.torrazo.ui.ientity.elementeditor;

public interface IValueSetter {
	void setValue(String propertyName, Object value);

	void setValueString(String propertyName, String valueString);
}
