/* A small triangle: pointing right when collapsed, down when expanded. */
package com.torrazo.ui.components;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class CollapseExpandIcon implements Icon {
	private static final int SIZE = 9;
	private final boolean collapsed;

	public CollapseExpandIcon(boolean collapsed) {
		this.collapsed = collapsed;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Draws on a copy of the graphics so the antialiasing hint and colour do not leak to the
		// caller; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A null component falls back to dark grey.
		g2.setColor(c == null ? java.awt.Color.DARK_GRAY : c.getForeground());
		if (collapsed) {
			// Right-pointing triangle at (2,0), (7,4), (2,8) from the origin, inside the 9-pixel
			// square.
			g2.fillPolygon(new int[] { x + 2, x + 7, x + 2 }, new int[] { y, y + 4, y + 8 }, 3);
		}
		else {
			// Down-pointing triangle at (0,2), (8,2), (4,7).
			g2.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y + 2, y + 2, y + 7 }, 3);
		}
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}
}
