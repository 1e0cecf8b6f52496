/*
 * Routes user plug-in results to the game through one static listener and asks the login server
 * for an access token. onActionResult forwards to the last listener set and drops results while
 * none is set. getAccessToken answers on SdkHttpUtil's worker thread.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpUtil;

import java.util.Hashtable;

public class UserWrapper {
    /** The game's side: it gets every result of a user plug-in. */
    public interface UserActionListener {
        void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    private static UserActionListener sListener;

    public static void setActionListener(UserActionListener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onActionResult(plugin, code, msg);
        }
    }

    /** POSTs every field of params but server_url to the login server that server_url names. */
    public static void getAccessToken(Context context, Hashtable<String, String> params,
                                      SdkHttpListener listener) {
        Hashtable<String, String> fields = new Hashtable<String, String>(params);
        String serverUrl = fields.remove("server_url");
        SdkHttpUtil.post(serverUrl, fields, listener);
    }
}
