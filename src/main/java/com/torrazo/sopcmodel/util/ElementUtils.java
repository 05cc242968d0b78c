/* Lookups on elements and their parameter descriptors. */
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo;

public class ElementUtils {
	private ElementUtils() {
	}

	/** @return the element's descriptor of that name, or null. */
	public static IParameterDescriptor<?> getParameterDescriptor(IElement element, String name) {
		for (IParameterDescriptor<?> pd : element.getParameterDescriptors()) {
			if (pd.getName().equals(name)) {
				return pd;
			}
		}
		return null;
	}

	/** @return the system info the parameter requests, or null when it requests none. */
	public static IParameterRequestSystemInfo.ESystemInfoType getSystemInfoType(IParameterDescriptor<?> pd) {
		IParameterRequestSystemInfo info = pd.getExtension(IParameterRequestSystemInfo.class);
		return info == null ? null : info.getSystemInfoType();
	}
}
