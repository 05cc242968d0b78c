/* Receives the messages that validation reports. */
package com.torrazo.entityinterfaces.message;

public interface IMessageLogger {
	void receiveMessage(IMessage message);
}
