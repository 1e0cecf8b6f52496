/*
 * Checks the codes UserUC reports against UCGameSDK and GameServer. Init gives 0, login 2, logout
 * 7, or 8 when nobody is logged in. A cancel gives 6, a failed login 5, exit 12, the float center
 * 9 and 10, not inited 1, and VIP 17.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UserUCTest extends PluginTestBase {

    @Test
    public void initReportsZeroAndAMissingFieldInitsNothing() throws Exception {
        initedUser();
        assertTrue(UCWrapper.isInited());

        UCWrapper.setIsInited(false);
        Hashtable<String, String> info = Wrapper.getDeveloperInfo();
        // Removes UCGameID from the shared developer info table so the next init fails. The
        // finally block puts it back even when an assertion fails.
        String gameId = info.remove("UCGameID");
        try {
            UserUC user = new UserUC(activity);
            // A failed init reports no code, so the looper is idled once instead of waiting in
            // nextResult, which would fail after 10 s.
            idle();
            assertFalse(UCWrapper.isInited());
            assertEquals("DeveloperInfo something is null.",
                    ShadowLog.getLogsForTag("UcWrapper").get(0).msg);
            user.login();
            assertEquals(1, nextResult());
        } finally {
            info.put("UCGameID", gameId);
        }
    }

    @Test
    public void loginTakesTheUserFromTheServerAndLogoutClearsIt() throws Exception {
        UserUC user = initedUser();
        user.login();
        assertEquals(2, nextResult());
        assertTrue(user.isLogined());
        assertEquals(GameServer.ucidFor(sdk.getSid()), user.getUserID());

        user.logout();
        assertEquals(7, nextResult());
        assertFalse(user.isLogined());
        // The second logout finds no sid in UCGameSDK, which answers -11, reported as 8.
        user.logout();
        assertEquals(8, nextResult());
    }

    @Test
    public void loginReportsSixWhenCancelledAndFiveWhenTheServerFails() throws Exception {
        UserUC user = initedUser();
        // UCGameSDK answers the next login with -600, reported as 6.
        sdk.setNextLoginResult(-600);
        user.login();
        assertEquals(6, nextResult());

        // the server answers status fail to a login without the secret
        assertEquals(5, loginWith("uApiSecret", ""));
        // nothing listens at port 1
        assertEquals(5, loginWith("oauthLoginServer", "http://localhost:1/login"));
        // the SDK stand-in has no old-account login
        assertEquals(5, loginWith("UCOldAccountLogin", "true"));
        assertFalse(user.isLogined());

        // a failed login leaves the next one working
        UCWrapper.setIsInited(false);
        initedUser().login();
        assertEquals(2, nextResult());
    }

    /** Inits again with one developer info field changed, logs in and gives the result. */
    private int loginWith(String key, String value) throws Exception {
        Hashtable<String, String> info = Wrapper.getDeveloperInfo();
        // put returns the old value, which finally restores so that later tests see the table
        // unchanged.
        String saved = info.put(key, value);
        try {
            UCWrapper.setIsInited(false);
            initedUser().login();
            return nextResult();
        } finally {
            info.put(key, saved);
        }
    }

    @Test
    public void exitAndDestroyRemoveTheFloatButton() throws Exception {
        UserUC user = initedUser();
        user.showToolBar(1);
        idle();
        assertTrue(sdk.isFloatButtonCreated());
        user.exit();
        assertEquals(12, nextResult());
        assertFalse(sdk.isFloatButtonCreated());

        user.showToolBar(1);
        // There is no idle between showToolBar and destroy; the test asserts only that the button
        // is gone after both.
        user.destroy();
        idle();
        assertFalse(sdk.isFloatButtonCreated());
    }

    @Test
    public void toolBarStandsAtItsPlaceAndReportsItsCenter() throws Exception {
        UserUC user = initedUser();
        // Place 4 puts the button at 100, 50 and place 7 at 0, 0, in percent of the screen.
        user.showToolBar(4);
        idle();
        assertTrue(sdk.isFloatButtonShown());
        assertEquals(100, sdk.getFloatButtonX(), 0);
        assertEquals(50, sdk.getFloatButtonY(), 0);

        user.showToolBar(7);
        idle();
        assertEquals(0, sdk.getFloatButtonX(), 0);
        assertEquals(0, sdk.getFloatButtonY(), 0);

        user.hideToolBar();
        idle();
        assertFalse(sdk.isFloatButtonShown());

        // Tapping calls the listener given at creation: opening is reported as 9 and closing as
        // 10.
        sdk.tapFloatButton(true);
        assertEquals(9, nextResult());
        sdk.tapFloatButton(false);
        assertEquals(10, nextResult());
    }

    @Test
    public void enterPlatformNeedsInitAndLogin() throws Exception {
        UserUC user = initedUser();
        user.enterPlatform();
        assertEquals(5, nextResult());

        UCWrapper.setLogined(true);
        user.enterPlatform();
        // Compared as sets, so 9 and 10 may arrive in either order.
        assertEquals(new HashSet<Integer>(Arrays.asList(9, 10)),
                new HashSet<Integer>(Arrays.asList(nextResult(), nextResult())));

        UCWrapper.setIsInited(false);
        user.enterPlatform();
        assertEquals(1, nextResult());
    }

    @Test
    public void submitLoginGameRoleDropsDataTypeAndExt() throws Exception {
        UserUC user = initedUser();
        // dataType and ext are left out of what reaches the SDK under loginGameRole.
        user.submitLoginGameRole(new JSONObject()
                .put("roleId", "42").put("roleName", "hero").put("dataType", "1").put("ext", "x"));
        idle();
        JSONObject submitted = sdk.getSubmittedData("loginGameRole");
        assertEquals("{\"roleId\":\"42\",\"roleName\":\"hero\"}", submitted.toString());
    }

    @Test
    public void enterVIPReports17() throws Exception {
        initedUser().enterVIP("http://localhost/vip");
        assertEquals(17, nextResult());
    }

    @Test
    public void supportedFunctionsAreTheListedOnes() throws Exception {
        UserUC user = initedUser();
        // logout is listed as supported and pay is not.
        assertTrue(user.isSupportFunction("logout"));
        assertFalse(user.isSupportFunction("pay"));
    }
}
