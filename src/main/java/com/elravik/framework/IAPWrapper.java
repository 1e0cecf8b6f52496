/*
 * Routes pay plug-in results to the game through one static listener and asks the pay-order server
 * for an order. onPayResult forwards to the last listener set and drops the result while none is
 * set. getPayOrderId posts the params to the developer info's payOrderServer URL and answers on
 * SdkHttpUtil's worker thread.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.Util.SdkHttpUtil;

import java.util.Hashtable;

public class IAPWrapper {
    /** The game's side: it gets every result of a pay plug-in. */
    public interface PayResultListener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    private static PayResultListener sListener;

    public static void setPayResultListener(PayResultListener listener) {
        sListener = listener;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onPayResult(plugin, code, msg);
        }
    }

    /** POSTs the order's fields to the pay-order server that the developer info names. */
    public static void getPayOrderId(Context context, Hashtable<String, String> params,
                                     SdkHttpListener listener) {
        SdkHttpUtil.post(Wrapper.getDeveloperInfo().get("payOrderServer"), params, listener);
    }
}
