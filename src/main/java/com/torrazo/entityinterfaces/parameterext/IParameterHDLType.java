/* Descriptor extension: the HDL type of a parameter. */
package com.torrazo.entityinterfaces.parameterext;

public interface IParameterHDLType {
	enum VHDLGenericType {
		STD_LOGIC, STD_LOGIC_VECTOR, INTEGER, STRING
	}

	VHDLGenericType getParameterHDLType();
}
