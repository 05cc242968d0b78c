/* A JTable over a ColumnTableModel, with the columns' widths and cell editors. */
package com.torrazo.ui.components.columntable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ColumnTable<E, K> extends JTable {
	private static final long serialVersionUID = 1L;

	public ColumnTable(ColumnTableModel<E, K> model) {
		super(model);
		// At construction JTable has created one column per model column in model order, so index
		// i matches in both.
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumnInfo<E, K> info = model.getColumnInfo(i);
			TableColumn column = getColumnModel().getColumn(i);
			column.setPreferredWidth(info.getPreferredWidth());
			// Columns without a UI wrangler keep JTable's default editor for their class.
			if (info.getUiWrangler() != null) {
				column.setCellEditor(info.getUiWrangler().getCellEditor());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public ColumnTableModel<E, K> getColumnTableModel() {
		// getModel returns a TableModel, so the type parameters are restored by an unchecked cast.
		return (ColumnTableModel<E, K>) getModel();
	}
}
