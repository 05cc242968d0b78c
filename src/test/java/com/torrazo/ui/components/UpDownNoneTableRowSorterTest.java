/* The array table's sorter: a header column cycles ascending, descending, unsorted. */
package com.torrazo.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class UpDownNoneTableRowSorterTest {
	@Test
	void togglingCyclesAscendingDescendingUnsorted() {
		// The one-column model holds "b", "a" and "c" in model rows 0 to 2, so any sort visibly
		// reorders them.
		UpDownNoneTableRowSorter sorter = new UpDownNoneTableRowSorter(
				new DefaultTableModel(new Object[][] { { "b" }, { "a" }, { "c" } }, new Object[] { "x" }));
		sorter.toggleSortOrder(0);
		assertEquals(SortOrder.ASCENDING, sorter.getSortKeys().get(0).getSortOrder());
		// Ascending puts "a" first, and "a" sits in model row 1.
		assertEquals(1, sorter.convertRowIndexToModel(0));
		sorter.toggleSortOrder(0);
		assertEquals(SortOrder.DESCENDING, sorter.getSortKeys().get(0).getSortOrder());
		sorter.toggleSortOrder(0);
		// The third toggle clears the sort keys instead of going back to ascending.
		assertTrue(sorter.getSortKeys().isEmpty());
		// With no keys the view follows model order again, so view row 0 maps to model row 0.
		assertEquals(0, sorter.convertRowIndexToModel(0));
	}
}
