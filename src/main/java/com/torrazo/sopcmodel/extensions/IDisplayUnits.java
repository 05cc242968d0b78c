/* Descriptor extension: the units text to show beside a parameter. */
package com.torrazo.sopcmodel.extensions;

public interface IDisplayUnits {
	String getDisplayUnits();
}
