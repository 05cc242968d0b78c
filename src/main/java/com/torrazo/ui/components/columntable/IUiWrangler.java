/* Gives a column its own cell editor. */
package com.torrazo.ui.components.columntable;

import javax.swing.table.TableCellEditor;

public interface IUiWrangler {
	TableCellEditor getCellEditor();
}
