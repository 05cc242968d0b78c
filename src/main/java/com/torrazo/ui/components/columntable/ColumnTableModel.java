/*
 * A table model over a list of entries, one per row, built by createTableEntries, with the
 * columns of a list of TableColumnInfo.
 */
package com.torrazo.ui.components.columntable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ColumnTableModel<E, K> extends AbstractTableModel {
	private final E source;
	private final List<TableColumnInfo<E, K>> columns;
	private List<K> entries;

	public ColumnTableModel(E source, List<TableColumnInfo<E, K>> columns) {
		this.source = source;
		this.columns = new ArrayList<TableColumnInfo<E, K>>(columns);
	}

	/** @return the rows; subclasses give them. */
	protected List<K> createTableEntries() {
		return new ArrayList<K>();
	}

	public E getSource() {
		return source;
	}

	public TableColumnInfo<E, K> getColumnInfo(int column) {
		return columns.get(column);
	}

	private List<K> getEntries() {
		if (entries == null) {
			entries = createTableEntries();
		}
		return entries;
	}

	/** Builds the rows again and redraws the table. */
	public void rebuildTablePlease() {
		entries = null;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return getEntries().size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getDisplayName();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return columns.get(column).getDataWrangler().getValue(this, getEntries().get(row));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		TableColumnInfo<E, K> info = columns.get(column);
		return info.isEditable() && info.getDataWrangler().isEditable(this, getEntries().get(row));
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		columns.get(column).getDataWrangler().setValue(this, row, column, getEntries().get(row), value);
		rebuildTablePlease();
	}
}
