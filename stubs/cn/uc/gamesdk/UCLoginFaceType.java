/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    DEFAULT, USE_WIDGET, USE_STANDARD
}
