/*
 * Queues a task on the Android main looper, where it runs later and never within the call, even
 * when called from the main thread.
 */
package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    /** Posts the task to the main (UI) thread, where the SDK's calls must be made. */
    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
