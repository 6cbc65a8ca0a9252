/*
 * The game role that the game reports.
 */
package com.cyrelia.common.data.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Immutable role snapshot. All five fields are set once in the constructor and may be null, since
 * nothing checks them.
 */
public class RoleInfoBean {

    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;

    public RoleInfoBean(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    /**
     * A LinkedHashMap keeps the keys in the order server_id, server_name, role_id, role_name,
     * role_level. A null field still appears as a key with a null value.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        return map;
    }

    public String toMapString() {
        return toMap().toString();
    }

    /**
     * Prints the map form, e.g. {server_id=1, server_name=S1, role_id=9, role_name=A,
     * role_level=10}.
     */
    @Override
    public String toString() {
        return toMapString();
    }
}
