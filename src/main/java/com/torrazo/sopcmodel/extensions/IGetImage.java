/* An image to show in the editor, redrawn for a preferred width. */
package com.torrazo.sopcmodel.extensions;

import java.awt.Image;
import java.beans.PropertyChangeListener;

public interface IGetImage {
	Image getImage();

	void setPreferredWidth(int width);

	void addChangeListener(PropertyChangeListener listener);

	void removeChangeListener(PropertyChangeListener listener);
}
