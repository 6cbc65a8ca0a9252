/*
 * The game's start-up and role events, as the game reports them to the SDK.
 */
package com.cyrelia.function.channel;

import com.cyrelia.common.data.bean.RoleInfoBean;

public interface SdkAgent {
    void gameInit();

    void gameInitSuccess();

    void gameSplashScreenStart();

    void gameSplashScreenSuccess();

    void gameHotfixStart();

    void gameHotfixSuccess();

    void gameServerPage();

    void gameRolePage();

    void roleCreated(RoleInfoBean roleInfoBean);

    void roleLogin(RoleInfoBean roleInfoBean);

    void roleLevelUp(RoleInfoBean roleInfoBean);

    void roleLogout(RoleInfoBean roleInfoBean);

    void completeTutorial(RoleInfoBean roleInfoBean);
}
