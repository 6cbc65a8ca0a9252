/*
 * Whether Google Play Points products are delivered, from the activation config.
 */
package com.cyrelia.common.data.bean;

public class SqGppConfigBean {

    private static final SqGppConfigBean sInstance = new SqGppConfigBean();

    private boolean mEnable;

    public static SqGppConfigBean getInstance() {
        return sInstance;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }
}
