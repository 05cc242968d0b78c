/* The widgets that edit one parameter, and how to refresh them from its value. */
package com.torrazo.ui.ientity.elementeditor;

import java.util.List;

import javax.swing.JComponent;

public interface IParameterUi {
	List<JComponent> getComponents();

	void update();
}
