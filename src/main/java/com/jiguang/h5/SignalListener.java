/*
 * Hands the phone's signal level (0 to 4) to the game on each change, from TelephonyManager.
 */
package com.jiguang.h5;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalListener extends PhoneStateListener {

    public SignalListener(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        SdkMgr.Call("onSignalChanged", String.valueOf(signalStrength.getLevel()));
    }
}
