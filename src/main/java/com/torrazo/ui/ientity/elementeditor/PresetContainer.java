/* A preset in the presets list, marked when the element's values match it. */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.sopcmodel.util.IElementPreset;

public class PresetContainer {
	private final IElementPreset preset;
	private boolean matching;

	public PresetContainer(IElementPreset preset) {
		this.preset = preset;
	}

	public IElementPreset getPreset() {
		return preset;
	}

	public boolean isMatching() {
		return matching;
	}

	public void setMatching(boolean matching) {
		this.matching = matching;
	}

	@Override
	public String toString() {
		return preset.getDisplayName();
	}
}
