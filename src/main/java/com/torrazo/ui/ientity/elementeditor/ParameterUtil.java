/*
 * Helpers for parameter editors: one turns a descriptor's display description into short HTML
 * hover text, the other picks a starting value from a parameter's legal ranges or, failing that,
 * its type.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;

import java.util.List;

public class ParameterUtil
{

	protected static String getInfoAboutParameter(IParameterDescriptor<?> pd)
	{

		String description = getDescription(pd);

		// Build the hover text using a StringBuilder.
		StringBuilder sb = new StringBuilder();

		if (description != null && description.length() > 0)
		{
			// Keeps only the first sentence, cutting everything after the first period that is
			// followed by a space, tab or newline. Example: "Sets the width. Must be even."
			// becomes "Sets the width."
			if (description.matches("(?s).*\\.[ \t\n].*"))
				description = description.replaceFirst("(?s)\\.[ \t\n].*", ".");
			sb.append("<html>");

			// Text under 80 characters stays in a plain paragraph; longer text gets a
			// 500-pixel-wide paragraph so the hover text wraps.
			if (description.length() < 80)
			{
				sb.append("<p>");
			}
			else
			{
				sb.append("<p width=500>");
			}
			sb.append(description);
			sb.append("</p>");
		}		
		
		String s = sb.toString();
		// Ensure that the final return value is either null or a valid String.
		if (s.length() == 0)
			s = null;

		return s;
	}

	private static String getDescription( IParameterDescriptor<?> pd )
	{
		String description = null;

		IDisplayDetails details = pd.getExtension(IDisplayDetails.class);
		if (details != null) 
		{
			description = details.getDescription();
		}
		
		return description;		
	}

	/**
	 * Gets the initial value of the parameter: the low end of its first legal
	 * range if there is one, otherwise 0 for Integer[] parameters, an empty
	 * string for String[] parameters, and null for all others.
	 */
	public static Object getInitialValue(IParameterValue param)
	{
		Object value = null;
		List<?> ranges = param.getLegalRanges();
		if (ranges != null)
		{
			if (ranges.size() > 0)
			{
				Object o = ranges.get(0);
				// If the first entry is not a Range, value stays null and the type fallback below
				// decides.
				if (o instanceof IParameterDescriptor.Range)
					value = ((IParameterDescriptor.Range) o).getLow();
			}
		}
		if (value == null)
		{
			Class type = param.getType();
			if (type == Integer[].class)
			{
				value = 0;
			}
			if (type == String[].class)
			{
				value = "";
			}
		}
		return value;
	}
}
