/* A module of the system model, handed in by the library's caller. */
package com.torrazo.entityinterfaces;

public interface IModule extends IElement {
}
