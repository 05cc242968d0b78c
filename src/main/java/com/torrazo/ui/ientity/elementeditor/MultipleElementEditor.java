/* An editor of several elements' parameters; ElementNavigatorTree only keeps a reference to it. */
package com.torrazo.ui.ientity.elementeditor;

public class MultipleElementEditor {
}
