/* Extension: the icon of an element or element class. */
package com.torrazo.sopcmodel.extensions;

import javax.swing.Icon;

public interface IGetIcon {
	Icon getIcon();
}
