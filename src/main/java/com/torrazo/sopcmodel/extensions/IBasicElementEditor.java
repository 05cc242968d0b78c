/* An editor of one element's parameters. */
package com.torrazo.sopcmodel.extensions;

import javax.swing.JComponent;

public interface IBasicElementEditor {
	JComponent getComponent();

	void editingFinished();
}
