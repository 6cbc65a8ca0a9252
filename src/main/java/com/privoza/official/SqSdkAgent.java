/*
 * Relays lifecycle and role events reported by the game. Each method logs the event, reports it
 * through the SDK's own reporters, then forwards the same call to every registered SdkAgent in
 * registration order. Role events first store the role in UserInfoManager and PlatformReporter, so
 * the reports and the downstream agents see the updated role. The agent list is created on first
 * registration and has no synchronization of its own.
 */
package com.privoza.official;

import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.report.InitReporter;
import com.cyrelia.common.report.RoleReporter;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.function.statistics.user.PlatformReporter;
import com.cyrelia.media.statistics.event.reporter.MediaReporter;
import com.cyrelia.popup.SqPopupManager;

import java.util.ArrayList;
import java.util.List;

public class SqSdkAgent implements SdkAgent {

    /**
     * Double-checked locking; volatile keeps another thread from seeing a partly constructed
     * instance.
     */
    private static volatile SqSdkAgent sInstance;

    /**
     * Null until the first registerAgent, which is why every forwarding loop checks it. Duplicates
     * are kept, so an agent registered twice gets each event twice, and removeAgent drops only the
     * first matching entry.
     */
    private List<SdkAgent> mAgents;

    public static SqSdkAgent getInstance() {
        if (sInstance == null) {
            synchronized (SqSdkAgent.class) {
                if (sInstance == null) {
                    sInstance = new SqSdkAgent();
                }
            }
        }
        return sInstance;
    }

    private SqSdkAgent() {
    }

    public void registerAgent(SdkAgent sdkAgent) {
        if (sdkAgent == null) {
            return;
        }
        if (mAgents == null) {
            mAgents = new ArrayList<>();
        }
        mAgents.add(sdkAgent);
    }

    public void removeAgent(SdkAgent sdkAgent) {
        if (sdkAgent != null && mAgents != null) {
            mAgents.remove(sdkAgent);
        }
    }

    private static final String TAG = "【Platform】";

    @Override
    public void gameInit() {
        SqLogUtil.d(TAG + "研发上报游戏初始化");
        // The SDK's own report always comes first, then registered agents are called; the
        // remaining game* methods follow the same order.
        InitReporter.reportGameInit();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameInit();
            }
        }
    }

    @Override
    public void gameInitSuccess() {
        SqLogUtil.d(TAG + "研发上报游戏初始化成功");
        InitReporter.reportGameInitSuccess();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameInitSuccess();
            }
        }
    }

    @Override
    public void gameSplashScreenStart() {
        SqLogUtil.d(TAG + "研发上报闪屏页开始");
        InitReporter.reportGameSplashScreen();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameSplashScreenStart();
            }
        }
    }

    @Override
    public void gameSplashScreenSuccess() {
        SqLogUtil.d(TAG + "研发上报闪屏页成功");
        InitReporter.reportGameSplashScreenSuccess();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameSplashScreenSuccess();
            }
        }
    }

    @Override
    public void gameHotfixStart() {
        SqLogUtil.d(TAG + "研发上报热更开始");
        InitReporter.reportGameHotfixStart();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameHotfixStart();
            }
        }
    }

    @Override
    public void gameHotfixSuccess() {
        SqLogUtil.d(TAG + "研发上报热更成功");
        InitReporter.reportGameHotfixSuccess();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameHotfixSuccess();
            }
        }
    }

    @Override
    public void gameServerPage() {
        SqLogUtil.d(TAG + "研发上报进入选服页");
        InitReporter.reportGameServerPage();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameServerPage();
            }
        }
    }

    @Override
    public void gameRolePage() {
        SqLogUtil.d(TAG + "研发上报进入角色页");
        InitReporter.reportGameRolePage();
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.gameRolePage();
            }
        }
    }

    @Override
    public void roleCreated(RoleInfoBean roleInfoBean) {
        // roleInfoBean is dereferenced here, so unlike roleLogout and completeTutorial this method
        // needs a non-null bean.
        SqLogUtil.d(TAG + "研发上报游戏创角, " + roleInfoBean.toMapString());
        MediaReporter.getInstance().reportCreateRole();
        // The current role is stored before the event report so the PlatformReporter event carries
        // this role.
        UserInfoManager.getInstance().setCurrentRoleInfo(roleInfoBean);
        PlatformReporter.getInstance().setRoleInfo(roleInfoBean);
        // 0: 创角
        PlatformReporter.getInstance().reportRoleInfoEvent(0);
        RoleReporter.reportRoleCreated(roleInfoBean);
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.roleCreated(roleInfoBean);
            }
        }
    }

    @Override
    public void roleLogin(RoleInfoBean roleInfoBean) {
        SqLogUtil.d(TAG + "研发上报游戏角色登录, " + roleInfoBean.toMapString());
        UserInfoManager.getInstance().setCurrentRoleInfo(roleInfoBean);
        PlatformReporter.getInstance().setRoleInfo(roleInfoBean);
        // 2: 角色登录
        PlatformReporter.getInstance().reportRoleInfoEvent(2);
        RoleReporter.reportRoleLogin(roleInfoBean);
        // Only role login triggers the role-enter popup check, after the role is stored.
        SqPopupManager.getInstance().checkRoleEnter(roleInfoBean);
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.roleLogin(roleInfoBean);
            }
        }
    }

    @Override
    public void roleLevelUp(RoleInfoBean roleInfoBean) {
        SqLogUtil.d(TAG + "研发上报游戏角色升级, " + roleInfoBean.toMapString());
        // The media level-up report uses the role level from the bean.
        MediaReporter.getInstance().reportLevelUp(roleInfoBean.getRoleLevel());
        UserInfoManager.getInstance().setCurrentRoleInfo(roleInfoBean);
        PlatformReporter.getInstance().setRoleInfo(roleInfoBean);
        // 1: 角色升级
        PlatformReporter.getInstance().reportRoleInfoEvent(1);
        RoleReporter.reportRoleLevelUp(roleInfoBean);
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.roleLevelUp(roleInfoBean);
            }
        }
    }

    @Override
    public void roleLogout(RoleInfoBean roleInfoBean) {
        if (roleInfoBean != null) {
            SqLogUtil.d(TAG + "研发上报游戏角色登出, " + roleInfoBean.toMapString());
        } else {
            SqLogUtil.d(TAG + "研发上报游戏角色登出");
        }
        // Logout clears the stored role in both holders even when the bean is null; the possibly
        // null bean is still passed to RoleReporter and the agents.
        UserInfoManager.getInstance().setCurrentRoleInfo(null);
        PlatformReporter.getInstance().setRoleInfo(null);
        RoleReporter.reportRoleLogout(roleInfoBean);
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.roleLogout(roleInfoBean);
            }
        }
    }

    @Override
    public void completeTutorial(RoleInfoBean roleInfoBean) {
        if (roleInfoBean != null) {
            SqLogUtil.d(TAG + "研发上报游戏角色完成新手教程, " + roleInfoBean.toMapString());
        } else {
            SqLogUtil.d(TAG + "研发上报游戏角色完成新手教程");
        }
        // Tutorial completion leaves the stored role unchanged and accepts a null bean.
        RoleReporter.reportTutorialCompletion(roleInfoBean);
        if (null != mAgents) {
            for (SdkAgent sdkAgent : mAgents) {
                sdkAgent.completeTutorial(roleInfoBean);
            }
        }
    }
}
