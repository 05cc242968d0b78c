/* A panel that paints a top-to-bottom gradient from its background to a lighter shade. */
package com.torrazo.ui.ientity.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public GradientPanel(LayoutManager layout) {
		super(layout);
		// With the panel not opaque, super.paintComponent does not fill the background over the
		// gradient.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		Color top = getBackground();
		Color bottom = top.brighter();
		// The gradient runs from the background colour at y 0 to its brighter() shade at the
		// bottom edge.
		g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
		// Called after the gradient; because the panel is not opaque it paints no background over
		// it.
		super.paintComponent(g);
	}
}
