/* A connection between two connection points, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

public interface IConnection extends IElement {
	IConnectionPoint getStart();

	IConnectionPoint getEnd();
}
