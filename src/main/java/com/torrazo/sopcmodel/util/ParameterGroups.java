/*
 * The display items of an element: the groups of its IParameterGroups2 or IParameterGroups
 * extension, then a default group holding every parameter that no group shows.
 */
package com.torrazo.sopcmodel.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;

public class ParameterGroups implements IParameterGroups2 {
	/**
	 * Top-level items in display order: copies of the extension's items or groups, then the
	 * default group if it had to be appended.
	 */
	private final List<IDisplayItem> items = new ArrayList<IDisplayItem>();

	public ParameterGroups(IElement element, String defaultGroupName) {
		// Descriptors already placed by an extension group; membership uses the descriptors'
		// equals and hashCode.
		Set<IParameterDescriptor<?>> shown = new HashSet<IParameterDescriptor<?>>();
		IParameterGroups2 groups2 = element.hasExtension(IParameterGroups2.class)
				? element.getExtension(IParameterGroups2.class) : null;
		IParameterGroups groups = element.hasExtension(IParameterGroups.class)
				? element.getExtension(IParameterGroups.class) : null;
		// IParameterGroups2 wins: when an element has both extensions, the map-based
		// IParameterGroups is ignored.
		if (groups2 != null) {
			// Each item is copied so that every group becomes a ParameterGroup, which getGroup and
			// insertOrGetGroup can find and extend without touching the extension's own objects.
			for (IDisplayItem item : groups2.getDisplayItems()) {
				items.add(copy(item, shown));
			}
		}
		else if (groups != null) {
			// Group order follows the map's iteration order; the key serves as both name and
			// display name, with no hints.
			for (Map.Entry<String, List<IParameterDescriptor<?>>> entry : groups.getParameterGroups().entrySet()) {
				ParameterGroup group = new ParameterGroup(entry.getKey(), entry.getKey(), null);
				for (IParameterDescriptor<?> pd : entry.getValue()) {
					group.addItem(new DisplayParameter(pd));
					shown.add(pd);
				}
				items.add(group);
			}
		}
		// Leftover parameters keep the element's descriptor order. getGroup searches at every
		// depth, so a nested extension group already named like the default group receives them; a
		// new top-level group is appended only when no group of that name exists anywhere.
		for (IParameterDescriptor<?> pd : element.getParameterDescriptors()) {
			if (!shown.contains(pd)) {
				ParameterGroup group = getGroup(defaultGroupName);
				if (group == null) {
					group = insertOrGetGroup(defaultGroupName);
				}
				group.addItem(new DisplayParameter(pd));
			}
		}
	}

	/**
	 * Recurses through groups, recording every IDisplayParameter at any depth in shown; items that
	 * are not groups are returned as they are.
	 */
	private static IDisplayItem copy(IDisplayItem item, Set<IParameterDescriptor<?>> shown) {
		if (item instanceof IDisplayParameter) {
			shown.add(((IDisplayParameter) item).getParameterDescriptor());
		}
		if (!(item instanceof IParameterGroup)) {
			return item;
		}
		IParameterGroup g = (IParameterGroup) item;
		ParameterGroup group = new ParameterGroup(g.getName(), g.getDisplayName(), g.getDisplayHints());
		for (IDisplayItem child : g.getDisplayItems()) {
			group.addItem(copy(child, shown));
		}
		return group;
	}

	@Override
	public List<IDisplayItem> getDisplayItems() {
		// A read-only view, but later changes through insertOrGetGroup or addItem still show in
		// it.
		return Collections.unmodifiableList(items);
	}

	/** @return the group of that name at any depth, or null. */
	public ParameterGroup getGroup(String name) {
		return find(items, name);
	}

	private static ParameterGroup find(List<IDisplayItem> list, String name) {
		for (IDisplayItem item : list) {
			if (item instanceof ParameterGroup) {
				ParameterGroup group = (ParameterGroup) item;
				// Depth-first: a group's own name is checked before its children, and an earlier
				// sibling's whole subtree before later siblings. The name must not be null.
				ParameterGroup found = name.equals(group.getName()) ? group : find(group.items, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** @return the top-level group of that name, appended when there is none. */
	public ParameterGroup insertOrGetGroup(String name) {
		// Only top-level groups are checked, unlike getGroup; a nested group of the same name
		// would not stop a second group being appended.
		for (IDisplayItem item : items) {
			if (item instanceof ParameterGroup && name.equals(((ParameterGroup) item).getName())) {
				return (ParameterGroup) item;
			}
		}
		ParameterGroup group = new ParameterGroup(name, name, null);
		items.add(group);
		return group;
	}

	/**
	 * Mutable only through addItem; the constructor is package-private, so code outside the
	 * package gets groups from getGroup or insertOrGetGroup.
	 */
	public static class ParameterGroup implements IParameterGroup {
		private final String name;
		private final String displayName;
		private final List<String> hints;
		private final List<IDisplayItem> items = new ArrayList<IDisplayItem>();

		ParameterGroup(String name, String displayName, List<String> hints) {
			this.name = name;
			this.displayName = displayName;
			// The hints are copied into a new list that is never null and is returned directly by
			// getDisplayHints.
			this.hints = hints == null ? new ArrayList<String>() : new ArrayList<String>(hints);
		}

		public void addItem(IDisplayItem item) {
			items.add(item);
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public List<IDisplayItem> getDisplayItems() {
			return Collections.unmodifiableList(items);
		}

		@Override
		public List<String> getDisplayHints() {
			return hints;
		}
	}

	/**
	 * The record component is named getParameterDescriptor, so its accessor implements
	 * IDisplayParameter's method.
	 */
	private record DisplayParameter(IParameterDescriptor<?> getParameterDescriptor) implements IDisplayParameter {
	}
}
