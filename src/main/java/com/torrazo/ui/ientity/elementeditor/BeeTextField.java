/* A text field that shows a derived value greyed and read-only. */
package com.torrazo.ui.ientity.elementeditor;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class BeeTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public BeeTextField(boolean derived, int columns) {
		super(columns);
		if (derived) {
			setEditable(false);
			setForeground(UIManager.getColor("TextField.inactiveForeground"));
		}
	}
}
