/*
 * Reports the events that ad media attribute installs by, under the device's own report id.
 */
package com.cyrelia.media.statistics.event.reporter;

import android.app.Application;
import android.content.Context;

import com.cyrelia.common.report.EventReporter;
import com.sq.sdk.tool.util.SpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MediaReporter {

    private static final MediaReporter sInstance = new MediaReporter();

    /**
     * The id that every media report carries. It is null until init or setCustomId runs, and
     * setCustomId replaces it in memory only.
     */
    private String mCustomId;

    public static MediaReporter getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mCustomId = getUniqueId(application);
    }

    /** 自定义上报设备码, made once and kept on disk. */
    public String getUniqueId(Context context) {
        // The first call makes a random UUID and saves it under "media_unique_id". Later calls
        // return the saved value, so the id stays the same across launches.
        String id = SpUtils.getInstance().getString("media_unique_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SpUtils.getInstance().putString("media_unique_id", id);
        }
        return id;
    }

    public void setCustomId(Context context, String customId) {
        mCustomId = customId;
    }

    public void reportCreateRole() {
        // Sends only custom_id, so it holds whatever id init or setCustomId set last.
        EventReporter.getInstance().report("media_create_role", values());
    }

    public void reportLevelUp(String level) {
        Map<String, Object> values = values();
        values.put("level", level);
        EventReporter.getInstance().report("media_level_up", values);
    }

    /**
     * A new map is built per call, so reportLevelUp can add its level key without touching other
     * reports.
     */
    private Map<String, Object> values() {
        Map<String, Object> values = new HashMap<>();
        values.put("custom_id", mCustomId);
        return values;
    }
}
