/*
 * Reports the role events that the game gives.
 */
package com.cyrelia.common.report;

import com.cyrelia.common.data.bean.RoleInfoBean;

/**
 * Each public method posts one named event carrying the role's five fields.
 */
public final class RoleReporter {

    private RoleReporter() {}

    public static void reportRoleCreated(RoleInfoBean role) {
        report("role_create", role);
    }

    public static void reportRoleLogin(RoleInfoBean role) {
        report("role_login", role);
    }

    public static void reportRoleLevelUp(RoleInfoBean role) {
        report("role_level_up", role);
    }

    public static void reportRoleLogout(RoleInfoBean role) {
        report("role_logout", role);
    }

    public static void reportTutorialCompletion(RoleInfoBean role) {
        report("tutorial_completion", role);
    }

    /**
     * A null role sends the event with values {}, since EventReporter turns a null map into an
     * empty one. The current role from UserInfoManager is still added separately.
     */
    private static void report(String event, RoleInfoBean role) {
        EventReporter.getInstance().report(event, role == null ? null : role.toMap());
    }
}
