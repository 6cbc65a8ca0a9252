/*
 * Checks Platform.init against the local server: the success path with its stored config, an empty
 * app key, and a server that is down. It also checks that track, game events and role events are
 * sent to /report/event, and that the current role is kept and then cleared. Each test starts the
 * server itself, except the down case, and tearDown stops it. Results arrive through
 * TestEnv.Results, and sent requests are read back with TestEnv.received.
 */
package com.cyrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.SqFloatingWindowConfigBean;
import com.cyrelia.common.data.bean.SqGppConfigBean;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.function.channel.SdkAgent;
import com.cyrelia.platform37.Platform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * Stopping after each test makes the next startServer begin with no received requests.
     */
    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void initActivatesWithServerAndKeepsItsConfig() throws Exception {
        // Null makes the server use its config file, which enables the floating window and GPP
        // checked below.
        TestEnv.startServer(null);
        TestEnv.Results results = new TestEnv.Results();
        TestEnv.initSdk(results);
        // init reports code 0 with state 0 on success.
        assertArrayEquals(new int[]{0, 0}, results.last());
        assertTrue(TestEnv.received("/sdk/active").get(0).contains("app_key=test_key"));
        // Exactly one channel activation follows a successful init.
        assertEquals(1, TestEnv.received("/sdk/channel/active").size());
        assertTrue(SqFloatingWindowConfigBean.isFloatingWindowEnable());
        assertTrue(SqGppConfigBean.getInstance().isEnable());
    }

    @Test
    public void initWithEmptyKeyFailsWithToast() throws Exception {
        TestEnv.startServer(null);
        TestEnv.Results results = new TestEnv.Results();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly, not with initSdk, because init is expected to fail here.
        Platform.getInstance().init(activity, "", results);
        TestEnv.idleUntil(() -> results.has(0));
        assertArrayEquals(new int[]{0, 1}, results.last());
        Bundle bundle = results.bundles.get(0);
        assertEquals("app key is empty", bundle.getString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE));
        // The failure toast ends with "[1/0]", and no activation request is sent, so an empty key
        // is rejected before any network call.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[1/0]"));
        assertTrue(TestEnv.received("/sdk/active").isEmpty());
    }

    @Test
    public void initFailsWhenServerIsDown() throws Exception {
        // No server is started, so the activation request cannot connect.
        TestEnv.Results results = new TestEnv.Results();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Platform.getInstance().init(activity, "test_key", results);
        TestEnv.idleUntil(() -> results.has(0));
        assertArrayEquals(new int[]{0, 1}, results.last());
        // A connection failure shows a toast ending "[2/-1]" instead of the empty-key suffix.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[2/-1]"));
    }

    @Test
    public void trackReachesServerAndEmptyNameIsDropped() throws Exception {
        TestEnv.startServer(null);
        TestEnv.initSdk(new TestEnv.Results());
        Map<String, Object> values = new HashMap<>();
        values.put("level", 7);
        // An empty event name is dropped; the later assert finds no request with an empty event
        // value.
        Platform.getInstance().track("", "nothing", values);
        Platform.getInstance().track("boss_killed", "first boss", values);
        // Waits until a request for boss_killed arrives; Optional.isEmpty needs Java 11 or later.
        TestEnv.idleUntil(() -> !TestEnv.received("/report/event").stream()
                .filter(l -> l.contains("event=boss_killed")).findAny().isEmpty());
        String line = TestEnv.received("/report/event").stream()
                .filter(l -> l.contains("event=boss_killed")).findFirst().get();
        // The values map is sent as JSON ("level":7) alongside the description text.
        assertTrue(line, line.contains("\"level\":7") && line.contains("first boss"));
        assertTrue(TestEnv.received("/report/event").stream().noneMatch(l -> l.contains("event=,")));
    }

    @Test
    public void gameAndRoleEventsReachServerAndKeepRole() throws Exception {
        // This popup config is keyed by role_enter, which is what reportRoleInfo brings up below.
        TestEnv.startServer("{\"popups\":{\"role_enter\":[{\"title\":\"Welcome back\",\"content\":\"Gift\"}]}}");
        TestEnv.initSdk(new TestEnv.Results());
        SdkAgent agent = Platform.getInstance().getSdkAgent();
        RoleInfoBean role = new RoleInfoBean("s1", "Server 1", "r1", "Hero", "5");
        agent.gameServerPage();
        Platform.getInstance().reportGameEvent(false, "game_init", null, null);
        agent.roleCreated(role);
        Platform.getInstance().reportRoleInfo(role, 2);
        // The role_enter popup is posted asynchronously, so the test waits for any dialog to
        // appear.
        TestEnv.idleUntil(() -> TestEnv.dialog() != null);
        assertEquals("Welcome back", shadowOf(TestEnv.dialog()).getTitle().toString());
        // The live data holds the very same RoleInfoBean instance that was reported.
        assertSame(role, UserInfoManager.getInstance().getCurrentRoleInfoLiveData().getValue());
        agent.roleLevelUp(role);
        agent.roleLogout(role);
        // roleLogout clears both the current role and its live data before returning.
        assertNull(UserInfoManager.getInstance().getCurrentRoleInfo());
        assertNull(UserInfoManager.getInstance().getCurrentRoleInfoLiveData().getValue());
        // "event=game_init," includes the comma so it cannot match a longer name. "\"action\":2"
        // comes from reportRoleInfo's second argument, and roleLevelUp is reported as
        // media_level_up.
        String[] events = {"event=game_server_page", "event=game_init,", "event=role_create", "event=role_login",
                "\"action\":2", "event=media_level_up", "event=role_logout"};
        TestEnv.idleUntil(() -> Arrays.stream(events).allMatch(e -> TestEnv.received("/report/event").stream()
                .anyMatch(l -> l.contains(e))));
        // The role_login request also carries the role id from the bean.
        assertTrue(TestEnv.received("/report/event").stream()
                .anyMatch(l -> l.contains("event=role_login") && l.contains("role_id=r1")));
    }
}
