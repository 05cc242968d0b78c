/* Says whether the parameters are read-only just now. */
package com.torrazo.ui.ientity.elementeditor;

public interface IReadOnlyDelegate {
	boolean isReadOnly();
}
