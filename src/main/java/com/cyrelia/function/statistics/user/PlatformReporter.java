/*
 * Reports the game's own events and its role changes to the SQ platform.
 */
package com.cyrelia.function.statistics.user;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class PlatformReporter {

    /**
     * One shared reporter, so the role set by one caller is the role that every later role event
     * reads.
     */
    private static final PlatformReporter sInstance = new PlatformReporter();

    private RoleInfoBean mRoleInfo;

    public static PlatformReporter getInstance() {
        return sInstance;
    }

    public void report(String event, String describe, Map<String, Object> params) {
        // params is copied, so adding describe never changes the caller's map. A describe key
        // already in params is overwritten.
        Map<String, Object> values = params == null ? new HashMap<>() : new HashMap<>(params);
        values.put("describe", describe);
        EventReporter.getInstance().report(event, values);
    }

    public void setRoleInfo(RoleInfoBean roleInfo) {
        // The role is kept until it is replaced; each role event reads whichever role was set
        // last.
        mRoleInfo = roleInfo;
    }

    /** @param action 0 创角, 1 升级, 2 角色登录 */
    public void reportRoleInfoEvent(int action) {
        // With no role set, the event carries only the action. Otherwise action is written into
        // toMap's result, so that map has to be mutable.
        Map<String, Object> values = mRoleInfo == null ? new HashMap<>() : mRoleInfo.toMap();
        values.put("action", action);
        EventReporter.getInstance().report("role_info", values);
    }
}
