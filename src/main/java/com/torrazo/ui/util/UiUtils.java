/* Small Swing helpers. */
package com.torrazo.ui.util;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JTable;

public class UiUtils {
	private UiUtils() {
	}

	public static void setNarrowMargin(AbstractButton button) {
		button.setMargin(new Insets(1, 4, 1, 4));
	}

	/** Selects the view row and scrolls it into sight; an invalid row does nothing. */
	public static void selectAndScrollToTableRow(JTable table, int row) {
		if (row < 0 || row >= table.getRowCount()) {
			return;
		}
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}
}
