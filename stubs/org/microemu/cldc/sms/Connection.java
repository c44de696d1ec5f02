/*
 * Stand-in for the operator's SMS billing service behind "sms://" URLs. MicroEmulator's
 * ConnectorImpl opens a URL "<protocol>:..." by loading org.microemu.cldc.<protocol>.Connection with
 * Class.forName (its own class loader) and calling ClosedConnection.open. No gateway exists here,
 * so every purchase answers unpaid: each send fails with an IOException.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * The "sms://" connection: it makes text messages and refuses to send them.
 */
public class Connection implements ClosedConnection, MessageConnection {
	private String url;

	public javax.microedition.io.Connection open(String name) throws IOException {
		this.url = name;
		return this;
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			public void setPayloadText(String data) {
			}
		};
	}

	/** The billing service answers unpaid. */
	public void send(Message message) throws IOException {
		throw new IOException(this.url + ": not paid");
	}

	public void close() {
	}
}
