/*
 * The user that the SQ server logged in.
 */
package com.cyrelia.common.user;

/**
 * Immutable: the public final fields and the getters give the same values. Through
 * UserInfoManager, uid and token become the uid and token request fields.
 */
public class UserInfo implements IUserInfo {

    public final String uid;
    public final String token;
    public final String type;

    public UserInfo(String uid, String token, String type) {
        this.uid = uid;
        this.token = token;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getToken() {
        return token;
    }
}
