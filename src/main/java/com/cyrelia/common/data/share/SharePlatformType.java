/*
 * Where a share goes: an app, by its package, or the system's chooser.
 */
package com.cyrelia.common.data.share;

public enum SharePlatformType {
    FACEBOOK("com.facebook.katana"),
    LINE("jp.naver.line.android"),
    SYSTEM(null);

    public final String packageName;

    SharePlatformType(String packageName) {
        this.packageName = packageName;
    }
}
