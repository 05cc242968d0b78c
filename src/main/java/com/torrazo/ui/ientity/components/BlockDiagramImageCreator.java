/*
 * A display item that draws an element's block, a box with the element's name, into an image as
 * wide as the editor asks for through setPreferredWidth.
 */
package com.torrazo.ui.ientity.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.sopcmodel.extensions.IGetImage;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.ui.ientity.messages.MessageLoggerUtils;

/**
 * It is a display item, so it can sit among an element's display items, and an IGetImage, so the
 * editor can size and redraw it.
 */
public class BlockDiagramImageCreator implements IParameterGroups2.IDisplayItem, IGetImage {
	private static final int HEIGHT = 60;
	private static final int MIN_WIDTH = 80;
	private final IElement element;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	/**
	 * Starts at 200 until setPreferredWidth is called; after that it is never below MIN_WIDTH.
	 */
	private int width = 200;

	public BlockDiagramImageCreator(IElement element) {
		this.element = element;
	}

	@Override
	public Image getImage() {
		// A new image is drawn on each call from the current width and the element's current name;
		// nothing is cached.
		BufferedImage image = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The box is capped at 240 pixels and otherwise leaves one pixel on each side. A width of
		// 200 gives box 198 at x 1; a width of 500 gives box 240 at x 130.
		int boxWidth = Math.min(width - 2, 240);
		int x = (width - boxWidth) / 2;
		g.setColor(new Color(0xE8, 0xEE, 0xF8));
		// The box spans y 5 to 55, a 5-pixel margin in the 60-pixel-high image.
		g.fillRect(x, 5, boxWidth, HEIGHT - 10);
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1.5f));
		g.drawRect(x, 5, boxWidth, HEIGHT - 10);
		String name = MessageLoggerUtils.getElementDisplayName(element);
		FontMetrics fm = g.getFontMetrics();
		// Centred horizontally, but at least 4 pixels in from the box's left edge when the name is
		// wider than the box. The baseline HEIGHT/2 + ascent/2 - 2 centres it roughly; an ascent
		// of 12 gives 34.
		g.drawString(name, x + Math.max(4, (boxWidth - fm.stringWidth(name)) / 2), HEIGHT / 2 + fm.getAscent() / 2 - 2);
		g.dispose();
		return image;
	}

	/** A new width redraws the image and tells the listeners. */
	@Override
	public void setPreferredWidth(int preferredWidth) {
		int old = width;
		// Clamped to MIN_WIDTH: 50 becomes 80.
		width = Math.max(MIN_WIDTH, preferredWidth);
		// PropertyChangeSupport fires only when the old and new values differ, so setting the same
		// width again notifies nobody. The event carries widths, not images.
		support.firePropertyChange("image", old, width);
	}

	@Override
	public void addChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	@Override
	public void removeChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
