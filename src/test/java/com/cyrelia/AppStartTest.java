/*
 * Robolectric tests of app start-up, checking that the annotated plugins already exist without the
 * test creating them, and that start-up points the SQ host at the local test server, tracks the
 * current activity, logs under sq_sdk and reports app_start. The server started through TestEnv is
 * stopped after each test.
 */
package com.cyrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.util.SqAtyRef;
import com.cyrelia.function.channel.IChannel;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.google.GooglePayWay;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.google.GoogleAdMob;
import com.cyrelia.plugin.PluginManager;
import com.sq.sdk.tool.util.SqLogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void applicationStartCreatesPluginsFromAnnotations() {
        PluginManager plugins = PluginManager.getInstance();
        // There is no setup call, so these plugins come from the application's own start under
        // Robolectric: one pay way, at least one ad plugin and none for IChannel.
        assertEquals(1, plugins.getPlugins(IPayWay.class).size());
        assertTrue(plugins.getPlugins(IPayWay.class).get(0) instanceof GooglePayWay);
        assertTrue(plugins.getPlugins(IAdvertisement.class).get(0) instanceof GoogleAdMob);
        assertTrue(plugins.getPlugins(IChannel.class).isEmpty());
    }

    @Test
    public void startUpSetsHostTracksActivityAndReportsAppStart() throws Exception {
        TestEnv.startServer(null);
        assertEquals("http://127.0.0.1:18037", UrlSqPlatform.HOST);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, SqAtyRef.getInstance().getActivity());
        ShadowLog.clear();
        SqLogUtil.d("debuggable app");
        // Exactly one entry under the sq_sdk tag shows that debug logging is on in this build.
        assertEquals(1, ShadowLog.getLogsForTag("sq_sdk").size());
        // the first start ran before the server did: start the app again with it running
        RuntimeEnvironment.getApplication().onCreate();
        // Waits until the server has received a /report/event request whose line contains
        // event=app_start.
        TestEnv.idleUntil(() -> TestEnv.received("/report/event").stream().anyMatch(l -> l.contains("event=app_start")));
    }
}
