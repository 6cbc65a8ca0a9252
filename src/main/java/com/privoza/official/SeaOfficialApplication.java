/*
 * Sets up locale wrapping, shared context helpers and plugins when the process starts, and exposes
 * the Application through a static instance.
 */
package com.privoza.official;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.util.SQContextWrapper;
import com.cyrelia.function.init.InitRepo;
import com.cyrelia.language.MultiLanguages;
import com.cyrelia.plugin.PluginManager;

public class SeaOfficialApplication extends Application {

    public static volatile SeaOfficialApplication sInstance;

    public static SeaOfficialApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before super so the instance is reachable during base context setup; the
        // framework gets the language-wrapped context, while SQContextWrapper and SpUtils receive
        // the unwrapped base.
        sInstance = this;
        super.attachBaseContext(MultiLanguages.attach(base));
        SQContextWrapper.init(base);
        SpUtils.getInstance().setContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // InitRepo is created before PluginManager, so plugins start after init state exists.
        InitRepo.getInstance().onApplicationCreate(this);
        PluginManager.getInstance().onApplicationCreate(this);
        if (sInstance == null) {
            sInstance = this;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
            // Android; a null intent passes to super unchanged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
}
