/* A named set of parameter values, handed in by the library's caller. */
package com.torrazo.sopcmodel.util;

import java.util.List;

public interface IElementPreset {
	interface IParameterSetting {
		String getParameterName();

		String getParameterValueString();
	}

	String getDisplayName();

	List<IParameterSetting> getSettings();
}
