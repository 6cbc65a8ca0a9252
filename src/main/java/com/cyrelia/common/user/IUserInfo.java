/*
 * A logged-in user as the channel gives it.
 */
package com.cyrelia.common.user;

public interface IUserInfo {
    String getType();

    String getUid();

    String getToken();
}
