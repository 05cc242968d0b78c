/* Descriptor extension: how far a parameter is exposed to the user. */
package com.torrazo.sopcmodel.extensions;

public interface IParameterDescriptorExtExposure {
	enum EParameterStatus {
		NORMAL, EXPERIMENTAL, DEPRECATED
	}

	EParameterStatus getStatus();
}
