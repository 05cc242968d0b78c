/* A row sorter whose header clicks cycle ascending, descending, then unsorted. */
package com.torrazo.ui.components;

import java.util.Collections;
import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class UpDownNoneTableRowSorter extends TableRowSorter<TableModel> {
	public UpDownNoneTableRowSorter(TableModel model) {
		super(model);
	}

	@Override
	public void toggleSortOrder(int column) {
		List<? extends SortKey> keys = getSortKeys();
		// When this column is already the primary key and descending, all keys are cleared and
		// rows return to model order; otherwise TableRowSorter's default toggle applies. Clicks
		// go: ascending, descending, then unsorted.
		if (!keys.isEmpty() && keys.get(0).getColumn() == column
				&& keys.get(0).getSortOrder() == SortOrder.DESCENDING) {
			setSortKeys(Collections.<SortKey>emptyList());
			return;
		}
		super.toggleSortOrder(column);
	}
}
