/*
 * Counts the touches on each screen of the app and reports the count when the screen pauses.
 */
package com.cyrelia.touch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.util.SQContextWrapper;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class TouchReporter implements Application.ActivityLifecycleCallbacks {

    private static final TouchReporter sInstance = new TouchReporter();

    /**
     * Weak keys let a finished activity and its counter be collected without onActivityDestroyed
     * doing anything; the one-element array is the mutable counter that the window proxy
     * increments.
     */
    private final Map<Activity, int[]> mCounts = new WeakHashMap<>();

    public static TouchReporter getInstance() {
        return sInstance;
    }

    public void init() {
        Application application = (Application) SQContextWrapper.getApplicationContext();
        // Unregistering first means a repeated init leaves one registration, so later activities
        // are not wrapped twice and their touches are not counted twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final int[] count = new int[1];
        mCounts.put(activity, count);
        // Every Window.Callback method passes through the proxy to the original callback; only
        // dispatchTouchEvent with ACTION_DOWN adds one, so a tap made of down, moves and up counts
        // once.
        final Window.Callback origin = activity.getWindow().getCallback();
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class<?>[]{Window.Callback.class},
                (proxy, method, args) -> {
                    if ("dispatchTouchEvent".equals(method.getName())
                            && ((MotionEvent) args[0]).getActionMasked() == MotionEvent.ACTION_DOWN) {
                        count[0]++;
                    }
                    return method.invoke(origin, args);
                }));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        int[] count = mCounts.get(activity);
        // An activity created before init has no counter and is ignored, and a zero count sends
        // nothing; the count resets before reporting, so 5 taps, a pause, 2 taps and a pause
        // report 5, then 2.
        if (count != null && count[0] > 0) {
            Map<String, Object> values = new HashMap<>();
            values.put("screen", activity.getClass().getName());
            values.put("touches", count[0]);
            count[0] = 0;
            EventReporter.getInstance().report("touch", values);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
