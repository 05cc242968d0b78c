/* Extension: the display name and description of an element or parameter. */
package com.torrazo.sopcmodel.extensions;

public interface IDisplayDetails {
	String getDisplayName();

	String getDescription();
}
