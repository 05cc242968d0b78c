/* A message about an element, handed in by the library's caller. */
package com.torrazo.entityinterfaces.message;

public interface IMessage {
	EMessageID getMessageID();

	EMessageLevel getLevel();

	Object getObject();

	String getObjectName();

	String getProblemDescription();

	String getSuggestion();
}
