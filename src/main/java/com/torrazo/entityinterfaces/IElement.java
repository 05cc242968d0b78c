/* An element of the system model, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

import java.beans.PropertyChangeListener;
import java.util.List;

import com.torrazo.entityinterfaces.message.IMessageLogger;

/**
 * The hasExtension and getExtension pair is how callers reach optional features; ParameterGroups
 * always calls hasExtension before getExtension for IParameterGroups2 and IParameterGroups.
 */
public interface IElement {
	String getName();

	List<IParameterDescriptor<?>> getParameterDescriptors();

	IElementClass<?> getElementClass();

	boolean hasExtension(Class<?> extension);

	<T> T getExtension(Class<T> extension);

	/**
	 * Problems found go to the logger's receiveMessage; the method returns nothing.
	 */
	void validate(IMessageLogger logger);

	<T> T getValue(String parameterName, Class<T> type);

	String getValueString(String parameterName);

	void setValue(String parameterName, Object value);

	void setValueString(String parameterName, String value);

	/**
	 * Listeners get java.beans PropertyChangeEvents; to stop them, pass the same instance to
	 * removeChangeListener.
	 */
	void addChangeListener(PropertyChangeListener listener);

	void removeChangeListener(PropertyChangeListener listener);
}
