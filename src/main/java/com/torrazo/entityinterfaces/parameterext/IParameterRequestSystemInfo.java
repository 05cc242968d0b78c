/* Descriptor extension: the parameter's value is given by the system, not the user. */
package com.torrazo.entityinterfaces.parameterext;

public interface IParameterRequestSystemInfo {
	enum ESystemInfoType {
		CLOCK_RATE, DEVICE_FAMILY, ADDRESS_WIDTH, ADDRESS_MAP
	}

	ESystemInfoType getSystemInfoType();
}
