/*
 * The device's data sent with each request: its id, model, system and ad ids.
 */
package com.cyrelia.common.data.disk;

import android.os.Build;

import com.sq.sdk.tool.util.SpUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo {

    public interface RefreshCallback {
        void onRefresh(String deviceId);
    }

    private static final DeviceInfo sInstance = new DeviceInfo();

    private String mDeviceId;
    private String mAfId = "";
    private String mGaid = "";

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void setAfId(String afId) {
        mAfId = afId;
    }

    public void setGaid(String gaid) {
        mGaid = gaid;
    }

    /** The device id is made once and kept on disk, so it stays the same for this device. */
    public synchronized String getDeviceId() {
        if (mDeviceId == null) {
            mDeviceId = SpUtils.getInstance().getString("device_id", null);
            if (mDeviceId == null) {
                mDeviceId = UUID.randomUUID().toString();
                SpUtils.getInstance().putString("device_id", mDeviceId);
            }
        }
        return mDeviceId;
    }

    public void refreshDev(RefreshCallback callback) {
        mDeviceId = null;
        callback.onRefresh(getDeviceId());
    }

    public Map<String, Object> toParams() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("dev", getDeviceId());
        map.put("model", Build.MODEL);
        map.put("os", "android " + Build.VERSION.RELEASE);
        map.put("af_id", mAfId);
        map.put("gaid", mGaid);
        return map;
    }
}
