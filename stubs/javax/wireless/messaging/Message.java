/*
 * Stand-in for the phone's WMA API (JSR 120, javax.wireless.messaging), which no registry serves:
 * only the members UnlockMenu calls (none on Message itself).
 */
package javax.wireless.messaging;

/**
 * A message made by MessageConnection.newMessage.
 */
public interface Message {
}
