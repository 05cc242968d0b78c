/* Display texts and MessageFormat patterns of message formatting. */
package com.torrazo.ui.ientity.messages;

/**
 * Each constant's toString is its MessageFormat pattern, so StringResource.format fills {0} and
 * {1} with the arguments in order.
 */
public enum MessageStrings {
	CONNECTION_NAME_FORMAT("{0} -> {1}"),
	CONNECTION_POINT_FORMAT("{0}.{1}"),
	DISPLAY_MESSAGE_FORMAT("{0}: {1}"),
	/**
	 * Uses only the second argument, so with the same arguments as DISPLAY_MESSAGE_FORMAT it drops
	 * the first: ("mem0", "Width bad") gives "Width bad".
	 */
	DISPLAY_MESSAGE_FORMAT2("{1}"),
	DISPLAY_MESSAGE_PROBLEM_AND_SUGGESTION_FORMAT("{0} {1}"),
	MESSAGE_AND_LEVEL_FORMAT("{0}: {1}"),
	MESSAGE_LEVEL_DEBUG("Debug"),
	MESSAGE_LEVEL_ERROR("Error"),
	MESSAGE_LEVEL_INFO("Info"),
	MESSAGE_LEVEL_PROGRESS("Progress"),
	MESSAGE_LEVEL_TO_DO_ERROR("To Do"),
	MESSAGE_LEVEL_WARNING("Warning"),
	NULL_CONNECTION_POINT("(none)");

	private final String text;

	MessageStrings(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
