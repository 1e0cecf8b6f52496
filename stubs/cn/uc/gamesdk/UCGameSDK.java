/*
 * Stand-in for the UC game SDK (outside code that cannot be had here; see README.md).
 * It is a sign-in and billing service, so this only lets the plug-ins run: every call answers at
 * once, on the caller's thread, with the SDK's codes. Pay answers unpaid unless a test's own call
 * sets the next pay to succeed.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_NOT_LOGINED = -11;
    private static final int CODE_PAY_FAILED = -2;
    private static final int CODE_PAY_SCREEN_CLOSED = -500;
    private static final int CODE_FLOAT_CENTER_OPENED = -700;
    private static final int CODE_FLOAT_CENTER_CLOSED = -701;
    private static final int CODE_EXIT_CONFIRMED = -702;

    private static final UCGameSDK sDefaultSDK = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    /** The session id of the logged-in user, null when nobody is logged in. */
    private String sid;
    private int nextLoginCode = CODE_SUCCESS;
    private boolean nextPaySucceeds;
    /** Set while the float button exists. */
    private UCCallbackListener<String> floatButtonListener;
    private boolean floatButtonShown;
    private double floatButtonX;
    private double floatButtonY;
    private final Map<String, JSONObject> submittedData = new HashMap<String, JSONObject>();
    private PaymentInfo lastPayment;

    public static UCGameSDK defaultSDK() {
        return sDefaultSDK;
    }

    private static void requireListener(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException("callback listener is null");
        }
    }

    /** No screens here: the login face has nothing to change. */
    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
    }

    /** No screens here: the orientation has nothing to change. */
    public void setOrientation(UCOrientation orientation) {
    }

    public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode,
                        GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        // Always answers 0 whatever the game parameters, whereas the SDK checks them with its
        // servers and can answer a failure code.
        listener.callback(CODE_SUCCESS, "init success");
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        logoutListener = listener;
    }

    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        int code = nextLoginCode;
        nextLoginCode = CODE_SUCCESS;
        if (code == CODE_SUCCESS) {
            // The sid here is a random UUID made locally; the SDK's sid is issued by its servers
            // once the user signs in, and the game server turns it into a ucid.
            sid = UUID.randomUUID().toString();
            listener.callback(code, "login success");
        } else {
            listener.callback(code, "login failed");
        }
    }

    public String getSid() {
        return sid;
    }

    public void logout() {
        if (sid == null) {
            logoutListener.callback(CODE_NOT_LOGINED, "not logined");
        } else {
            sid = null;
            logoutListener.callback(CODE_SUCCESS, "logout success");
        }
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        listener.callback(CODE_EXIT_CONFIRMED, "exit confirmed");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        requireListener(listener);
        if (activity == null) {
            throw new UCFloatButtonCreateException("no activity for the float button");
        }
        floatButtonListener = listener;
    }

    /** The place is in percent of the screen's width and height. */
    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        // the float button's listener is given when it is created
        requireListener(floatButtonListener);
        floatButtonX = x;
        floatButtonY = y;
        floatButtonShown = visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonListener = null;
        floatButtonShown = false;
    }

    /** Opens the user center, which the user closes at once. */
    public void enterUserCenter(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        listener.callback(CODE_SUCCESS, "user center closed");
    }

    public void submitExtendData(String type, JSONObject data) {
        // Kept in memory for getSubmittedData, whereas the SDK sends the data to its servers.
        submittedData.put(type, data);
    }

    /** Opens the SDK's page at url. */
    public void enterUI(Activity activity, String url, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        listener.callback(CODE_SUCCESS, url);
    }

    /** Answers the pay result, then that the pay screen closed. */
    public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        requireListener(listener);
        lastPayment = paymentInfo;
        boolean paid = nextPaySucceeds;
        nextPaySucceeds = false;
        OrderInfo orderInfo = new OrderInfo();
        listener.callback(paid ? CODE_SUCCESS : CODE_PAY_FAILED, orderInfo);
        listener.callback(CODE_PAY_SCREEN_CLOSED, orderInfo);
    }

    // Switches and read-backs for tests only.

    /** The code that the next login answers, such as -600 for a cancelled login. */
    public void setNextLoginResult(int code) {
        nextLoginCode = code;
    }

    /** Only a test calls this: the next pay succeeds. */
    public void setNextPaySucceeds() {
        nextPaySucceeds = true;
    }

    /** The user taps the float button: it opens or closes its center. */
    public void tapFloatButton(boolean open) {
        floatButtonListener.callback(open ? CODE_FLOAT_CENTER_OPENED : CODE_FLOAT_CENTER_CLOSED, "");
    }

    public boolean isFloatButtonCreated() {
        return floatButtonListener != null;
    }

    public boolean isFloatButtonShown() {
        return floatButtonShown;
    }

    public double getFloatButtonX() {
        return floatButtonX;
    }

    public double getFloatButtonY() {
        return floatButtonY;
    }

    public JSONObject getSubmittedData(String type) {
        return submittedData.get(type);
    }

    public PaymentInfo getLastPayment() {
        return lastPayment;
    }
}
