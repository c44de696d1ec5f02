/*
 * Stand-in for the phone's WMA API (JSR 120, javax.wireless.messaging), which no registry serves:
 * only the members UnlockMenu calls.
 */
package javax.wireless.messaging;

/**
 * A text (SMS) message.
 */
public interface TextMessage extends Message {
	/** Sets the text to send. */
	void setPayloadText(String data);
}
