/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 */
package cn.uc.gamesdk.info;

/** What the SDK hands back with a pay result; the plug-in reads nothing of it. */
public class OrderInfo {
}
