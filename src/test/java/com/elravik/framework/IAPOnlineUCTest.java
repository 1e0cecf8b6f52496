/*
 * Checks IAPOnlineUC against UCGameSDK and GameServer. A pay gets its order id from the server and
 * logs in first when needed. It reports 1 or 4 when it cannot go on.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.info.PaymentInfo;

import gameserver.GameServer;

import java.util.Hashtable;

import org.junit.Test;

public class IAPOnlineUCTest extends PluginTestBase {

    @Test
    public void payTakesTheOrderFromTheServerAndPaysItThroughTheSdk() throws Exception {
        UserUC user = initedUser();
        user.login();
        assertEquals(2, nextResult());
        IAPOnlineUC iap = new IAPOnlineUC(activity);

        iap.payForProduct(product());
        // UCGameSDK pays unpaid by default, hence 1. The money field 12.00 is price 6 times count
        // 2, and the SDK is asked for 12.0 with the server's order id as custom info.
        assertEquals("unpaid", 1, nextResult());
        assertEquals("12.00", server.getLastOrder().get("money"));
        assertEquals(server.getLastOrderId(), iap.getOrderId());
        PaymentInfo payment = sdk.getLastPayment();
        assertEquals(12.0f, payment.getAmount(), 0);
        assertEquals(iap.getOrderId(), payment.getCustomInfo());

        sdk.setNextPaySucceeds();
        iap.payForProduct(product());
        assertEquals("paid", 0, nextResult());
    }

    @Test
    public void payLogsInFirstWhenLoggedOut() throws Exception {
        initedUser();
        IAPOnlineUC iap = new IAPOnlineUC(activity);
        iap.payForProduct(product());
        assertEquals(1, nextResult());
        assertTrue(UCWrapper.isLogined());
        assertEquals(GameServer.ucidFor(sdk.getSid()), server.getLastOrder().get("user_id"));
        assertEquals(server.getLastOrderId(), sdk.getLastPayment().getCustomInfo());
    }

    @Test
    public void payReportsFourWithoutRoleIdAndOneWithoutInitOrNetwork() throws Exception {
        IAPOnlineUC iap = new IAPOnlineUC(activity);
        iap.payForProduct(product());
        assertEquals("not inited", 1, nextResult());

        initedUser();
        // Marks the user logged in directly, with no login call and so no code in the queue.
        UCWrapper.setLogined(true);
        Hashtable<String, String> noRole = product();
        noRole.remove("Role_Id");
        iap.payForProduct(noRole);
        assertEquals(4, nextResult());

        // With no active network, the pay reports 1.
        setNetwork(null);
        iap.payForProduct(product());
        assertEquals(1, nextResult());
    }
}
