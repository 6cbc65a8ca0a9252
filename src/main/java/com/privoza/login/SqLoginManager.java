/*
 * The official channel's account screens: a login dialog whose guest login signs in with the SQ
 * server, and an account dialog with logout. Results go to the listener by LoginResultListener's
 * types.
 */
package com.privoza.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.sq.SqHttpCallback;
import com.cyrelia.common.net.sq.SqHttpHelper;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SqResUtilEx;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.login.LoginResultListener.Type;
import com.cyrelia.popup.PopupHttpHelper;
import com.cyrelia.popup.SqPopupManager;
import com.privoza.official.R;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sqnetwork.voly.VolleyError;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;

public class SqLoginManager {

    private static final String TAG = "【Login】";

    private static final SqLoginManager sInstance = new SqLoginManager();

    /**
     * Weak, so the singleton does not keep the activity alive; each dialog method does nothing
     * once the activity is gone, or before init has run.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);
    /**
     * Must be set before any dialog result, because onSuccess and onFailed are called on it with
     * no null check.
     */
    private LoginResultListener mListener;

    public static SqLoginManager getInstance() {
        return sInstance;
    }

    /**
     * Must run before the dialog methods; a later call replaces the activity they show on.
     */
    public void init(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void setSqResultListener(LoginResultListener listener) {
        mListener = listener;
    }

    /** Shows the announcements one after another, then the login. */
    public void beforeLogin(List<PopupHttpHelper.PopupBean> announcements) {
        Activity activity = mActivity.get();
        if (activity != null) {
            // showInTurn runs login only after the last announcement closes, and an empty list
            // logs in at once.
            SqPopupManager.showInTurn(activity, announcements, 0, this::login);
        }
    }

    public void login() {
        showLoginDialog(Type.LOGIN);
    }

    public void changeAccount() {
        showLoginDialog(Type.CHANGE_ACCOUNT);
    }

    /**
     * LOGIN and CHANGE_ACCOUNT share this dialog; the type only travels to the listener along with
     * the outcome.
     */
    private void showLoginDialog(final Type type) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Close cancels the dialog, and any cancel, back included, reports CLOSE_DIALOG with an
        // empty bundle as a success; the guest button dismisses without cancelling, so it reports
        // no close.
        new AlertDialog.Builder(activity)
                .setTitle(SqResUtilEx.getStringById(R.string.sq_login_title))
                .setPositiveButton(SqResUtilEx.getStringById(R.string.sq_login_guest), (dialog, which) -> guestLogin(type))
                .setNegativeButton(SqResUtilEx.getStringById(R.string.sq_close), (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> mListener.onSuccess(Type.CLOSE_DIALOG, new Bundle()))
                .show();
    }

    private void guestLogin(final Type type) {
        SqHttpHelper.post(UrlSqPlatform.LOGIN_GUEST, null, new SqHttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The current user is stored before the listener is told, so code reacting to the
                // success can read it from UserInfoManager; absent fields become empty strings.
                UserInfo user = new UserInfo(data.optString("uid"), data.optString("token"), data.optString("type"));
                UserInfoManager.getInstance().setCurrentUser(user);
                SqLogUtil.i(TAG + "登录成功, uid=" + user.uid);
                mListener.onSuccess(type, LoginResultListener.convert2Bundle(user));
            }

            @Override
            public void onServerError(int state, String msg) {
                fail(state + ", " + msg);
            }

            @Override
            public void onRequestError(int statusCode, String errorMsg, VolleyError error) {
                fail(errorMsg);
            }

            // Server errors pass state and message, as "3, bad token", while request errors pass
            // only the error message; both reach onFailed under the bundle key msg.
            private void fail(String msg) {
                SqLogUtil.e(TAG + "登录失败, " + msg);
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                mListener.onFailed(type, bundle);
            }
        });
    }

    /** Shows the current account; logout clears it, closing reports the account's connection. */
    public void manageAccount() {
        Activity activity = mActivity.get();
        final UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        if (activity == null) {
            return;
        }
        // With no current user, the login dialog is shown instead of the account dialog.
        if (user == null) {
            login();
            return;
        }
        // Logout clears the user before reporting ACCOUNT_LOGOUT with the old user's data; close
        // or back reports MANAGE_ACCOUNT_CONNECT while the user stays signed in.
        new AlertDialog.Builder(activity)
                .setTitle(SqResUtilEx.getStringById(R.string.sq_account_title))
                .setMessage(activity.getString(R.string.sq_account_info, user.uid, user.type))
                .setPositiveButton(SqResUtilEx.getStringById(R.string.sq_logout), (dialog, which) -> {
                    UserInfoManager.getInstance().clearCurrentUser();
                    mListener.onSuccess(Type.ACCOUNT_LOGOUT, LoginResultListener.convert2Bundle(user));
                })
                .setNegativeButton(SqResUtilEx.getStringById(R.string.sq_close), (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> mListener.onSuccess(Type.MANAGE_ACCOUNT_CONNECT,
                        LoginResultListener.convert2Bundle(user)))
                .show();
    }

    /** Its dialogs start no other screen, so no result is theirs. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SqLogUtil.v(TAG + "onActivityResult " + requestCode + ", " + resultCode);
    }
}
