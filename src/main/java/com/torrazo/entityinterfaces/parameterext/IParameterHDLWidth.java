/* Descriptor extension: the HDL width expression of a parameter. */
package com.torrazo.entityinterfaces.parameterext;

public interface IParameterHDLWidth {
	String getParameterHDLWidthExpr();
}
