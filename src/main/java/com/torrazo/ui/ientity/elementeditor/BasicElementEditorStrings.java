/* Display texts and MessageFormat patterns of the element editor. */
package com.torrazo.ui.ientity.elementeditor;

/**
 * Only toString returns the text; name() still gives the constant's name, so code wanting the text
 * must use toString or string concatenation. Any apostrophe added to a _FORMAT pattern must be
 * doubled, since MessageFormat treats single quotes as quoting.
 */
public enum BasicElementEditorStrings {
	ADD_ROW("+"),
	APPLY_PRESET("Apply"),
	BLOCK_DIAGRAM_GROUP_NAME("Block Diagram"),
	BROWSE_FOR_FILE_BUTTON_TITLE("..."),
	/**
	 * Takes four arguments in the labelled order; the HTML lets a Swing label show the line
	 * breaks.
	 */
	COMPONENT_INFO_FORMAT("<html><b>{0}</b><br>Class: {1}, version {2}<br>Categories: {3}</html>"),
	/**
	 * Joins two arguments with a dot: "m" and "p" give "m.p".
	 */
	CONNECTION_POINT_NAME_FORMAT("{0}.{1}"),
	DEFAULT_PARAMETER_GROUP_NAME("Parameters"),
	ELEMENT_INFO_FORMAT("<html><b>{0}</b><br>Class: {1}<br>Version: {2}<br>{3}</html>"),
	NO_CONNECTION_POINT("(no connection point)"),
	NO_ITEM_SELECTED("(none)"),
	NO_PARAMETERS("There are no parameters."),
	PARAMETER_LABEL_FORMAT("{0}:"),
	/**
	 * {0} is the group and {1} the parameter, as the wording shows.
	 */
	PARAMETER_NOT_LIST_FORMAT("Group {0} is a table, but its parameter {1} is not a list."),
	PRESETS_LABEL("Presets"),
	PROPERTY_NAME_FORMAT("{0} ({1})"),
	REMOVE_ROW("-"),
	SELECT_FILE_BUTTON_LABEL("Select"),
	SELECT_FILE_BUTTON_TOOLTIP("Use the selected file"),
	SELECT_FILE_DIALOG_TITLE("Select File"),
	SELECT_FILE_TYPE_FORMAT("Files ({0})"),
	SHOW_INFO("Info"),
	TABLE_GROUP_CAN_ONLY_CONTAIN_PARAMETERS_FORMAT("Group {0} is a table and can only hold parameters."),
	UNSUPPORTED_DISPLAY_ITEM_FORMAT("Unsupported display item: {0}");

	private final String text;

	BasicElementEditorStrings(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
