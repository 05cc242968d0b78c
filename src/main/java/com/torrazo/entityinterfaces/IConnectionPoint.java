/* A connection point of a module, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

public interface IConnectionPoint extends IElement {
	String getType();

	IModule getModule();
}
