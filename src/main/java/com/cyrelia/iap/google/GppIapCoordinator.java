/*
 * Delivers Google Play Points products through the shared coordinator, to a role that can take
 * them.
 */
package com.cyrelia.iap.google;

import android.text.TextUtils;

import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.iap.IapContext;
import com.cyrelia.iap.base.IapCoordinator;
import com.sq.sdk.tool.util.SqLogUtil;

public class GppIapCoordinator {

    private final IapCoordinator mCoordinator;

    public GppIapCoordinator(IapCoordinator coordinator) {
        mCoordinator = coordinator;
    }

    /** Products are delivered to a role of a server, so both ids are needed. */
    public static boolean canDeliveryTo(RoleInfoBean role) {
        return role != null && !TextUtils.isEmpty(role.getRoleId()) && !TextUtils.isEmpty(role.getServerId());
    }

    public void queryAndConsume(IapContext ctx, IapCoordinator.CheckConsumeCallback callback, String tag) {
        SqLogUtil.d("【IAP PayWay】[" + tag + "] 查询并发放, " + ctx);
        mCoordinator.queryAndConsume(ctx, callback);
    }
}
