/*
 * Tests in-app payment at two levels. Through Platform, after a login, pay orders are sent to the
 * server, the Google store answers, and the result reaches TestEnv.Results. Directly, IapPayWay,
 * IapCoordinator and GppIapCoordinator are driven with PaidIap, whose store calls answer
 * synchronously from its fields. setUp starts the server with GPP enabled, moves the system clock
 * forward a further day each time, and inits the SDK. The pay helper waits for each result and
 * then moves the clock 3 s, so each payment is spaced past the repeat window.
 */
package com.cyrelia.iap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.cyrelia.TestEnv;
import com.cyrelia.common.api.SqSimpleInternalCallback;
import com.cyrelia.common.constants.BundleConstants;
import com.cyrelia.common.data.bean.RoleInfoBean;
import com.cyrelia.common.data.bean.SqPayBean;
import com.cyrelia.iap.base.IPayWay;
import com.cyrelia.iap.base.Iap;
import com.cyrelia.iap.base.IapCoordinator;
import com.cyrelia.iap.base.IapPayWay;
import com.cyrelia.iap.google.GoogleVerifyBuilder;
import com.cyrelia.iap.google.GppIapCoordinator;
import com.cyrelia.platform37.IPlatform;
import com.cyrelia.platform37.Platform;
import com.cyrelia.platform37.pay.SqProductDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** A store that has been paid: it answers with the purchases it is given. */
    static class PaidIap implements Iap {
        /**
         * Returned by purchase when failCode is 0; null unless a test sets it.
         */
        Purchase next;
        /**
         * Non-zero makes purchase fail with this code instead of returning next.
         */
        int failCode;
        /**
         * Returned as is by queryPurchases; tests may replace the whole list.
         */
        List<Purchase> owned = new ArrayList<>();
        /**
         * Every purchase passed to consume, in order, so tests can check what was used up.
         */
        final List<Purchase> consumed = new ArrayList<>();

        public PayType payType() {
            return PayType.GOOGLE;
        }

        public boolean isReady() {
            return true;
        }

        public void init(Context context, InitCallback callback) {
            // Answers at once, as do all the store calls here, so the pay flows run without looper
            // steps up to their first server request.
            callback.onSuccess("test");
        }

        public void queryProducts(List<String> skus, Callback<Map<String, Product>> callback) {
            callback.onSuccess(Collections.emptyMap());
        }

        public void purchase(Activity activity, String sku, String orderId, Callback<Purchase> callback) {
            if (failCode != 0) {
                callback.onFail(failCode, "store says no");
            } else {
                callback.onSuccess(next);
            }
        }

        public void queryPurchases(Callback<List<Purchase>> callback) {
            callback.onSuccess(owned);
        }

        public void consume(Purchase purchase, Callback<Purchase> callback) {
            consumed.add(purchase);
            callback.onSuccess(purchase);
        }

        public void destroy() {}
    }

    /** The outcome of one pay: "success", "cancel" or the error. */
    static class Outcome implements IPayWay.PayCallback {
        /**
         * Null until a callback fires; a later callback overwrites an earlier one.
         */
        String value;

        public void onSuccess(IapContext context) {
            value = "success";
        }

        public void onCancel(IapContext context) {
            value = "cancel";
        }

        public void onFailed(IapContext context, SqPayError error) {
            value = error.toString();
        }
    }

    /**
     * Static so it keeps counting across tests; setUp advances by 1, then 2, 3 and so on days,
     * always moving further ahead.
     */
    private static int sRun;
    private final TestEnv.Results results = new TestEnv.Results();
    /**
     * A new store per test instance, so consumed and owned start empty.
     */
    private final PaidIap iap = new PaidIap();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Enables GPP in the server config, which eligibleRoleStartsGooglePointsCheck depends on.
        TestEnv.startServer("{\"gpp\":true}");
        // the Platform outlives each test's clock: get past the last test's pay
        ShadowSystemClock.advanceBy(Duration.ofDays(++sRun));
        activity = TestEnv.initSdk(results);
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /**
     * Clicking the login dialog's positive button signs in, and the helper waits for code 1.
     */
    private void login() throws Exception {
        Platform.getInstance().login();
        TestEnv.click(DialogInterface.BUTTON_POSITIVE);
        TestEnv.idleUntil(() -> results.has(1));
    }

    private void pay(String sku, String extend) throws Exception {
        // Counting results first lets the wait pass only on the result of this pay.
        int before = results.codes.size();
        Platform.getInstance().pay(new SqPayBean(sku, "Gems", 0.99, "USD", extend));
        TestEnv.idleUntil(() -> results.codes.size() > before);
        // Moving the clock 3 s puts the next pay outside the 2-second window in which repeats are
        // ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
    }

    @Test
    public void payOrdersWithServerThenGetsStoreUnavailable() throws Exception {
        login();
        pay("gem_100", "ext-1");
        pay("gem_500", "ext-2");
        List<String> orders = TestEnv.received("/pay/order");
        // Both pays, spaced by the helper's clock advance, reach the order endpoint.
        assertEquals(2, orders.size());
        assertTrue(orders.get(1).contains("product_id=gem_500") && orders.get(1).contains("extend=ext-2"));
        // The order succeeds, but the store then fails, so the pay result is {2, 1} with the
        // billing-unavailable message.
        assertArrayEquals(new int[]{2, 1}, results.last());
        // The failure bundle carries the order's extend value under "dext".
        assertEquals("ext-2", results.bundles.get(results.bundles.size() - 1).getString("dext"));
        assertTrue(results.bundles.get(results.bundles.size() - 1)
                .getString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE).contains("Billing service unavailable"));
    }

    @Test
    public void payBeforeLoginFailsAndRepeatWithin2sIsIgnored() throws Exception {
        Platform.getInstance().pay(new SqPayBean("gem_100", "Gems", 0.99, "USD", null));
        // The second pay comes within 2 s of the first, so it is ignored.
        Platform.getInstance().pay(new SqPayBean("gem_100", "Gems", 0.99, "USD", null));
        TestEnv.idleUntil(() -> results.has(2));
        // Two results: init's and one pay failure, which confirms the repeat produced nothing.
        assertEquals(2, results.codes.size());
        assertArrayEquals(new int[]{2, 1}, results.last());
        // A null extend comes back as an empty "dext".
        assertEquals("", results.bundles.get(1).getString("dext"));
        assertTrue(results.bundles.get(1).getString(BundleConstants.KeyBundle.KEY_PLATFORM_ERROR_MESSAGE)
                .contains("Please log in before paying"));
        // The login check fails before any order is sent.
        assertTrue(TestEnv.received("/pay/order").isEmpty());
    }

    @Test
    public void productQueryGivesStoreError() throws Exception {
        // Starts at 0, so the wait below ends only once onFailed sets a code.
        final int[] code = {0};
        Platform.getInstance().queryProductDetails(Arrays.asList("gem_100", "gem_500"),
                new IPlatform.SqSimpleCallback<Map<String, SqProductDetail>>() {
                    public void onSuccess(Map<String, SqProductDetail> data) {}

                    public void onFailed(int c, String msg) {
                        code[0] = c;
                    }
                });
        TestEnv.idleUntil(() -> code[0] != 0);
        // The store query through Platform fails with code 3.
        assertEquals(3, code[0]);
    }

    @Test
    public void eligibleRoleStartsGooglePointsCheck() throws Exception {
        login();
        // A role with both a server id and a role id, reported with action 2, starts the GPP
        // check.
        Platform.getInstance().reportRoleInfo(new RoleInfoBean("s1", "Server 1", "r1", "Hero", "3"), 2);
        // That check reports an init action with code 3 as an event.
        TestEnv.idleUntil(() -> TestEnv.received("/report/event").stream()
                .anyMatch(l -> l.contains("\"action\":\"init\"") && l.contains("\"code\":3")));
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumed() throws Exception {
        iap.next = new Iap.Purchase("gem_100", "SQ1", "token-1", "sig", "{}");
        Outcome outcome = new Outcome();
        // IapPayWay buys from the store, sends the token to /pay/verify, and consumes the purchase
        // only after verification.
        new IapPayWay(iap, new GoogleVerifyBuilder()).pay(activity, "SQ1", "gem_100", outcome);
        TestEnv.idleUntil(() -> outcome.value != null);
        assertEquals("success", outcome.value);
        assertTrue(TestEnv.received("/pay/verify").get(0).contains("purchase_token=token-1"));
        assertEquals(1, iap.consumed.size());
    }

    @Test
    public void cancelledOrUnverifiedPurchaseIsNotConsumed() throws Exception {
        // With the cancel code, the store fails at once, so onCancel has fired before pay returns.
        iap.failCode = Iap.CODE_CANCEL;
        Outcome cancel = new Outcome();
        new IapPayWay(iap, new GoogleVerifyBuilder()).pay(activity, "SQ1", "gem_100", cancel);
        assertEquals("cancel", cancel.value);

        iap.failCode = 0;
        // An empty purchase token cannot pass verification.
        iap.next = new Iap.Purchase("gem_100", "SQ2", "", "sig", "{}");
        Outcome unverified = new Outcome();
        new IapPayWay(iap, new GoogleVerifyBuilder()).pay(activity, "SQ2", "gem_100", unverified);
        TestEnv.idleUntil(() -> unverified.value != null);
        // The error text includes the verify error code; the value is passed as the message so a
        // failure shows it.
        assertTrue(unverified.value, unverified.value.contains("code=" + SqPayError.CODE_VERIFY));
        // Neither the cancelled nor the unverified purchase was consumed.
        assertTrue(iap.consumed.isEmpty());
    }

    @Test
    public void orderCheckDeliversOnlyFilteredPurchases() throws Exception {
        // One owned purchase matches the filter below and one does not.
        iap.owned = Arrays.asList(new Iap.Purchase("pts_10gpp", null, "t1", "s", "{}"),
                new Iap.Purchase("gem_100", null, "t2", "s", "{}"));
        IapCoordinator coordinator = new IapCoordinator(iap, new GoogleVerifyBuilder());
        // Only SKUs ending in "gpp" pass, so gem_100 is left alone.
        coordinator.setPurchaseFilter(p -> p.sku().endsWith("gpp"));
        final List<Iap.Purchase> shipped = new ArrayList<>();
        new GppIapCoordinator(coordinator).queryAndConsume(new IapContext(PayType.GOOGLE, "gpp"),
                new IapCoordinator.CheckConsumeCallback() {
                    public void onSuccess(List<Iap.Purchase> list) {
                        shipped.addAll(list);
                    }

                    public void onPurchaseEmpty() {}

                    public void onFail(SqPayError error) {}
                }, "gpp");
        TestEnv.idleUntil(() -> !shipped.isEmpty());
        assertEquals("pts_10gpp", shipped.get(0).sku());
        // Delivered and consumed lists are equal, so the filtered-out purchase is neither
        // delivered nor consumed.
        assertEquals(shipped, iap.consumed);
    }

    @Test
    public void googlePointsGoOnlyToRoleWithRoleAndServer() {
        // Delivery needs a role with a non-empty server id and role id; null, an empty server id
        // or a null role id all fail.
        assertFalse(GppIapCoordinator.canDeliveryTo(null));
        assertFalse(GppIapCoordinator.canDeliveryTo(new RoleInfoBean("", "S", "r1", "Hero", "1")));
        assertFalse(GppIapCoordinator.canDeliveryTo(new RoleInfoBean("s1", "S", null, "Hero", "1")));
        assertTrue(GppIapCoordinator.canDeliveryTo(new RoleInfoBean("s1", "S", "r1", "Hero", "1")));
    }
}
