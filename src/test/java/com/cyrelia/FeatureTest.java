/*
 * Drives Platform's feature calls under Robolectric against the local HTTP server that setUp
 * starts. The calls covered are rewarded ads, sharing, dialogs, web pages, dynamic functions,
 * performFeature, SDK language, exit, and forwarded intents and lifecycle. Most tests first run
 * init(), which waits for init's code 0 in results. They then either assert at once on callbacks
 * that arrive synchronously, or step the main looper with TestEnv.idleUntil until a result code or
 * server request shows up. Started activities are read back through nextStarted on the same
 * activity that init produced.
 */
package com.cyrelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.cyrelia.common.constants.BundleConstants.KeyBundle;
import com.cyrelia.common.data.share.IShareMedia;
import com.cyrelia.common.data.share.ShareContentType;
import com.cyrelia.common.data.share.SharePlatformType;
import com.cyrelia.common.net.UrlSqPlatform;
import com.cyrelia.common.ui.activity.ActionWebActivity;
import com.cyrelia.platform37.IPlatform;
import com.cyrelia.platform37.PerformFeature.PerformFeatureType;
import com.cyrelia.platform37.Platform;
import com.cyrelia.share.SqShareManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.privoza.official.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    /**
     * Every onResult lands here as a {code, state} pair plus its bundle, so index 0 always belongs
     * to init and later results follow in call order.
     */
    private final TestEnv.Results results = new TestEnv.Results();
    /**
     * The instance from Platform.getInstance(); every test calls it directly rather than through a
     * new object.
     */
    private final Platform platform = Platform.getInstance();
    /**
     * Set by init() or, in exitAndForwardedLifecycle, from its own controller; nextStarted reads
     * intents from it, so it must be set first.
     */
    private Activity activity;

    /**
     * Only the FAQ feature is mapped to a page, which performFeatureOpensConfiguredPageOnly relies
     * on; popups is empty so init opens no dialog here.
     */
    @Before
    public void setUp() throws Exception {
        TestEnv.startServer(
                "{\"features\":{\"FAQ\":\"http://127.0.0.1:18037/page/faq\"},\"popups\":{}}");
    }

    /**
     * Stopping here means the next test's startServer restarts the server and clears its received
     * requests instead of reusing them.
     */
    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    private void init() throws Exception {
        activity = TestEnv.initSdk(results);
    }

    /**
     * Pops the most recently started intent, or returns null when none is left, so two launches
     * come back newest first.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rewardedAdTwiceRewardsAndReportsEachTime() throws Exception {
        init();
        platform.showRewardedAd(activity, null, results);
        // Waiting for the first code 6 keeps the second show from starting while the first is
        // still running.
        TestEnv.idleUntil(() -> results.has(6));
        Bundle params = new Bundle();
        params.putString("npa", "1");
        platform.showRewardedAd(activity, params, results);
        // One /report/ad request per show, so two means both shows reported.
        TestEnv.idleUntil(() -> TestEnv.received("/report/ad").size() == 2);
        // The Bundle text form proves the npa extra passed to the second show reached the ad
        // request log.
        assertTrue(ShadowLog.getLogsForTag(RewardedAd.TAG).stream().anyMatch(l -> l.msg.endsWith("extras Bundle[{npa=1}]")));
        assertArrayEquals(new int[]{6, 0}, results.last());
        Bundle bundle = results.bundles.get(results.bundles.size() - 1);
        assertEquals("google_adv", bundle.getString(KeyBundle.KEY_PLATFORM_AD_NAME));
        // The expected unit id comes from the Google ad module's string resource, so the bundle
        // must carry that configured value.
        assertEquals(activity.getString(com.cyrelia.media.ad.google.R.string.__sq_google_admob_ad_unit_id),
                bundle.getString(KeyBundle.KEY_PLATFORM_AD_UNIT_ID));
        // Three results: init's code 0 and one code 6 for each of the two shows.
        assertEquals(3, results.codes.size());
    }

    @Test
    public void nothingIsCalledBackBeforeInit() throws Exception {
        // With the server down, init ends in failure, as InitTest shows with {0, 1}, but init()
        // still returns once code 0 arrives.
        TestEnv.stopServer();
        init();
        final List<Bundle> exits = new ArrayList<>();
        platform.showRewardedAd(activity, null, results);
        platform.exit(new IPlatform.ExitCallback() {
            public void onExit(Bundle extra) {
                exits.add(extra);
            }

            public void onCancel() {}
        });
        // One 100 ms looper step with an always-true condition, giving posted callbacks a chance
        // to run before the asserts.
        TestEnv.idleUntil(() -> true);
        // Only init's result is present, so neither the ad nor exit reported back after a failed
        // init.
        assertEquals(1, results.codes.size());
        assertTrue(exits.isEmpty());
    }

    @Test
    public void shareSucceedsOnOkAndCancelsOtherwise() throws Exception {
        init();
        IShareMedia media = new IShareMedia() {
            public String getText() {
                return "Join me";
            }

            public String getLink() {
                return "https://example.com/invite";
            }
        };
        platform.share(SharePlatformType.FACEBOOK, ShareContentType.LINK, media, results);
        // The share intent is started synchronously, so it can be read without idling.
        Intent sent = nextStarted();
        assertEquals("com.facebook.katana", sent.getPackage());
        // The LINK share joins text and link with one space: "Join me" + " " + the invite URL.
        assertEquals("Join me https://example.com/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share result only comes from this forwarded activity result with the share request
        // code; RESULT_OK gives {4, 0}.
        platform.onActivityResult(activity, SqShareManager.REQUEST_CODE_SHARE, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{4, 0}, results.last());
        // Index 1 is the share result because index 0 is init's.
        assertEquals("FACEBOOK", results.bundles.get(1).getString(KeyBundle.KEY_PLATFORM_SHARE_NAME));
        TestEnv.idleUntil(() -> TestEnv.received("/report/share").size() == 1);
        // The report names the platform in lower case, while the result bundle uses the enum name.
        assertTrue(TestEnv.received("/report/share").get(0).contains("platform=facebook"));

        platform.share(SharePlatformType.SYSTEM, ShareContentType.TEXT, media, results);
        // SYSTEM shares go through the system chooser rather than a fixed package.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        platform.onActivityResult(activity, SqShareManager.REQUEST_CODE_SHARE, Activity.RESULT_CANCELED, null);
        // Any non-OK result code maps to state 1000.
        assertArrayEquals(new int[]{4, 1000}, results.last());
    }

    @Test
    public void reviewHallAndWebPagesShow() throws Exception {
        init();
        platform.startAppReview(activity, results);
        // Dismissing the dialog opened by the first call completes it with code 7.
        TestEnv.dialog().dismiss();
        TestEnv.idleUntil(() -> results.has(7));
        assertArrayEquals(new int[]{7, 0}, results.last());

        platform.showGameHallBoard(5);
        // The dialogs are posted, so one looper step is needed before reading the latest one's
        // title.
        TestEnv.idleUntil(() -> true);
        assertEquals("Game hall: board 5", shadowOf(TestEnv.dialog()).getTitle().toString());
        platform.showGameHallHome();
        TestEnv.idleUntil(() -> true);
        assertEquals("Game hall: home", shadowOf(TestEnv.dialog()).getTitle().toString());

        platform.openActionWebView("https://example.com/news");
        platform.openCustomService();
        TestEnv.idleUntil(() -> true);
        // Both pages were started, so the custom-service page, launched second, is popped first.
        Intent web = nextStarted(); // the latest first
        assertEquals(ActionWebActivity.class.getName(), web.getComponent().getClassName());
        // The custom-service page is built from UrlSqPlatform.HOST plus the fixed path.
        assertEquals(UrlSqPlatform.HOST + "/service/v3", web.getStringExtra(ActionWebActivity.EXTRA_URL));
        assertEquals("https://example.com/news", nextStarted().getStringExtra(ActionWebActivity.EXTRA_URL));
    }

    @Test
    public void dynamicFunctionsEchoAndEmptyKeyFails() throws Exception {
        init();
        final List<Object> answers = new ArrayList<>();
        IPlatform.SqSimpleCallback<JSONObject> callback = new IPlatform.SqSimpleCallback<JSONObject>() {
            public void onSuccess(JSONObject data) {
                answers.add(data);
            }

            public void onFailed(int code, String msg) {
                answers.add(code);
            }
        };
        platform.callDynamicFunction("daily_gift", Collections.singletonMap("day", 3), callback);
        // The server answers asynchronously and echoes the key and args as JSON, so the test waits
        // for one answer.
        TestEnv.idleUntil(() -> answers.size() == 1);
        JSONObject echo = (JSONObject) answers.get(0);
        assertEquals("daily_gift", echo.getString("key"));
        assertEquals(3, echo.getJSONObject("args").getInt("day"));
        // An empty key fails with -1 before the call returns, since answers is checked without
        // idling.
        platform.callDynamicFunction("", null, callback);
        assertEquals(-1, answers.get(1));
    }

    @Test
    public void performFeatureOpensConfiguredPageOnly() throws Exception {
        init();
        final List<Object> answers = new ArrayList<>();
        IPlatform.SqSimpleCallback<Bundle> callback = new IPlatform.SqSimpleCallback<Bundle>() {
            public void onSuccess(Bundle data) {
                answers.add(data.getString("feature"));
            }

            public void onFailed(int code, String msg) {
                answers.add(msg);
            }
        };
        // FAQ is mapped in setUp, so a web page opens synchronously with that URL and onSuccess
        // reports "FAQ".
        platform.performFeature(activity, PerformFeatureType.FAQ, null, callback);
        assertEquals("http://127.0.0.1:18037/page/faq", nextStarted().getStringExtra(ActionWebActivity.EXTRA_URL));
        platform.performFeature(activity, PerformFeatureType.COMMUNITY, null, callback);
        // COMMUNITY has no mapping, so nothing is started and onFailed's message names the
        // feature.
        assertNull(nextStarted());
        assertEquals("FAQ", answers.get(0));
        assertTrue(answers.get(1).toString().contains("COMMUNITY"));
    }

    @Test
    public void sdkLanguageAppliesToAttachedContexts() throws Exception {
        init();
        Context app = RuntimeEnvironment.getApplication();
        // setSdkLanguage returns true, and contexts wrapped by attachBaseContext afterwards
        // resolve strings in that locale.
        assertTrue(platform.setSdkLanguage(Locale.CHINESE));
        assertEquals("确定", platform.attachBaseContext(app).getString(R.string.sq_ok));
        // Null returns wrapped contexts to the default strings, here "OK".
        assertTrue(platform.setSdkLanguage(null));
        assertEquals("OK", platform.attachBaseContext(app).getString(R.string.sq_ok));
    }

    @Test
    public void exitAndForwardedLifecycle() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The accelerometer must be registered before the activity is built, so the SDK finds a
        // sensor to listen to on resume.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The activity is built here rather than through init() to keep its controller for pause
        // and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        platform.init(activity, "test_key", results);
        TestEnv.idleUntil(() -> results.has(0));
        final List<Bundle> exits = new ArrayList<>();
        platform.exit(new IPlatform.ExitCallback() {
            public void onExit(Bundle extra) {
                exits.add(extra);
            }

            public void onCancel() {}
        });
        // After a completed init, exit calls onExit synchronously, once.
        assertEquals(1, exits.size());

        Intent intent = new Intent("open.from.push");
        platform.onNewIntent(activity, intent);
        // onNewIntent replaces the activity's intent with the exact object passed in.
        assertSame(intent, activity.getIntent());

        controller.pause().resume();
        // Resume makes the SDK register one sensor listener.
        assertEquals(1, shadowSensors.getListeners().size());
        SensorEvent shake = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{30f, 0f, 9.8f}).build();
        File retrieved = new File(System.getProperty("java.io.tmpdir"), "diagnostic.log");
        // Deleting first means the read below can only pass if the shake wrote the file anew.
        retrieved.delete();
        shadowSensors.sendSensorEventToListeners(shake);
        assertTrue(new String(Files.readAllBytes(retrieved.toPath()), StandardCharsets.UTF_8)
                .contains("onNewIntent: " + activity + ", " + intent));
        controller.pause();
        // Pausing unregisters the listener, so none remain.
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
