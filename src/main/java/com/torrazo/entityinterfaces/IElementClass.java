/* The class of an element, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

import java.util.Collection;

public interface IElementClass<T extends IElement> {
	interface IVersion {
		String getShortString();
	}

	String getName();

	String getDisplayName();

	IVersion getVersion();

	Collection<String> getCategories();

	boolean hasExtension(Class<?> extension);

	<E> E getExtension(Class<E> extension);
}
