/* A table column's combo-box cell editor offering the parameter's legal values. */
package com.torrazo.ui.ientity.elementeditor;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.table.TableCellEditor;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.ui.components.columntable.IUiWrangler;

/**
 * Reads the legal ranges from the parameter value each time getCellEditor or the renderer runs, so
 * the list follows ranges that change after construction.
 */
public class TableGroupComboboxUiWrangler implements IUiWrangler {
	private final IParameterValue param;

	public TableGroupComboboxUiWrangler(IParameterValue param) {
		this.param = param;
	}

	/** The items are the ranges' low values; a String high value is shown as the item's label. */
	@Override
	public TableCellEditor getCellEditor() {
		// Each call builds a new combo box and editor; none are shared between calls.
		JComboBox<Object> comboBox = new JComboBox<Object>();
		// Every legal range must be an IParameterDescriptor.Range or the cast throws
		// ClassCastException; the low value is the item, so choosing an entry stores the low value
		// in the cell and never the label.
		for (Object o : param.getLegalRanges()) {
			comboBox.addItem(((IParameterDescriptor.Range<?>) o).getLow());
		}
		comboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				// Maps an item back to its label by scanning all ranges: with ranges (4, "Four
				// beats") and (8, "Eight beats") item 4 is drawn as "Four beats", while a range
				// like (8, 128) has no String high and leaves 8 as shown; if several ranges match,
				// the last one wins.
				for (Object o : param.getLegalRanges()) {
					IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
					if (r.getLow().equals(value) && r.getHigh() instanceof String) {
						value = r.getHigh();
					}
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		// DefaultCellEditor over a combo box stops editing as soon as an item is chosen.
		return new DefaultCellEditor(comboBox);
	}
}
