package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelia.TestEnv;
import com.jiguang.h5.PermissionUtils;
import com.jiguang.h5.SdkConst;
import com.jiguang.h5.SdkMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import layaair.game.Market.GameEngine;

/**
 * The demo game's start-up. startsTheGame is also the README's start command: it prints the
 * app's log and what the SQ server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** The stand-in runs before the app starts, so it gets the app's start too. */
    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer(null);
    }

    @Before
    public void setUp() {
        // These statics outlive a single test, so each test starts with the game's message queue
        // closed and the permission not yet granted.
        SdkMgr.m_firstOnCall = false;
        PermissionUtils.isPermissionOk = false;
    }

    @After
    public void tearDown() {
        ShadowLog.stream = null;
        TestEnv.stopServer();
    }

    /** Launches the manifest's launcher activity, as the system would. */
    @SuppressWarnings("unchecked")
    private void launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the start-up flow begins here.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        main = controller.get();
    }

    /** Answers the permission question as a user would. */
    private void answerPermission(boolean grant) throws Exception {
        // The activity asks for the permission some time after it resumes, so the looper runs
        // until a request is recorded.
        TestEnv.idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (grant) {
            // The grant is recorded before the result is delivered, so a later permission check by
            // the activity sees it.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private String dialogText() {
        return shadowOf(TestEnv.dialog()).getTitle() + ": " + shadowOf(TestEnv.dialog()).getMessage();
    }

    @Test
    public void startsTheGame() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log priorities start at 2, so for example an item of type 6 (Log.ERROR) prints as
            // "E/".
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        TestEnv.startServer(null);
        launch();
        answerPermission(true);
        // idleUntil fails the test if the flow has not reached its last step within 5 s.
        TestEnv.idleUntil(() -> main.m_step == MainActivity.enStep.over);
        assertTrue(SdkMgr.m_firstOnCall && main.m_isLayaOk && main.m_is37SDKOk);
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(SdkConst.Url));
        ShadowLog.clear();
        controller.pause();
        assertTrue(ShadowLog.getLogsForTag(GameEngine.TAG).stream().anyMatch(l -> l.msg.contains("pushPause")));
        TestEnv.idleUntil(() -> TestEnv.received("/report/event").stream().anyMatch(l -> l.contains("event=game_hotfix_success")));
    }

    @Test
    public void offlineStartShowsNetworkDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog appears during launch and no later idling is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        TestEnv.startServer("{}");
        launch();
        assertEquals("Notice: No network connection. Please check your network settings.", dialogText());
    }

    @Test
    public void deniedPermissionShowsSettingsDialog() throws Exception {
        TestEnv.startServer("{}");
        launch();
        answerPermission(false);
        assertEquals("Permission needed: The game needs the phone permission. Please allow it in the settings.",
                dialogText());
        TestEnv.click(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(PermissionUtils.isSetting);
    }

    @Test
    public void failedSdkInitShowsRetryDialogAfter2s() throws Exception {
        launch();
        TestEnv.idleUntil(() -> TestEnv.dialog() != null && TestEnv.dialog().isShowing());
        assertEquals("Notice: Initialization failed. Please check your network and retry.", dialogText());
    }
}
