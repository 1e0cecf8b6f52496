/*
 * Runs the whole game flow once: init, login, float button and pay. Its listeners print each code
 * and message and still feed the queue, so nextResult can wait on them.
 */
package xn.bitgame.king;

import com.elravik.framework.IAPOnlineUC;
import com.elravik.framework.IAPWrapper;
import com.elravik.framework.PluginTestBase;
import com.elravik.framework.UserUC;
import com.elravik.framework.UserWrapper;

import org.junit.Test;

/**
 * The game's part, under Robolectric: PluginTestBase starts the server stand-in where the
 * developer info points, builds the Activity and marks the network connected. This prints and
 * asserts nothing; run it with: mvn -q test -Dtest=GameExample
 */
public class GameExample extends PluginTestBase {

    @Test
    public void run() throws Exception {
        UserWrapper.setActionListener((plugin, code, msg) -> {
            System.out.println("user result " + code + " " + msg);
            results.add(code);
        });
        IAPWrapper.setPayResultListener((plugin, code, msg) -> {
            System.out.println("pay result " + code + " " + msg);
            results.add(code);
        });
        UserUC user = new UserUC(activity);
        IAPOnlineUC iap = new IAPOnlineUC(activity);
        // One wait covers UserUC's init result.
        nextResult();

        user.login();
        nextResult();
        System.out.println("user id: " + user.getUserID());
        user.showToolBar(4);

        iap.payForProduct(product());
        // setNextPaySucceeds is never called, so UCGameSDK reports the pay as unpaid.
        nextResult();
        System.out.println("order id: " + iap.getOrderId());
    }
}
