/*
 * The announcements shown before login, from the activation config.
 */
package com.cyrelia.common.data.bean;

import com.cyrelia.popup.PopupHttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder: every caller of getInstance shares the one instance created when the class
 * loads.
 */
public class SqAnnouncementBean {

    private static final SqAnnouncementBean sInstance = new SqAnnouncementBean();

    /**
     * Starts as an empty list, so readers get no announcements, not null, before any set.
     * setBeforeLogin stores the given reference itself, null included.
     */
    private List<PopupHttpHelper.PopupBean> mBeforeLogin = new ArrayList<>();

    public static SqAnnouncementBean getInstance() {
        return sInstance;
    }

    public List<PopupHttpHelper.PopupBean> getBeforeLogin() {
        return mBeforeLogin;
    }

    public void setBeforeLogin(List<PopupHttpHelper.PopupBean> beforeLogin) {
        mBeforeLogin = beforeLogin;
    }
}
