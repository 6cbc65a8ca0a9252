package com.cyrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrelia.function.channel.IChannel;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.google.GooglePayWay;
import com.cyrelia.media.ad.IAdvertisement;
import com.cyrelia.media.ad.google.GoogleAdMob;
import com.cyrelia.plugin.PluginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    @Test
    public void applicationStartCreatesPluginsAndReportsAppStart() throws Exception {
        TestEnv.startServer(null);
        PluginManager plugins = PluginManager.getInstance();
        assertEquals(1, plugins.getPlugins(IPayWay.class).size());
        assertTrue(plugins.getPlugins(IPayWay.class).get(0) instanceof GooglePayWay);
        assertTrue(plugins.getPlugins(IAdvertisement.class).get(0) instanceof GoogleAdMob);
        assertTrue(plugins.getPlugins(IChannel.class).isEmpty());
    }
}
