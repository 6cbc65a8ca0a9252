/*
 * The one path of the SDK's event reports: each event goes to the SQ server with its values and
 * the device, user and role held at that time.
 */
package com.cyrelia.common.report;

import android.app.Application;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.common.user.UserInfoManager;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Single shared instance. Every report becomes one POST to REPORT_EVENT through SqHttpHelper, so
 * UrlSqPlatform.setUpHost must have run first.
 */
public class EventReporter {

    private static final EventReporter sInstance = new EventReporter();

    /**
     * Null until init. Before then the package field is left out of requests, because encode skips
     * null values.
     */
    private String mPackageName;

    public static EventReporter getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mPackageName = application.getPackageName();
    }

    public void reportAppStart() {
        report("app_start");
    }

    public Future<?> report(String event) {
        return report(event, null);
    }

    /**
     * values travel as one JSON string under the key values, e.g. {"cost_ms":750}, and a null map
     * sends {}. Role fields come from the role current at call time and are left out when none is
     * set.
     */
    public Future<?> report(final String event, Map<String, Object> values) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("package", mPackageName);
        params.put("values", new JSONObject(values == null ? new HashMap<>() : values).toString());
        RoleInfoBean role = UserInfoManager.getInstance().getCurrentRoleInfo();
        if (role != null) {
            params.put("role_id", role.getRoleId());
            params.put("server_id", role.getServerId());
            params.put("role_level", role.getRoleLevel());
        }
        // Results are only logged. The returned Future completes when the background request is
        // done; this logging runs later on the main looper.
        return SqHttpHelper.post(UrlSqPlatform.REPORT_EVENT, params, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SqLogUtil.v("【Report】" + event + "上报成功");
            }

            @Override
            public void onServerError(int state, String msg) {
                SqLogUtil.w("【Report】" + event + "上报异常, " + state + ", " + msg);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                SqLogUtil.w("【Report】" + event + "上报失败, " + errorMsg);
            }
        });
    }
}
