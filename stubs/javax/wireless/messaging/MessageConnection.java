/*
 * Stand-in for the phone's WMA API (JSR 120, javax.wireless.messaging), which no registry serves:
 * only the members UnlockMenu calls. On a phone the runtime provides it; here the connection behind
 * it is org.microemu.cldc.sms.Connection, the stand-in for the operator's SMS billing.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * A connection opened on "sms://" + number that sends messages to that number.
 */
public interface MessageConnection extends Connection {
	/** Type of a text message. */
	String TEXT_MESSAGE = "text";

	/** A new message of the given type, addressed to the connection's number. */
	Message newMessage(String type);

	/** Sends the message; an IOException means it was not sent. */
	void send(Message message) throws IOException;
}
