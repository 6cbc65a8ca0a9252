/*
 * Runs the SDK's startup work in phases, each called from a different point: onApplicationCreate
 * at process start, onInit when platform init begins, onPlatformInitSuccess and onInitSuccess
 * after the respective init succeeds. Each phase only calls into other singletons, so the sequence
 * of these calls is the only ordering the class imposes; it holds no state besides its own
 * instance.
 */
package com.cyrelia.function.init;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.sq.hwsocial.platform.hall.SqGameHallManager;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.tool.logger.AndroidLogAdapter;
import com.sq.tool.logger.SQLog;
import com.cyrelia.common.data.disk.DevManager;
import com.cyrelia.common.data.disk.DeviceInfo;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.exception.BuglessAction;
import com.cyrelia.common.helper.SdkStatisticHelper;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.net.httpdns.SqHttpDnsHelper;
import com.cyrelia.common.report.EventReporter;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.ProcessUtil;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.diagnostic.DiagnosticAssistantHelper;
import com.cyrelia.language.MultiLanguages;
import com.cyrelia.media.ad.SqAdvertisement;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.cyrelia.touch.TouchReporter;

public class InitRepo {

    private static final String TAG = "【Init】";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile InitRepo sInstance;

    public static InitRepo getInstance() {
        if (sInstance == null) {
            synchronized (InitRepo.class) {
                if (sInstance == null) {
                    sInstance = new InitRepo();
                }
            }
        }
        return sInstance;
    }

    private InitRepo() {}

    public void onApplicationCreate(Application application) {
        // Logging is replaced first so the verbose log below and all later SDK logs already follow
        // the loggable decision.
        initLog(application);
        SqLogUtil.v(TAG + "onApplicationCreate");
        // 记录前台Activity
        SqAtyRef.getInstance().init(application);
        // 初始化多语言
        MultiLanguages.init(application);
        SqSdkCommonDataRam.getInstance().init();
        // 初始化Host
        UrlSqPlatform.setUpHost();
        // 初始化异常报错系统
        BuglessAction.init(application);
        // 初始化事件上报
        EventReporter.getInstance().init(application);
        MediaReporter.getInstance().init(application);
        // 获取自定义上报设备码
        String customId = MediaReporter.getInstance().getUniqueId(application);
        // The media reporter's id is set on DeviceInfo before refreshDev, whose callback then
        // hands the refreshed id back to MediaReporter.
        DeviceInfo.getInstance().setAfId(customId);
        // 刷新设备信息
        DeviceInfo.getInstance().refreshDev(customId2 -> MediaReporter.getInstance().setCustomId(application, customId2));
        // 上报启动事件
        EventReporter.getInstance().reportAppStart();
        // 开启统计
        SdkStatisticHelper.startPeriodicWork(application);
        // 只在主进程中初始化
        if (ProcessUtil.isMainProcess(application)) {
            // 初始化诊断助手
            DiagnosticAssistantHelper.init(application);
            // 初始化触摸事件上报器
            TouchReporter.getInstance().init();
        }
    }

    private void initLog(Application application) {
        // The decision is taken once here. The adapter below ignores priority and tag, so either
        // every message is printed or none is.
        final boolean loggable = SqLogUtil.canLog(application);
        if (!loggable) {
            Log.w("sq_sdk", application.getPackageName() + "非debug版本, 不开启日志.");
        }
        // 替换日志适配器，按 loggable 控制日志打印
        SQLog.replaceLogAdapter(new AndroidLogAdapter("sq_sdk") {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return loggable;
            }
        }, AndroidLogAdapter.class);
    }

    public void onInit(Activity activity) {
        SqLogUtil.v(TAG + "onPlatformInit");
        // 清除 “当前登录用户信息”
        UserInfoManager.getInstance().clearCurrentUser();
        // 开启Ram空间用户信息
        UserInfoManager.getInstance().setRamEnable(true);
        //初始化HttpDns
        SqHttpDnsHelper.getInstance().initHttpDns();
    }

    public void onPlatformInitSuccess(Activity activity) {
        SqLogUtil.v(TAG + "onPlatformInitSuccess");
        // 刷新Gaid
        DevManager.refreshGaid();
        // 初始化游戏大厅
        SqGameHallManager.getInstance()
            .init(activity);
    }

    public void onInitSuccess(Activity activity) {
        SqLogUtil.v(TAG + "onInitSuccess");
        // 初始化广告组件
        SqAdvertisement.getInstance().init(activity, null);
    }

}
