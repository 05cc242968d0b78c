/* Element extension: parameters grouped by group name. */
package com.torrazo.sopcmodel.extensions;

import java.util.List;
import java.util.Map;

import com.torrazo.entityinterfaces.IParameterDescriptor;

public interface IParameterGroups {
	Map<String, List<IParameterDescriptor<?>>> getParameterGroups();
}
