/*
 * Base of the Robolectric tests. One GameServer per test class listens at the port of the
 * developer info's oauthLoginServer. Before each test, the UCWrapper flags are reset, both result
 * listeners push their codes into one queue, an Activity is built and a Wi-Fi network is marked
 * connected. Tests then call plug-in methods and take each reported code with nextResult, which
 * drives the main looper.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSDK;

import gameserver.GameServer;

import java.net.URL;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Plays the game's part: the activity, the network, the result listeners and the servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static GameServer server;
    /**
     * defaultSDK always returns the one static instance, so its state, such as the sid and the
     * float button, carries over from test to test.
     */
    protected final UCGameSDK sdk = UCGameSDK.defaultSDK();
    /**
     * Holds codes from user and pay results in arrival order; messages are dropped.
     */
    protected final BlockingQueue<Integer> results = new LinkedBlockingQueue<Integer>();
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The URL must name its port, since getPort gives -1 when it has none.
        server = GameServer.start(new URL(Wrapper.getDeveloperInfo().get("oauthLoginServer")).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpGame() {
        // Robolectric keeps static state from one test to the next
        UCWrapper.setIsInited(false);
        UCWrapper.setIsIniting(false);
        UCWrapper.setLogined(false);
        UserWrapper.setActionListener((plugin, code, msg) -> results.add(code));
        IAPWrapper.setPayResultListener((plugin, code, msg) -> results.add(code));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected void setNetwork(NetworkInfo networkInfo) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(networkInfo);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until the next result reaches the game. */
    protected int nextResult() throws InterruptedException {
        // For up to 10 s, each round runs the main looper's queued tasks and then waits 10 ms for
        // a code. The wait lets results sent from SdkHttpUtil's threads arrive. If no code comes
        // by then, the test fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            Integer result = results.poll(10, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no result reached the game");
    }

    /** A UserUC whose init has reported 0. */
    protected UserUC initedUser() throws InterruptedException {
        // The constructor starts init, whose 0 must be the next code in the queue.
        UserUC user = new UserUC(activity);
        assertEquals("init", 0, nextResult());
        return user;
    }

    /** A product as the game asks to pay for it: 2 at 6.00. */
    protected static Hashtable<String, String> product() {
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("Product_Id", "gem_pack");
        product.put("Product_Price", "6");
        product.put("Product_Count", "2");
        product.put("Product_Name", "Gems");
        product.put("Role_Id", "role-7");
        product.put("Role_Name", "hero");
        product.put("Server_Id", "3");
        product.put("Role_Grade", "12");
        return product;
    }
}
