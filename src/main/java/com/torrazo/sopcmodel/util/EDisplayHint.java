/* The display hints that the editors read; a hint is written NAME or NAME:value. */
package com.torrazo.sopcmodel.util;

public enum EDisplayHint {
	BIT_WIDTH, BOOLEAN, COLLAPSED, COLUMNS, EDITABLE, FILE, FIXED_SIZE, GROW, HEXADECIMAL, RADIO,
	ROWS, TAB, TABLE, TEXT, WIDTH
}
