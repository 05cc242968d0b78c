/*
 * Adapts one element parameter to the editor's value interface. Reads always go to the element,
 * while writes go through the optional setter when one was given. Display hints are copied from
 * the descriptor once, at construction, and extended with pseudo-hints from the parameter's HDL
 * type and width. The enabled state combines the descriptor's flag with an optional read-only
 * delegate that can be set later.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLWidth;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.util.DisplayHintUtil;
import com.torrazo.sopcmodel.util.EDisplayHint;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.utilities.AltString;

import java.util.ArrayList;
import java.util.List;

public class ParameterValue implements IParameterValue
{
	private IElement element;
	private IParameterDescriptor<?> pd;
	private List<String> displayHints;
	/**
	 * Optional; when null, setValue and setValueString write straight to the element.
	 */
	private IValueSetter setter;
	/**
	 * Null until setReadOnlyDelegate is called, and while null it never disables the parameter.
	 */
	private IReadOnlyDelegate readOnlyDelegate;

	public ParameterValue( IElement element, IParameterDescriptor<?> pd,
	        IValueSetter setter )
	{
		this.element = element;
		this.pd = pd;
		this.setter = setter;
		this.readOnlyDelegate = null;
		
		displayHints = new ArrayList<String>();

		// Move all of the parameter's display hints to this wrapper object so
		// that other displayHint pseudo-hints can be added
		IDisplayHints hints = pd.getExtension( IDisplayHints.class );
		if ( hints != null )
		{
			displayHints.addAll( hints.getDisplayHints() );
		}
		
		//
		// Add the hex display hint for STD_LOGIC_VECTOR
		//
		IParameterHDLType hdlType = pd.getExtension(IParameterHDLType.class);
		if (hdlType != null)
		{
			IParameterHDLType.VHDLGenericType type = hdlType.getParameterHDLType();
			// HEXADECIMAL is added for this type whatever hints were copied above.
			if (type == IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR)
			{
				displayHints.add(EDisplayHint.HEXADECIMAL.name());
			}			
		}
		
		//
		// If the parameter has an integer HDL width and no bit width display
		// hint yet, then add in the bit width display hint.
		//
		IParameterHDLWidth hdlWidth = pd.getExtension(IParameterHDLWidth.class);
		if (hdlWidth != null)
		{
			String value = hdlWidth.getParameterHDLWidthExpr();
			// Only a width expression that is an integer string qualifies: a width of 32 adds
			// BIT_WIDTH:32, and any other expression adds nothing. A BIT_WIDTH hint already on the
			// descriptor suppresses the addition.
			if (AltString.stringIsInt(value))
			{
				int width = AltString.stringToInt(value);
				if (!DisplayHintUtil.hasHint(hints, EDisplayHint.BIT_WIDTH))
				{
					displayHints.add(EDisplayHint.BIT_WIDTH.name() + ":" + width);
				}
			}
		}
	}

	@Override
	public String getName()
	{
		String name = pd.getName();
		return name;
	}

	@Override
	public String getDisplayName()
	{
		String name = pd.getDisplayName();
		// A null or empty display name falls back to the internal name.
		if (name == null || "".equals(name))
		{
			name = pd.getName();
		}
		return name;
	}
	
	@Override
	public void setValue( Object value )
	{
		if ( setter == null )
		{
			element.setValue( pd.getName(), value );
		}
		else
		{
			setter.setValue( pd.getName(), value );
		}

	}

	@Override
	public void setValueString( String value )
	{
		if ( setter == null )
		{
			element.setValueString( pd.getName(), value );
		}
		else
		{
			setter.setValueString( pd.getName(), value );
		}
	}

	@Override
	public Object getValue()
	{
		// Reads go to the element even when a setter is present, using the descriptor's type.
		return element.getValue( pd.getName(), pd.getType() );
	}

	@Override
	public String getValueString()
	{
		return element.getValueString( pd.getName() );
	}

	@Override
	public Class<?> getType()
	{
		return pd.getType();
	}

	@Override
	public List<?> getLegalRanges()
	{
		return pd.getLegalRanges();
	}

	@Override
	public IParameterDescriptor.EUnits getUnits()
	{
		return pd.getUnits();
	}

	@Override
	public List<String> getDisplayHints()
	{
		// Returns the wrapper's own list, so a change made by one caller is seen by every later
		// caller.
		return displayHints;
	}

	@Override
	public IParameterUi getCustomUi()
	{
		IParameterUi ui = null;

		// The extension lookup may throw; treat that as having no custom UI.
		try
		{
			ui = pd.getExtension( IParameterUi.class );
		}
		catch ( Exception ex )
		{
			// ignore
		}

		return ui;
	}

	@Override
	public boolean isEnabled()
	{
		return pd.isEnabled() && !isDisabledViaDelegate();
	}
	
	private boolean isDisabledViaDelegate()
	{
		return this.readOnlyDelegate != null && this.readOnlyDelegate.isReadOnly();
	}

	@Override
	public boolean isDerived() 
	{
		// A parameter that requests system information counts as derived even when its descriptor
		// does not say so.
		boolean derived = pd.isDerived();
		if (!derived)
		{
			IParameterRequestSystemInfo.ESystemInfoType t = ElementUtils.getSystemInfoType(pd);
			if (t != null)
				derived = true;
		}
		return derived;
	}

	/**
	 * Sets the read only delegate for this parameter.  The idea is
	 * that the parameter's isEnabled() function, in addition to the
	 * parameter's static value, can keep track of other dynamic
	 * readonly contexts.
	 */
	public void setReadOnlyDelegate(IReadOnlyDelegate delegate)
	{
		this.readOnlyDelegate = delegate;
	}
}
