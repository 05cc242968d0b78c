/* Display texts of the element navigator tree. */
package com.torrazo.ui.ientity.elementeditor;

public enum ElementNavigatorStrings {
	ELEMENT_TREE_ROOT("Parameters");

	private final String text;

	ElementNavigatorStrings(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
