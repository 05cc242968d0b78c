/* An action that shows the element's name, class, version and description in a dialog. */
package com.torrazo.ui.ientity.elementeditor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.ui.ientity.messages.MessageLoggerUtils;

/**
 * An action titled with the SHOW_INFO text; actionPerformed builds the text from the element at
 * click time, so the dialog shows the element's current name, class and description rather than
 * those it had when the action was made.
 */
public class ShowInfoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final IElement element;
	private final JComponent parent;

	public ShowInfoAction(IElement element, JComponent parent) {
		super(BasicElementEditorStrings.SHOW_INFO.toString());
		this.element = element;
		this.parent = parent;
	}

	/**
	 * Fills the four arguments of ELEMENT_INFO_FORMAT in order: display name, class name, version
	 * short string, description; a missing element class, version, IDisplayDetails extension or
	 * description gives an empty string for its argument instead of null.
	 */
	String getInfoText() {
		IElementClass<?> ec = element.getElementClass();
		// hasExtension is asked first, so getExtension is only called for an extension the element
		// reports having.
		IDisplayDetails details = element.hasExtension(IDisplayDetails.class)
				? element.getExtension(IDisplayDetails.class) : null;
		return MessageFormat.format(BasicElementEditorStrings.ELEMENT_INFO_FORMAT.toString(),
				MessageLoggerUtils.getElementDisplayName(element),
				ec == null ? "" : ec.getName(),
				ec == null || ec.getVersion() == null ? "" : ec.getVersion().getShortString(),
				details == null || details.getDescription() == null ? "" : details.getDescription());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The dialog title is the action's NAME value, which the constructor set from SHOW_INFO.
		JOptionPane.showMessageDialog(parent, getInfoText(), getValue(NAME).toString(),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
