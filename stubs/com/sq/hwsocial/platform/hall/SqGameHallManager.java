/*
 * Stand-in for the maker's game hall (its pages are not available here): each call shows a dialog
 * naming the hall page asked for.
 */
package com.sq.hwsocial.platform.hall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

public final class SqGameHallManager {

    private static final SqGameHallManager sInstance = new SqGameHallManager();

    private Application mApplication;

    public static SqGameHallManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mApplication = activity.getApplication();
    }

    public void startHome(Activity activity) {
        show(activity, "Game hall: home");
    }

    public void startBanner(Activity activity) {
        show(activity, "Game hall: banner");
    }

    public void startBoard(Activity activity, int boardId) {
        show(activity, "Game hall: board " + boardId);
    }

    private void show(Activity activity, String page) {
        new AlertDialog.Builder(activity).setTitle(page)
                .setMessage(mApplication == null ? "not initialized" : mApplication.getPackageName())
                .setPositiveButton("OK", null).show();
    }
}
