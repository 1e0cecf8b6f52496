/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 */
package cn.uc.gamesdk;

/** A call that answers through a listener was given none. */
public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
