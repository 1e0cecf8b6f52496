/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int code, T data);
}
