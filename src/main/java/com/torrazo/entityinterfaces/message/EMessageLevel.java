/* The severity of a message. */
package com.torrazo.entityinterfaces.message;

public enum EMessageLevel {
	Debug, Error, Warning, ToDoError, Info, Progress
}
