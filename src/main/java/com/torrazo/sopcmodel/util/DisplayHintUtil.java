/*
 * Reads display hints. A hint is "NAME" or "NAME:value"; the name is matched without regard to
 * case. Null hints hold no hint.
 */
package com.torrazo.sopcmodel.util;

import java.util.List;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayHints;

public class DisplayHintUtil {
	private DisplayHintUtil() {
	}

	public static boolean hasHint(List<String> hints, EDisplayHint hint) {
		return getHintValue(hints, hint) != null;
	}

	public static boolean hasHint(IDisplayHints hints, EDisplayHint hint) {
		return hasHint(hints == null ? null : hints.getDisplayHints(), hint);
	}

	public static boolean hasHint(IParameterDescriptor<?> pd, EDisplayHint hint) {
		return hasHint(pd.getExtension(IDisplayHints.class), hint);
	}

	/**
	 * @return the text after the first ':', "" for a hint without a value, null when absent.
	 */
	public static String getHintValue(List<String> hints, EDisplayHint hint) {
		if (hints == null) {
			return null;
		}
		for (String h : hints) {
			if (h == null) {
				continue;
			}
			int colon = h.indexOf(':');
			String name = colon < 0 ? h : h.substring(0, colon);
			if (name.trim().equalsIgnoreCase(hint.name())) {
				return colon < 0 ? "" : h.substring(colon + 1).trim();
			}
		}
		return null;
	}

	public static String getHintValue(IDisplayHints hints, EDisplayHint hint) {
		return getHintValue(hints == null ? null : hints.getDisplayHints(), hint);
	}
}
