/*
 * Connects the ElraVik user plugin interface to the UC game SDK. The constructor stores the
 * activity and itself in static fields, registers with UCWrapper and starts SDK initialization.
 * Later calls such as login and enterPlatform check the init flag that UCWrapper keeps. Each
 * action that drives the SDK is posted through PluginWrapper.runOnMainThread, so its outcome
 * arrives later as a numeric code via UserWrapper.onActionResult, not as a return value. Queries
 * such as isLogined and getUserID read UCWrapper directly on the calling thread.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter from the ElraVik user interface onto the UC game SDK. Results go back through
 * UserWrapper.onActionResult as numeric codes, and several entry points report nothing on some
 * outcomes.
 */
public class UserUC implements InterfaceUser{

    private static final String LOG_TAG = "UserUc";
    /**
     * Every key maps to an empty string, so isSupportFunction returns true for each listed name.
     * For example "logout" gives true and "pay" gives false.
     */
    private static final String SUPPORTFUNCTION_STRING = "{\"logout\":\"\",\"enterPlatform\":\"\",\"destroy\":\"\",\"showToolBar\":\"\",\"hideToolBar\":\"\",\"exit\":\"\",\"submitLoginGameRole\":\"\",\"enterVIP\":\"\"}";
    /**
     * These fields are static, so every constructor call overwrites them. All callbacks, even ones
     * started by an earlier instance, report against the latest mActivity and mUserInterface.
     */
    private static Activity mActivity = null;
    private static InterfaceUser mUserInterface = null;
    /**
     * Besides gating LogD, this flag is handed to UCWrapper.setIsDebug only inside login(), so
     * setDebugMode must run before login to reach the SDK.
     */
    private static boolean mDebug = false;

    /**
     * Logs through Log.e and also prints the stack trace. Only submitLoginGameRole uses it.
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
     * The context must be an Activity or the cast throws ClassCastException. Both static fields
     * are set before configDeveloperInfo, because the init callback reports through
     * mUserInterface.
     */
    public UserUC(Context context) {
        mActivity = (Activity) context;
        mUserInterface = this;
        UCWrapper.setUserInterface(this);
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    /**
     * The table is captured by the posted Runnable, so initSDK runs later on the main thread with
     * whatever mActivity holds at that moment.
     */
    private void configDeveloperInfo(Hashtable<String, String> curCPInfo) {
        LogD("initDeveloperInfo invoked " + curCPInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UCWrapper.initSDK(mActivity, curCPInfo, new UCCallbackListener<String>() {

                    @Override
                    public void callback(int code, String msg) {
                        // The initing flag is cleared before the switch, so it drops on success
                        // and on failure alike. Code 0 sets inited and reports 0; any other code
                        // clears inited and reports 1.
                        UCWrapper.setIsIniting(false);
                        switch (code) {
                            case 0:
                                UCWrapper.setIsInited(true);
                                Log.d("UserUC", "init successed");
                                UserWrapper.onActionResult(mUserInterface, 0, msg);
                                break;

                            default:
                                UCWrapper.setIsInited(false);
                                UserWrapper.onActionResult(mUserInterface, 1, msg);
                                Log.e(LOG_TAG, "initSDK failed!");
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login() {
        // If init has not succeeded, this reports 1 and does not retry initSDK. A later login only
        // proceeds once an init callback has set the inited flag.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (!UCWrapper.isInited()) {
                    UserWrapper.onActionResult(mUserInterface, 1, "initSDK fail!");
                } else {
                    UCWrapper.setIsDebug(mDebug);
                    UCWrapper.userLogin(mActivity, new ILoginCallback() {

                        @Override
                        public void onSuccessed(int code, String msg) {
                            UserWrapper.onActionResult(mUserInterface, 2, msg);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            // A failure code of 1 is reported as 6, and every other failure code
                            // as 5. Success is always reported as 2, whatever its code.
                            if (code == 1) {
                                UserWrapper.onActionResult(mUserInterface, 6,
                                        msg);
                            } else {
                                UserWrapper.onActionResult(mUserInterface, 5, msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isLogined() {
        return UCWrapper.isLogined();
    }

    @Override
    public String getUserID() {
        return UCWrapper.getUserID();
    }

    @Override
    public boolean isSupportFunction(String funcName) {
        JSONObject json;
        try {
            // The constant is parsed again on every call. A JSONException would fall through to
            // false.
            json = new JSONObject(SUPPORTFUNCTION_STRING);
            // isNull is true both for an absent key and for a JSON null, so only names present in
            // the list pass.
            if (!json.isNull(funcName)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public String getPluginId() {
        return UCWrapper.getPluginId();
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

    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Only a thrown exception is reported, as code 8 with its message. A normal return
                // sends nothing from here.
                try {
                    UCGameSDK.defaultSDK().logout();
                } catch (Exception e) {
                    UserWrapper.onActionResult(mUserInterface, 8, e.getMessage());
                }
            }
        });
    }

    public void exit() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UCGameSDK.defaultSDK().exitSDK(mActivity, new UCCallbackListener<String>() {

                    @Override
                    public void callback(int statusCode, String data) {
                        // -702: the user confirmed leaving the game
                        if (-702 == statusCode) {
                            // Status codes other than -702 are ignored, so no result is reported
                            // for them.
                            UserWrapper
                                    .onActionResult(mUserInterface, 12, "SDK_EXIT");
                            // The float button is removed only after code 12 has been sent.
                            UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
                        }
                    }
                });

            }
        });
    }

    /** Removes the float button, as exit() does once the user confirms. */
    public void destroy() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
            }
        });
    }

    public void showToolBar(int place) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener maps -700 to 9 and -701 to 10. Other status codes produce no
                    // report.
                    UCGameSDK.defaultSDK().createFloatButton(mActivity, new UCCallbackListener<String>() {

                        @Override
                        public void callback(int statuscode, String data) {
                            if (statuscode == -700) {
                                UserWrapper.onActionResult(mUserInterface, 9,
                                        data);
                            } else if (statuscode == -701) {
                                UserWrapper.onActionResult(mUserInterface, 10,
                                        data);
                            }
                        }
                    });

                    // position of the float button in percent of the screen
                    double x = 0, y = 0;
                    // Odd places sit at x=0 and even places at x=100. Places 1–2 are at y=0, 3–4
                    // at y=50 and 5–6 at y=100. For example, place 4 gives (100, 50). Any other
                    // value keeps (0, 0), the same as place 1.
                    switch (place) {
                        case 1:
                            x = 0;
                            y = 0;
                            break;
                        case 2:
                            x = 100;
                            y = 0;
                            break;
                        case 3:
                            x = 0;
                            y = 50;
                            break;
                        case 4:
                            x = 100;
                            y = 50;
                            break;
                        case 5:
                            x = 0;
                            y = 100;
                            break;
                        case 6:
                            x = 100;
                            y = 100;
                            break;
                    }
                    // The button is created before it is shown. If either call throws, the stack
                    // trace is printed and no result code is sent.
                    UCGameSDK.defaultSDK().showFloatButton(mActivity, x, y, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideToolBar() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Passing false hides the button. The coordinates match place 4 of
                    // showToolBar. A null-listener exception is only printed.
                    UCGameSDK.defaultSDK().showFloatButton(mActivity, 100, 50, false);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void enterPlatform() {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The init check comes first and reports 1, then the login check reports 5.
                    // The user center opens only when both pass.
                    if (!UCWrapper.isInited()) {
                        UserWrapper.onActionResult(mUserInterface, 1, "no inited");
                    } else {
                        if (!isLogined()) {
                            UserWrapper.onActionResult(mUserInterface, 5,
                                    "no login");
                        } else {
                            UCGameSDK.defaultSDK().enterUserCenter(mActivity, new UCCallbackListener<String>() {

                                @Override
                                public void callback(int statusCode, String s) {
                                    // Only status 0 is forwarded, as code 10. Any other status is
                                    // dropped.
                                    if (statusCode == 0) {
                                        LogD(String.valueOf(statusCode) + s);
                                        UserWrapper.onActionResult(mUserInterface,
                                                10, "");
                                    }
                                }
                            });
                            // Code 9 is sent as soon as enterUserCenter returns, without waiting
                            // for its callback. So 9 always precedes any 10 from the listener
                            // above.
                            UserWrapper
                                    .onActionResult(mUserInterface, 9, "");
                        }
                    }
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller's JSONObject is changed in place: non-null "dataType" and "ext" entries are
     * removed before submission. For example {"roleId":"a","dataType":1,"ext":"x"} is sent as
     * {"roleId":"a"} under "loginGameRole". A key holding JSON null is left in. No result code is
     * reported, and any exception, including a null argument, only goes to LogE.
     */
    public void submitLoginGameRole(final JSONObject jsonExData) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (!jsonExData.isNull("dataType")) {
                        jsonExData.remove("dataType");
                    }
                    if (!jsonExData.isNull("ext")) {
                        jsonExData.remove("ext");
                    }
                    LogD(jsonExData.toString());
                    UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
                } catch (Exception e) {
                    LogE("submitExtendData", e);
                }

            }
        });

    }

    public void enterVIP(String url) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Statuses -10 and -2 both report 18, and 0 reports 17. Other statuses report
                    // nothing.
                    UCGameSDK.defaultSDK().enterUI(mActivity, url, new UCCallbackListener<String>() {

                        @Override
                        public void callback(int statuscode, String data) {
                            if (statuscode == -10) {
                                UserWrapper.onActionResult(mUserInterface, 18,
                                        data);
                            } else if (statuscode == -2) {
                                UserWrapper.onActionResult(mUserInterface, 18,
                                        data);
                            } else if (statuscode == 0) {
                                UserWrapper.onActionResult(mUserInterface, 17,
                                        data);
                            }
                        }
                    });
                } catch (UCCallbackListenerNullException e) {
                    // A null-listener exception is reported with the same code 18 as the
                    // listener's failure statuses.
                    UserWrapper.onActionResult(mUserInterface, 18,
                            e.getMessage());
                }
            }
        });
    }
}
