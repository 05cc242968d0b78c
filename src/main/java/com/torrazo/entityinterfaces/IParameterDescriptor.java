/* Describes one parameter of an element, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

import java.util.List;

public interface IParameterDescriptor<T> {
	/** A legal range; a single legal value has equal low and high. */
	interface Range<T> {
		T getLow();

		T getHigh();
	}

	enum EUnits {
		None(""), Address("address"), Bits("bits"), Bytes("bytes"), Cycles("cycles"),
		Hertz("Hz"), Kilohertz("kHz"), Megahertz("MHz"), Nanoseconds("ns"), Milliseconds("ms");

		private final String text;

		EUnits(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	String getName();

	String getDisplayName();

	Class<T> getType();

	List<Range<T>> getLegalRanges();

	EUnits getUnits();

	boolean isEnabled();

	boolean isDerived();

	boolean isVisible();

	boolean hasExtension(Class<?> extension);

	<E> E getExtension(Class<E> extension);
}
