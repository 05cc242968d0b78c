/* Reads and writes one column's cell of a table entry. */
package com.torrazo.ui.components.columntable;

public interface IDataWrangler<E, K> {
	Object getValue(ColumnTableModel<E, K> model, K entry);

	boolean isEditable(ColumnTableModel<E, K> model, K entry);

	void setValue(ColumnTableModel<E, K> model, int row, int column, K entry, Object value);
}
