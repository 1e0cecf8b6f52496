/*
 * Runs an in-app purchase through the UC game SDK. payForProduct checks on the main thread that
 * the SDK is initialized, that the network is up and that the player is logged in, running a login
 * first when needed. addPayment then asks a server for an order id, and payOnline opens the SDK
 * payment carrying that id. All state is static, so the newest instance, its activity and the last
 * order id are shared by every call. Results go back through IAPWrapper.onPayResult with 0 for
 * success, 1 for failure and 4 for missing product fields.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineUC implements InterfaceIAP{

    private static final String LOG_TAG = "IAPOnlineUc";
    private static final String ORDER_TYPE = "98";
    private static final int PAY_RESULT   = 1000;

    /**
     * Every new instance overwrites these, so callbacks from an earlier purchase report against
     * the newest instance and activity.
     */
    private static Activity mActivity = null;
    private static InterfaceIAP mIAPOnline = null;
    private static boolean mDebug = true;
    /**
     * Set only when the order-id response has status ok; it is never cleared on failure, so
     * getOrderId can return the id of an earlier purchase.
     */
    private static String mOrderId = "";
    /**
     * Shared between SDK callbacks: code 0 sets it, other codes clear it, and -500 reads it to
     * choose the reported result.
     */
    private static boolean paySuccess = false;
    private static String notifyUrl = "http://pay.example/v5/UcPayNotice/ucPayNotice/";

    public IAPOnlineUC(Context context){
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mIAPOnline = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // The key comes from the runtime class name, e.g. "IAPOnlineUC_notify_url", so a subclass
        // looks up its own key.
        final String key = mIAPOnline.getClass().getSimpleName() + "_notify_url";
        // A missing or empty entry keeps the default notify URL.
        if (cpInfo.containsKey(key) && !cpInfo.get(key).isEmpty()) {
            notifyUrl = cpInfo.get(key);
        }
        Log.d("NOTIFY_URL",notifyUrl);
    }



    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {

        if (mDebug) {
            LogD("payForProductParams: " + productInfo);
        }
        // All checks and the payment start run on the main thread, so payForProduct returns before
        // any result is reported.
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {

                // Checks run in this order and the first failure reports code 1 and stops, so a
                // null productInfo with no network is reported as a network error.
                if (!UCWrapper.isInited()) {
                    LogD("inited failed!");
                    payResult(1, "inited failed!");
                } else if (!UCWrapper.networkReachable(mActivity)) {
                    payResult(1, "Network not available!");
                } else if (productInfo == null) {
                    LogD("ProductInfo error!");
                    payResult(1, "ProductInfo error!");
                } else if (UCWrapper.isLogined()) {
                    addPayment(productInfo);
                } else {
                    // Payment continues only if this login succeeds; a failed login reports code
                    // 1.
                    UCWrapper.userLogin(mActivity, new ILoginCallback() {
                        @Override
                        public void onSuccessed(int resultCode, String msg) {
                            addPayment(productInfo);
                        }
                        @Override
                        public void onFailed(int errorCode, String msg) {
                            payResult(1, "Login failed");
                        }
                    });
                }
        }});
    }

    private void addPayment(Hashtable<String, String> productInfo) {
        try {
            final String productId = productInfo.get("Product_Id");
            final String productPrice = productInfo.get("Product_Price");
            final String productName = productInfo.get("Product_Name");
            final String productCount = productInfo.get("Product_Count");
            final String role_id = productInfo.get("Role_Id");
            final String roleName = productInfo.get("Role_Name");
            final String serverId = productInfo.get("Server_Id");
            final String grade = productInfo.get("Role_Grade");
            // Role_Grade and EXT are optional; any other missing field reports code 4 and sends no
            // request.
            if (productId == null || productPrice == null || productName == null
                    || productCount == null || role_id == null || roleName == null
                    || serverId == null) {
                payResult(4, "something is null");
                return;
            }
            final String ext = productInfo.get("EXT");
            // Total is unit price times count, e.g. "6.5" and "3" give 19.5; a non-numeric value
            // throws here and is reported by the catch below with code 1.
            final float money = Float.parseFloat(productPrice) * Integer.parseInt(productCount);
            // Two decimals, zero-padded to at least three characters: 19.5 becomes "19.50" and 0.5
            // becomes "0.50".
            final String moneyStr = String.format("%1$03.2f", money);

            Hashtable<String, String> getOrderIdParams = new Hashtable<String, String>();
            getOrderIdParams.put("uapi_key", UCWrapper.getUApiKey());
            getOrderIdParams.put("uapi_secret", UCWrapper.getUApiSecret());
            getOrderIdParams.put("order_type", ORDER_TYPE);
            getOrderIdParams.put("money", moneyStr);
            // user_id is added only while the login flag holds, which the checks in payForProduct
            // normally ensure.
            if (UCWrapper.isLogined()) {
                getOrderIdParams.put("user_id", UCWrapper.getUserID());
            }
            getOrderIdParams.put("game_user_id", role_id);
            getOrderIdParams.put("game_server_id", serverId);
            getOrderIdParams.put("product_id", productId);
            getOrderIdParams.put("product_name", productName);
            getOrderIdParams.put("coin_num", productCount);

            // private_data is sent only when EXT is non-empty.
            if (ext != null && ext.length() > 0) {
                getOrderIdParams.put("private_data", ext);
            }
            if (mDebug) {
                // the secret is kept out of the log
                Hashtable<String, String> logParams = new Hashtable<String, String>(getOrderIdParams);
                logParams.remove("uapi_secret");
                LogD("getOrderIdParams:" + logParams.toString());
            }

            // The order id arrives asynchronously. Every failure path in the listener reports code
            // 1.
            IAPWrapper.getPayOrderId(mActivity, getOrderIdParams, new SdkHttpListener() {
                @Override
                public void onResponse(String responseString) {
                    LogD("getOrderIdResponse:" + responseString);
                    try {
                        JSONObject response = new JSONObject(responseString);
                        // A missing status or data field throws JSONException, which the catch
                        // below reports as a failure.
                        if (response.getString("status").equals("ok")){

                            // Stored before the payment starts because payOnline reads it from the
                            // static field rather than taking it as an argument.
                            mOrderId = response.getJSONObject("data").getString("order_id");
                            // payOnline is started on the main thread, whatever thread delivered
                            // the response.
                            PluginWrapper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    payOnline(money, roleName, role_id, grade, serverId, ext);
                                }
                            });
                        }else{
                            payResult(1, "getPayOrderId faild");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        payResult(1, "getPayOrderId faild" + e.toString());
                    }
                }

                @Override
                public void onError() {
                    payResult(1, "getPayOrderId->onError");
                }
            });
        } catch (Exception e) {
            LogE("Error during payment", e);
            payResult(1, "getPayOrderId faild " + e.toString());
        }
    }

    private static void payOnline(final float money,
                                      String strRole_Name,
                                      final String strRole_Id,
                                      String strRole_Grade,
                                      String serverId,
                                      final String strExt) {
        PaymentInfo payInfo = new PaymentInfo();
        // The server order id travels with the payment as its custom info.
        payInfo.setCustomInfo(mOrderId);
        payInfo.setRoleId(strRole_Id);
        payInfo.setRoleName(strRole_Name);
        payInfo.setServerId(0);
        payInfo.setAmount(money);
        payInfo.setGrade(strRole_Grade);
        payInfo.setNotifyUrl(notifyUrl);
        // Cleared so that a success from an earlier payment cannot be reported for this one.
        paySuccess = false;

        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                try {
                    UCGameSDK.defaultSDK().pay(mActivity, payInfo,
                            new UCCallbackListener<OrderInfo>() {
                                public void callback(int code, OrderInfo order) {
                                    Log.d("callback", String.valueOf(code));
                                    // A result is reported only on -500. For example, callback 0
                                    // followed by -500 reports 0, while -500 alone, or 0 then
                                    // another code then -500, reports 1.
                                    switch (code) {
                                        case 0:
                                            //success
                                            paySuccess = true;
                                            break;
                                        case -500:
                                            if (paySuccess) {
                                                payResult(0, "");
                                            } else {
                                                payResult(1, "");
                                            }
                                            break;
                                        default:
                                            //fail
                                            paySuccess = false;
                                            break;
                                    }

                                }
                            });
                } catch (UCCallbackListenerNullException e) {
                    // Raised by the SDK call when it rejects the listener; reported as failure 1.
                    payResult(1, "Unknown Error");
                }
            }});
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    @Override
    public String getSDKVersion() {
    	return UCWrapper.getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
    	return UCWrapper.getPluginVersion();
    }

    @Override
    public String getPluginId() {
    	return UCWrapper.getPluginId();
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Logs regardless of mDebug, unlike LogD.
     */
    private void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    private static void LogD(String msg) {
        if (mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * Reports against mIAPOnline, the most recently constructed instance, and logs only when
     * mDebug is on.
     */
    private static void payResult(int ret, String msg) {
        IAPWrapper.onPayResult(mIAPOnline, ret, msg);
        LogD("payResult: " + ret + " msg : " + msg);
    }
}
