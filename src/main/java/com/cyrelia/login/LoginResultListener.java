/*
 * Defines the callback contract for login, account switching, logout, dialog close and
 * account-link management. It also provides bundle keys and two helpers that pack a login type or
 * a user into the Bundle those callbacks carry.
 */
package com.cyrelia.login;

import android.os.Bundle;

import com.cyrelia.common.base.LoginType;
import com.cyrelia.common.user.IUserInfo;

/**
 * @description: 登录 注销 切换账号等事件的回调接口
 */

public interface LoginResultListener {
    String BUNDLE_KEY_LOGIN_TYPE = "login_type";
    String BUNDLE_KEY_LOGIN_CODE = "login_code";

    String BUNDLE_KEY_USER_ID = "user_id";
    String BUNDLE_KEY_TOKEN = "token";

    enum Type {
        LOGIN,//登录

        CHANGE_ACCOUNT,//切换账号
        ACCOUNT_LOGOUT,// 账号注销

        CLOSE_DIALOG,

        MANAGE_ACCOUNT_CONNECT,//账号绑定管理

    }

    void onSuccess(Type type, Bundle data);

    void onFailed(Type type, Bundle data);

    /**
     * A null loginType gives an empty Bundle, never null. The numeric code is stored as a string
     * through String.valueOf.
     */
    static Bundle  convert2Bundle(LoginType loginType){
        Bundle dataBundle = new Bundle();
        if(loginType != null){
            dataBundle.putString(BUNDLE_KEY_LOGIN_CODE, String.valueOf(loginType.code));
            dataBundle.putString(BUNDLE_KEY_LOGIN_TYPE, loginType.name);
        }
        return dataBundle;
    }
     /**
      * Puts type, uid and token under their keys. A null user gives an empty Bundle, so readers
      * must allow for missing keys.
      */
     static Bundle  convert2Bundle(IUserInfo userInfo){
      final   Bundle dataBundle = new Bundle();
          if(userInfo != null){
              dataBundle.putString(LoginResultListener.BUNDLE_KEY_LOGIN_TYPE, userInfo.getType());
              dataBundle.putString(LoginResultListener.BUNDLE_KEY_USER_ID, userInfo.getUid());
              dataBundle.putString(LoginResultListener.BUNDLE_KEY_TOKEN, userInfo.getToken());

          }
          return dataBundle;
      }
}
