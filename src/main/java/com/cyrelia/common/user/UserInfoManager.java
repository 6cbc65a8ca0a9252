/*
 * Holds the current user and the current role. With RAM enabled the user is also put in the
 * SDK's common RAM data, which every request reads.
 */
package com.cyrelia.common.user;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;

public class UserInfoManager {

    private static final UserInfoManager sInstance = new UserInfoManager();

    /**
     * Observers see role changes, but several postValue calls from background threads may merge,
     * so an observer can miss an intermediate role.
     */
    private final MutableLiveData<RoleInfoBean> mRoleInfoLiveData = new MutableLiveData<>();
    private volatile UserInfo mCurrentUser;
    private volatile RoleInfoBean mCurrentRoleInfo;
    /**
     * Off by default. Set it before setCurrentUser, because a user set earlier is not copied into
     * the RAM store later.
     */
    private boolean mRamEnable;

    public static UserInfoManager getInstance() {
        return sInstance;
    }

    public void setRamEnable(boolean enable) {
        mRamEnable = enable;
    }

    public UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    /**
     * With RAM on, a null user removes uid and token from the store, since put removes on null.
     * Later requests then carry no user.
     */
    public void setCurrentUser(UserInfo user) {
        mCurrentUser = user;
        if (mRamEnable) {
            SqSdkCommonDataRam.getInstance().put(SqSdkCommonDataRam.KEY_UID, user == null ? null : user.uid);
            SqSdkCommonDataRam.getInstance().put(SqSdkCommonDataRam.KEY_TOKEN, user == null ? null : user.token);
        }
    }

    public void clearCurrentUser() {
        setCurrentUser(null);
    }

    public RoleInfoBean getCurrentRoleInfo() {
        return mCurrentRoleInfo;
    }

    public void setCurrentRoleInfo(RoleInfoBean roleInfo) {
        mCurrentRoleInfo = roleInfo;
        // setValue may only run on the main thread; postValue lets other threads set the role,
        // delivered later on the main thread. mCurrentRoleInfo is updated at once either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mRoleInfoLiveData.setValue(roleInfo);
        } else {
            mRoleInfoLiveData.postValue(roleInfo);
        }
    }

    public LiveData<RoleInfoBean> getCurrentRoleInfoLiveData() {
        return mRoleInfoLiveData;
    }
}
