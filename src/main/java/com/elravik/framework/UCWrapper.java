/*
 * Holds UC SDK configuration and login state in static fields that IAPOnlineUC also reads. initSDK
 * reads the developer info once, maps its text settings to SDK enums, starts the SDK and registers
 * a logout listener. userLogin runs the SDK login, then exchanges the SDK session id for an access
 * token on the game server, which sets the login flag and user id. The init-success flag is set
 * from outside through setIsInited, and isIniting blocks repeated init calls until cleared through
 * setIsIniting. Logout results go to UserWrapper for the interface given to setUserInterface,
 * which must be set before logout events arrive.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UCWrapper{
    private static String mUApiKey;
    private static String mUApiSecret;
    private static String mUCCpID;
    private static String mUCGameID;
    private static String mUCApiKey;
    private static String mUCLogLevel;
    private static String mUCDebugMode;
    private static String mUCRechargeHistory;
    private static String mUCSwitchAccount;
    private static String mUCLoginUI;
    private static String mUCOrientation;
    private static String mUCOldAccountLogin;
    private static String mAuthLoginServer;

    /**
     * Set only by initSDK from UCOldAccountLogin. When true, userLogin fails at once without
     * calling the SDK.
     */
    private static boolean mIsSupportOldAccount = false;

    /**
     * Set true by a successful token response and false by a logout callback with code 0, or
     * directly through setLogined.
     */
    private static boolean sIsLogined;
    private static String sUid;

    private static boolean mIsInited;
    private static boolean mIsDebug;
    /**
     * isIniting blocks overlapping initSDK calls; isAuthing blocks a second token exchange while
     * one is pending.
     */
    private static boolean isIniting = false;
    private static boolean isAuthing = false;

    private static InterfaceUser mUserInterface;

    private static final String CHANNEL = "uc";
    private static final String PLUGIN_ID = "";
    private static final String PLUGIN_VERSION = "V2.0.0";
    private static final String SDK_VERSION = "";

    public static boolean initSDK(final Activity act, Hashtable<String, String> curInfo
                                            , UCCallbackListener ucCallbackListener) {

        boolean isSuccess = false;
        // Once initialized, later calls return true without rereading curInfo.
        if(isInited()){
            isSuccess = true;
            return isSuccess;
        }
        // A call made while another is in progress returns false. Nothing here clears isIniting,
        // so later calls stay blocked until setIsIniting(false) or setIsInited(true) is called.
        if(isIniting){return isSuccess;}

        isIniting = true;

        mUApiKey = curInfo.get("uApiKey");
        mUApiSecret = curInfo.get("uApiSecret");
        mAuthLoginServer = curInfo.get("oauthLoginServer");
        mUCCpID = curInfo.get("UCCpID");
        mUCGameID = curInfo.get("UCGameID");
        mUCApiKey = curInfo.get("UCApiKey");
        mUCLogLevel = curInfo.get("UCLogLevel");
        mUCDebugMode = curInfo.get("UCDebugMode");
        mUCRechargeHistory = curInfo.get("UCRechargeHistory");
        mUCSwitchAccount = curInfo.get("UCSwitchAccount");
        mUCLoginUI = curInfo.get("UCLoginUI");
        mUCOrientation = curInfo.get("UCOrientation");
        mUCOldAccountLogin = curInfo.get("UCOldAccountLogin");

        // Defaults kept when a setting is missing or unrecognized: no debug, no recharge query, no
        // account switch, ERROR logging, the default login face and landscape.
        boolean isDebugMode = false;
        boolean isQueryRecharge = false;
        boolean isSwitchAccount = false;
        UCLogLevel ucLogLevel = UCLogLevel.ERROR;
        UCLoginFaceType ucLoginFaceType = UCLoginFaceType.DEFAULT;
        UCOrientation ucOrientation = UCOrientation.LANDSCAPE;
        mIsSupportOldAccount = false;

        //log level
        if ("WARN".equals(mUCLogLevel)) {
            ucLogLevel = UCLogLevel.WARN;
        } else if ("DEBUG".equals(mUCLogLevel)) {
            ucLogLevel = UCLogLevel.DEBUG;
        } else if ("ERROR".equals(mUCLogLevel)) {
            ucLogLevel = UCLogLevel.ERROR;
        }

        //debug mode
        if ("false".equals(mUCDebugMode)) {
            isDebugMode = false;
        } else if ("true".equals(mUCDebugMode)) {
            isDebugMode = true;
        }
        //recharge history
        if("supportable".equals(mUCRechargeHistory)){
            isQueryRecharge = true;
        }else if("unsupported".equals(mUCRechargeHistory)){
            isQueryRecharge = false;
        }
        //switch account
        if("supportable".equals(mUCSwitchAccount)){
            isSwitchAccount = true;
        }else if("unsupported".equals(mUCSwitchAccount)){
            isSwitchAccount = false;
        }
        //Login ui
        if ("简版登录界面".equals(mUCLoginUI)) {
            ucLoginFaceType = UCLoginFaceType.USE_WIDGET;
        } else if ("标准版登录界面".equals(mUCLoginUI)) {
            ucLoginFaceType = UCLoginFaceType.USE_STANDARD;
        }
        //orientation
        if ("landscape".equals(mUCOrientation)) {
            ucOrientation = UCOrientation.LANDSCAPE;
        } else if ("portrait".equals(mUCOrientation)) {
            ucOrientation = UCOrientation.PORTRAIT;
        }
        //old account
        if ("false".equals(mUCOldAccountLogin)) {
            mIsSupportOldAccount = false;
        } else if ("true".equals(mUCOldAccountLogin)) {
            mIsSupportOldAccount = true;
        }

        // Every key must be present even though unrecognized values fall back to defaults. Any
        // null skips SDK init and returns false.
        if (mUCCpID != null && mUCGameID != null && mUCApiKey != null
        && mUCLogLevel != null && mUCDebugMode != null && mUCRechargeHistory != null
        && mUCSwitchAccount != null && mUCLoginUI != null && mUCOrientation != null
        && mUCOldAccountLogin != null && mAuthLoginServer != null && mUApiKey != null
        && mUApiSecret != null) {

            // These parse before the try block, so a non-numeric id throws NumberFormatException
            // out of initSDK with isIniting left true.
            int gameId = Integer.parseInt(mUCGameID);
            int cpId = Integer.parseInt(mUCCpID);
            GameParamInfo gpi = new GameParamInfo();
            gpi.setCpId(cpId);
            gpi.setGameId(gameId);
            gpi.setServerId(0);
            gpi.setFeatureSwitch(new FeatureSwitch(isQueryRecharge, isSwitchAccount));

            // The login face and orientation are applied before the SDK is initialized.
            UCGameSDK.defaultSDK().setLoginUISwitch(ucLoginFaceType);
            UCGameSDK.defaultSDK().setOrientation(ucOrientation);

            try {
                UCGameSDK.defaultSDK().initSDK(act, ucLogLevel, isDebugMode, gpi, ucCallbackListener);
                // Code 0 clears the login flag and reports action 7 with the SDK message. Code -11
                // reports 8 with a fixed message, and every other code reports 8 with the SDK
                // message.
                UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                    @Override
                    public void callback(int i, String s) {
                        System.out.println(i +s);
                        switch (i)
                        {
                            case 0:
                                UCWrapper.setLogined(false);
                                UserWrapper.onActionResult(mUserInterface, 7, s);
                                break;
                            case -11:
                                UserWrapper.onActionResult(mUserInterface, 8, "you have not logined");
                                break;
                            default:
                                UserWrapper.onActionResult(mUserInterface, 8, s);
                                break;
                        }
                    }
                });

            } catch (Exception e) {
                // An exception during SDK init is only logged. The return value still comes from
                // mIsInited.
                Log.e("UCWrapper", "init failed " + e.getMessage());
                e.printStackTrace();
            }
            // Reflects mIsInited at this moment, so it is true only if setIsInited(true) has
            // already run, for example from a callback invoked before initSDK returned.
            isSuccess = mIsInited;
        } else {
            Log.e("UcWrapper", "DeveloperInfo something is null.");
            // keys and secrets are kept out of the log
            Hashtable<String, String> logInfo = new Hashtable<String, String>(curInfo);
            logInfo.remove("uApiSecret");
            logInfo.remove("UCApiKey");
            Log.d("UcWrapper", "initParams: " + logInfo.toString());
        }
        return isSuccess;
    }

    public static boolean isInited() {
        return mIsInited;
    }

    public static void setIsIniting(boolean isIniting) {
        UCWrapper.isIniting = isIniting;
    }

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void setUserInterface(InterfaceUser userInterface) {
        mUserInterface = userInterface;
    }

    public static void userLogin(final Activity act, final ILoginCallback listener) {
        if (mIsSupportOldAccount) {
            listener.onFailed(-1, "old account login unsupported");
            return;
        }

        try {
            UCGameSDK.defaultSDK().login(act,
                    new UCCallbackListener<String>() {
                        public void callback(int code, String list) {
                            // Code 0 starts the token exchange unless one is already pending.
                            // Further successes during that time are dropped without any listener
                            // call.
                            if (code == 0) {
                                if(!UCWrapper.isAuthing){
                                    isAuthing = true;
                                    getAccessToken(act, getInfo(), listener);
                                }
                            } else if (code == -600) {
                                listener.onFailed(1, list);
                            } else {
                                listener.onFailed(code, list);
                            }

                        }
                    });
        } catch (UCCallbackListenerNullException e) {
            // A rejected listener is reported as code -1.
            listener.onFailed(-1, e.getMessage());
            e.printStackTrace();
        }
    }

    public static void setLogined(boolean value){
        sIsLogined = value;
    }
    public static void setIsInited(boolean IsInited){
        mIsInited = IsInited;
    }

    public static boolean isLogined() {
        return sIsLogined;
    }
    public static String getUserID() {
        return sUid;
    }

    public static String getUApiKey() {
        return mUApiKey;
    }
    public static String getUApiSecret() { return mUApiSecret;}

    public static String getSDKVersion()
    {
    	return SDK_VERSION;
    }

    public static String getPluginVersion()
    {
    	return PLUGIN_VERSION;
    }

    public static String getPluginId()
    {
    	return PLUGIN_ID;
    }

    /**
     * Returns false when there is no active network, or when the lookup throws.
     */
    public static boolean networkReachable(Context ctx) {
        boolean bRet = false;
        try {
            ConnectivityManager conn= (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();

            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Sends the SDK session to the login server and updates the login state from the response. The
     * listener receives 0 and the response's ext on success, or -1 on any failure.
     */
    private static void getAccessToken(Context context, Hashtable<String, String> params, final ILoginCallback listener) {
        if (mIsDebug) {
            // the secret is kept out of the log
            Hashtable<String, String> logParams = new Hashtable<String, String>(params);
            logParams.remove("uapi_secret");
            Log.d("UcWrapper", "getAccessTokenParams:" + logParams.toString());
        }
        UserWrapper.getAccessToken(context, params, new SdkHttpListener() {
            @Override
            public void onResponse(String responseString) {
                // Cleared on both the response and error paths so the next login can start an
                // exchange.
                isAuthing = false;
                if (mIsDebug) {
                    Log.d("UcWrapper", "getAccessToken response:" + responseString);
                }
                try {
                    JSONObject response = new JSONObject(responseString);
                    // On ok, the login flag is set first, then the user id is read from data.ucid.
                    // A missing field throws and is reported through onFailed.
                    if (response.getString("status").equals("ok")){
                        sIsLogined = true;
                        sUid = response.getJSONObject("data").getString("ucid");
                        String ext = response.optString("ext");
                        if (ext == null) {
                            ext = "";
                        }
                        listener.onSuccessed(0, ext);

                    }else{
                        listener.onFailed(-1, "status fail");
                    }
                }catch (JSONException e){
                    listener.onFailed(-1, e.getMessage());
                }

            }

            @Override
            public void onError() {
                isAuthing = false;
                listener.onFailed(-1, "getAccessToken onError");
            }



        });
    }

    /**
     * Built at call time, so it uses the SDK session id from the login that just succeeded along
     * with the stored server URL and credentials.
     */
    private static Hashtable<String, String> getInfo() {
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("server_url", mAuthLoginServer);
        info.put("channel", CHANNEL);
        info.put("uapi_key", mUApiKey);
        info.put("uapi_secret", mUApiSecret);
        info.put("sid", UCGameSDK.defaultSDK().getSid());
        return info;
    }

}
