package com.elravik.Util;

/**
 * Answer of an HTTP call to one of the game's servers, given on the thread that made the call.
 */
public interface SdkHttpListener {
    /** The server answered HTTP 200 with this body. */
    void onResponse(String response);

    /** The server could not be reached or answered another status. */
    void onError();
}
