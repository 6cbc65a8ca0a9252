/*
 * Keeps the battery level from the system's broadcasts and hands each change to the game.
 */
package com.jiguang.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryListener {

    private final Context mContext;
    /**
     * Starts at -1, so the first reading that differs from -1 is sent to the game.
     */
    private int mLevel = -1;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Turns the raw level into a percentage: level 45 on scale 50 gives 45 * 100 / 50 =
            // 90; Math.max stops a zero scale from dividing by zero, and only a changed percentage
            // is sent.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / Math.max(scale, 1);
            if (level != mLevel) {
                mLevel = level;
                SdkMgr.Call("onBatteryChanged", String.valueOf(level));
            }
        }
    };

    public BatteryListener(Context context) {
        mContext = context;
    }

    public void register() {
        // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current state at
        // once; unregister must follow a register, or the system throws.
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unregister() {
        mContext.unregisterReceiver(mReceiver);
    }
}
