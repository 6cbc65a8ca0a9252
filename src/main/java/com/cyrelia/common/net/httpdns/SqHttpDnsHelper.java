/*
 * Resolves the SQ server's host ahead of the first request, so the system's DNS cache holds it.
 */
package com.cyrelia.common.net.httpdns;

import android.net.Uri;

import com.cyrelia.common.net.UrlSqPlatform;
import com.sq.sdk.tool.util.SqLogUtil;

import java.net.InetAddress;

public class SqHttpDnsHelper {

    private static final SqHttpDnsHelper sInstance = new SqHttpDnsHelper();

    public static SqHttpDnsHelper getInstance() {
        return sInstance;
    }

    public void initHttpDns() {
        final String host = Uri.parse(UrlSqPlatform.HOST).getHost();
        new Thread(() -> {
            try {
                SqLogUtil.d("【HttpDns】" + host + " -> " + InetAddress.getByName(host).getHostAddress());
            } catch (Exception e) {
                SqLogUtil.w("【HttpDns】解析失败 " + host + ", " + e);
            }
        }, "sq-dns").start();
    }
}
