/* One column of a ColumnTable: its name, width, and how its cells are read, written and edited. */
package com.torrazo.ui.components.columntable;

/**
 * All fields are final. ColumnTable reads the width and UI wrangler once, when it is built;
 * ColumnTableModel reads the name, editable flag and data wrangler on every call.
 */
public class TableColumnInfo<E, K> {
	private final String id;
	private final String displayName;
	private final int preferredWidth;
	/**
	 * A column-wide switch: a cell is editable only when this is true and the data wrangler also
	 * allows that entry.
	 */
	private final boolean editable;
	/**
	 * May be null; ColumnTable then leaves the default cell editor in place.
	 */
	private final IUiWrangler uiWrangler;
	private final IDataWrangler<E, K> dataWrangler;

	public TableColumnInfo(String id, String displayName, int preferredWidth, boolean editable,
			IUiWrangler uiWrangler, IDataWrangler<E, K> dataWrangler) {
		this.id = id;
		this.displayName = displayName;
		this.preferredWidth = preferredWidth;
		this.editable = editable;
		this.uiWrangler = uiWrangler;
		this.dataWrangler = dataWrangler;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public boolean isEditable() {
		return editable;
	}

	public IUiWrangler getUiWrangler() {
		return uiWrangler;
	}

	public IDataWrangler<E, K> getDataWrangler() {
		return dataWrangler;
	}
}
