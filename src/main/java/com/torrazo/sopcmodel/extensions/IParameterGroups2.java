/* Element extension: the ordered display items of an element: groups, parameters, text, actions. */
package com.torrazo.sopcmodel.extensions;

import java.util.List;

import javax.swing.Action;

import com.torrazo.entityinterfaces.IParameterDescriptor;

public interface IParameterGroups2 {
	/**
	 * A marker with no methods; consumers tell the kinds apart with instanceof, as
	 * ParameterGroups.copy does.
	 */
	interface IDisplayItem {
	}

	/**
	 * Groups nest: their display items may themselves be groups, at any depth.
	 */
	interface IParameterGroup extends IDisplayItem, IDisplayHints {
		String getName();

		String getDisplayName();

		List<IDisplayItem> getDisplayItems();
	}

	interface IDisplayParameter extends IDisplayItem {
		IParameterDescriptor<?> getParameterDescriptor();
	}

	interface IDisplayText extends IDisplayItem {
		String getText();
	}

	interface IDisplayAction extends IDisplayItem {
		Action getAction();

		String getDescription();
	}

	/**
	 * The top-level items only; nested items are reached through each group's getDisplayItems.
	 */
	List<IDisplayItem> getDisplayItems();
}
