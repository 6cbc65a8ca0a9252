/*
 * Tests login flows through Platform against the local server: guest login with the floating
 * window, repeat login and account change, account management and logout, a closed dialog, a
 * failed request, announcements shown before the sign-in dialog, and login called before init
 * finishes. The guestLogin helper runs a login-type call, presses the positive button of the
 * dialog that appears, and returns the bundle of the new result. The tests check result codes and
 * what Platform reports about the user afterwards.
 */
package com.privoza.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyrelia.TestEnv;
import com.cyrelia.login.LoginResultListener;
import com.cyrelia.platform37.Platform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new collector per test instance, so indexes and last() only see this test's results.
     */
    private final TestEnv.Results results = new TestEnv.Results();

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /**
     * Works for any call that opens a dialog and completes with a {code, 0} result: 1 for login, 3
     * for changeAccount.
     */
    private Bundle guestLogin(Runnable call, int code) throws Exception {
        int before = results.codes.size();
        call.run();
        // The dialog is shown asynchronously, so the click must wait until it is showing.
        TestEnv.idleUntil(() -> TestEnv.dialog() != null && TestEnv.dialog().isShowing());
        TestEnv.click(DialogInterface.BUTTON_POSITIVE);
        // Counting results first makes the wait pass only on the result of this call.
        TestEnv.idleUntil(() -> results.codes.size() > before);
        assertArrayEquals(new int[]{code, 0}, results.last());
        return results.bundles.get(results.bundles.size() - 1);
    }

    @Test
    public void guestLoginGivesServerUidAndShowsFloatWindow() throws Exception {
        // Enables the floating window, which is checked after the first login.
        TestEnv.startServer("{\"float_window\":true}");
        Activity activity = TestEnv.initSdk(results);
        Bundle first = guestLogin(Platform.getInstance()::login, 1);
        String uid = first.getString(LoginResultListener.BUNDLE_KEY_USER_ID);
        // The user id assigned by the server starts with "1".
        assertTrue(uid.startsWith("1"));
        assertEquals("guest", first.getString(LoginResultListener.BUNDLE_KEY_LOGIN_TYPE));
        assertNotNull(first.getString(LoginResultListener.BUNDLE_KEY_TOKEN));
        assertEquals(uid, Platform.getInstance().getUserId());
        assertEquals("guest", Platform.getInstance().getUserInfo().type);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The floating window is added as the last child of the activity's content view, a visible
        // Button.
        View floatView = content.getChildAt(content.getChildCount() - 1);
        assertTrue(floatView instanceof Button && floatView.getVisibility() == View.VISIBLE);

        Bundle again = guestLogin(Platform.getInstance()::login, 1);
        // A second guest login keeps the same user id.
        assertEquals(uid, again.getString(LoginResultListener.BUNDLE_KEY_USER_ID));
        guestLogin(Platform.getInstance()::changeAccount, 3);
        // Three /user/guest requests in all, one for each guestLogin call.
        assertEquals(2, TestEnv.received("/user/guest").size() - 1);
    }

    @Test
    public void manageAccountClosesWithConnectAndLogsOut() throws Exception {
        TestEnv.startServer("{}");
        TestEnv.initSdk(results);
        // No user id exists before any login.
        assertNull(Platform.getInstance().getUserId());
        guestLogin(Platform.getInstance()::login, 1);

        Platform.getInstance().manageAccount();
        // Cancelling the account dialog reports code 8 with state 0.
        TestEnv.dialog().cancel();
        TestEnv.idleUntil(() -> results.last()[0] == 8);
        assertArrayEquals(new int[]{8, 0}, results.last());

        Platform.getInstance().manageAccount();
        TestEnv.idleUntil(() -> TestEnv.dialog().isShowing());
        TestEnv.click(DialogInterface.BUTTON_POSITIVE);
        // The positive button logs out: code 5 arrives during the click's looper run, and the user
        // id and info are cleared.
        assertArrayEquals(new int[]{5, 0}, results.last());
        assertNull(Platform.getInstance().getUserId());
        assertNull(Platform.getInstance().getUserInfo());
    }

    @Test
    public void closingLoginDialogGivesCode1000() throws Exception {
        TestEnv.startServer("{}");
        TestEnv.initSdk(results);
        Platform.getInstance().login();
        TestEnv.idleUntil(() -> TestEnv.dialog().isShowing());
        TestEnv.click(DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the login dialog with code 1000, already delivered when the
        // click returns.
        assertArrayEquals(new int[]{1000, 0}, results.last());
    }

    @Test
    public void failedLoginRequestGivesState1() throws Exception {
        TestEnv.startServer("{}");
        TestEnv.initSdk(results);
        // The server is stopped after a good init, so only the login request fails.
        TestEnv.stopServer();
        Platform.getInstance().login();
        TestEnv.idleUntil(() -> TestEnv.dialog().isShowing());
        TestEnv.click(DialogInterface.BUTTON_POSITIVE);
        TestEnv.idleUntil(() -> results.last()[0] == 1);
        // A failed login request gives code 1 with state 1 and leaves no user id.
        assertArrayEquals(new int[]{1, 1}, results.last());
        assertNull(Platform.getInstance().getUserId());
    }

    @Test
    public void announcementsShowBeforeLogin() throws Exception {
        // The server's config file supplies both the activation popup and the login announcement
        // checked below.
        TestEnv.startServer(null);
        TestEnv.initSdk(results);
        assertEquals("Event", org.robolectric.Shadows.shadowOf(TestEnv.dialog()).getTitle().toString());
        // The popup titled "Event" from init has to be closed before login.
        TestEnv.click(DialogInterface.BUTTON_POSITIVE); // the activation popup
        Platform.getInstance().login();
        TestEnv.idleUntil(() -> TestEnv.dialog().isShowing());
        // Login first shows the announcement dialog; only after its positive button does the "Sign
        // in" dialog appear.
        assertEquals("Welcome to the demo server.",
                org.robolectric.Shadows.shadowOf(TestEnv.dialog()).getMessage().toString());
        TestEnv.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sign in", org.robolectric.Shadows.shadowOf(TestEnv.dialog()).getTitle().toString());
    }

    @Test
    public void loginBeforeInitSucceedsShowsTip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Platform.getInstance().init(activity, "test_key", results);
        // Called straight after init without looper steps, so init is still running and login only
        // shows this toast.
        Platform.getInstance().login();
        assertEquals("The SDK is still initializing, please try again later", ShadowToast.getTextOfLatestToast());
    }
}
