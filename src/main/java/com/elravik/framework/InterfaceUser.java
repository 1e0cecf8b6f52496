/*
 * User plug-in contract: log in, report the login state and user id, answer whether a named
 * function is supported, and give ids and versions.
 */
package com.elravik.framework;

/**
 * The game's view of a user plug-in. Results of the calls reach the game through
 * UserWrapper.onActionResult.
 */
public interface InterfaceUser {
    void login();

    boolean isLogined();

    String getUserID();

    boolean isSupportFunction(String funcName);

    String getPluginId();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
