/*
 * Tracks the Activity in the foreground, from the application's start.
 */
package com.cyrelia.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * A single process-wide listener that holds a weak reference, so an Activity it tracks can still
 * be collected after the system drops it.
 */
public final class SqAtyRef implements Application.ActivityLifecycleCallbacks {

    private static final SqAtyRef sInstance = new SqAtyRef();

    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static SqAtyRef getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        // Unregistering first means that a repeated init leaves one registration, not two that
        // would each get every callback.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both creation and resume overwrite the reference, so the Activity most recently created
        // or resumed wins, even before it is visible.
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This clears only when the destroyed Activity is the tracked one, so destroying an older
        // Activity behind it keeps the current reference.
        if (mActivity.get() == activity) {
            mActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
