/*
 * Pay plug-in contract: pay for a product given as string keys, give its order id, and report the
 * ids and versions of the plug-in and SDK.
 */
package com.elravik.framework;

import java.util.Hashtable;

/**
 * The game's view of a pay plug-in. Pay results reach the game through IAPWrapper.onPayResult.
 */
public interface InterfaceIAP {
    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    String getOrderId();
}
