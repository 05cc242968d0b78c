/* The kind of a message. */
package com.torrazo.entityinterfaces.message;

public enum EMessageID {
	GenerationRelated, Validation
}
