/*
 * The SQ platform server's urls, built from the host setting (R.string.sq_server_host).
 */
package com.cyrelia.common.net;

import com.cyrelia.common.util.SQContextWrapper;
import com.privoza.official.R;

/**
 * All fields stay null until setUpHost runs, so it must be called before any request uses them.
 * Each one is the host plus a fixed path.
 */
public final class UrlSqPlatform {

    public static String HOST;
    public static String ACTIVE;
    public static String CHANNEL_ACTIVE;
    public static String LOGIN_GUEST;
    public static String PAY_ORDER;
    public static String PAY_VERIFY;
    public static String REPORT_EVENT;
    public static String REPORT_SHARE;
    public static String REPORT_AD;
    public static String DYNAMIC_FUNCTION;
    public static String CUSTOMER_SERVICE_V3;

    private UrlSqPlatform() {}

    /**
     * SQContextWrapper must already hold the application context. For a host value h, LOGIN_GUEST
     * becomes h + "/user/guest", so a host ending in a slash would give a double slash.
     */
    public static void setUpHost() {
        HOST = SQContextWrapper.getApplicationContext().getString(R.string.sq_server_host);
        ACTIVE = HOST + "/sdk/active";
        CHANNEL_ACTIVE = HOST + "/sdk/channel/active";
        LOGIN_GUEST = HOST + "/user/guest";
        PAY_ORDER = HOST + "/pay/order";
        PAY_VERIFY = HOST + "/pay/verify";
        REPORT_EVENT = HOST + "/report/event";
        REPORT_SHARE = HOST + "/report/share";
        REPORT_AD = HOST + "/report/ad";
        DYNAMIC_FUNCTION = HOST + "/dynamic/call";
        CUSTOMER_SERVICE_V3 = HOST + "/service/v3";
    }
}
