/* One parameter as the editors see it: its value, type, legal ranges, units and display hints. */
package com.torrazo.ui.ientity.elementeditor;

import java.util.List;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayHints;

public interface IParameterValue extends IDisplayHints {
	String getName();

	String getDisplayName();

	void setValue(Object value);

	void setValueString(String value);

	Object getValue();

	String getValueString();

	Class<?> getType();

	List<?> getLegalRanges();

	IParameterDescriptor.EUnits getUnits();

	/** @return the parameter's own editor, or null to have the factory make one. */
	IParameterUi getCustomUi();

	boolean isEnabled();

	boolean isDerived();
}
