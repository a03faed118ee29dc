/*
 * Checks free-user gating under Robolectric: free limits that send the user to VipActivity until a
 * new day resets the counts, the VIP screen's prices and purchase checks against BillingClient,
 * store links for promoted apps, interstitials around searches and app entry, the splash on return
 * from the background, and banners. Helpers from LibraryJobsTest launch the main screen and read
 * what each screen started. The test switches AdRequest.setTestFill,
 * BillingClient.setTestSkuDetails and setTestPurchases decide whether an ad fills and what the
 * store lists and holds. AdManager.lastShowTime is set to 0 before checks that need an
 * interstitial, so the time of an earlier ad plays no part.
 */
package com.obrilor.photodownloader.tad;

import static com.obrilor.photodownloader.tad.LibraryJobsTest.current;
import static com.obrilor.photodownloader.tad.LibraryJobsTest.detail;
import static com.obrilor.photodownloader.tad.LibraryJobsTest.downloaded;
import static com.obrilor.photodownloader.tad.LibraryJobsTest.launch;
import static com.obrilor.photodownloader.tad.LibraryJobsTest.main;
import static com.obrilor.photodownloader.tad.LibraryJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.manager.AdManager;
import app.common.base.lib.ui.dialog.LoadingDialog;
import app.ui.dialog.ConfirmDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdRequest;
import com.obrilor.photodownloader.tad.constant.Constants;
import com.obrilor.photodownloader.tad.service.DaemonService;
import com.obrilor.photodownloader.tad.ui.activity.ImageSelectorActivity;
import com.obrilor.photodownloader.tad.ui.activity.MainActivity;
import com.obrilor.photodownloader.tad.ui.activity.PhotoDetailActivity;
import com.obrilor.photodownloader.tad.ui.activity.PushAppActivity;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.obrilor.photodownloader.tad.ui.activity.SplashActivity;
import com.obrilor.photodownloader.tad.ui.activity.VipActivity;
import com.obrilor.photodownloader.tad.ui.fragment.PhotoSearchFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Free limits, the VIP screen, promoted apps, interstitials, the splash on return, banners. */
@RunWith(RobolectricTestRunner.class)
public class VipAdJobsTest extends AppTestSupport {
    /**
     * One photo wrapped in the class names the page scan looks for, enough for
     * JsInterface.showSource to show the download button.
     */
    static final String RESULT_PAGE = "<body><div class=\"tvh9oe BIB1wf\" data-tbnid=\"cat\"><div class=\"qdnLaf isv-id\">"
            + "<img class=\"n3VNCb\" src=\"http://localhost/cat.jpg\"></div></div></body>";

    /**
     * Throws if the intent names no component, so use it only on intents aimed at a screen of the
     * app.
     */
    static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Empties the app's queue of started activities so later reads see only what the next action
     * starts; the loop has no body because each check pops one entry.
     */
    void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * Types text and taps the search button, the same path a user takes, so any interstitial gate
     * before SearchActivity applies.
     */
    static void search(MainActivity main, String text) {
        PhotoSearchFragment page = current(main, PhotoSearchFragment.class);
        ((EditText) page.getView().findViewById(R.id.etInput)).setText(text);
        page.getView().findViewById(R.id.ibSearch).performClick();
    }

    /**
     * Opens the VIP screen through vipBtn on the search page and returns the screen that follow
     * builds from the started intent.
     */
    static VipActivity vip(MainActivity main) {
        current(main, PhotoSearchFragment.class).getView().findViewById(R.id.vipBtn).performClick();
        return follow(main, VipActivity.class).get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void freeLimitsOpenVipScreenUntilTheDayTurns() {
        AdRequest.setTestFill(true);
        MainActivity main = launch().get();
        // Twenty downloads, five image searches and seven ads; ads are recorded only while fewer
        // than seven were shown, so the ad count ends at seven.
        for (int i = 0; i < 20; i++) {
            app.onPhotoDownloaded();
            if (i < 5) {
                app.recordImageSearch();
            }
            if (app.getAdShowCount() < 7) {
                app.recordAdShown();
            }
        }
        // Clears what launching started, so the card click below is the only start read.
        drain();
        View photoCard = current(main, PhotoSearchFragment.class).getView().findViewById(R.id.viewPhoto);
        photoCard.performClick();
        assertEquals(VipActivity.class.getName(), component(started(main)));

        // With the last show time cleared, only the daily count of seven can hold back an
        // interstitial before this search.
        AdManager.lastShowTime = 0;
        search(main, "cats");
        SearchActivity results = follow(main, SearchActivity.class).get();
        assertEquals("no 8th interstitial", 7, app.getAdShowCount());
        results.new JsInterface().showSource(RESULT_PAGE);
        results.findViewById(R.id.downloadView).performClick();
        assertEquals(VipActivity.class.getName(), component(started(results)));

        // A past stored date and a time tick sent to the receiver of the DaemonService that main
        // started make the service see a new day, which resets both counts to zero, as the sum
        // shows.
        app.getSharedPreferences("photo_app", 0).edit().putString(Constants.Key.CURRENT_DATE, "2000-01-01").commit();
        Robolectric.buildService(DaemonService.class, shadowOf(app).getNextStartedService()).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered on the main looper, so it must run before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.getAdShowCount() + app.getDownloadCount());
        photoCard.performClick();
        assertEquals(ImageSelectorActivity.class.getName(), component(started(main)));
    }

    @Test
    public void vipScreenShowsFallbackPricesAndOffersRetry() {
        // With no products listed by the store, the fixed fallback prices are shown.
        VipActivity vip = vip(main());
        assertEquals("Monthly VIP: $0.99 a month", text(vip, R.id.monthPrice));
        assertEquals("Yearly VIP: $1.99 a year", text(vip, R.id.yearPrice));
        assertEquals("Lifetime VIP: $1.99 once", text(vip, R.id.lifetimePrice));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.noVipTitle).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.upgradeView).getVisibility());
        // A purchase tap with no store products opens ConfirmDialog to retry rather than a loading
        // screen.
        vip.findViewById(R.id.yearVip).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, vip.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void vipScreenShowsStorePricesAndRefusesUnverifiedPurchase() throws Exception {
        // Store prices replace the fallbacks, and $1.00 is shown as $1, as the month line checks.
        BillingClient.setTestSkuDetails(List.of(
                new SkuDetails("{\"productId\":\"photosearch_year_vip\",\"price\":\"$9.99\"}"),
                new SkuDetails("{\"productId\":\"photosearch_month_vip\",\"price\":\"$1.00\"}")));
        // The only purchase held is the yearly subscription, with a signature the app's check
        // refuses.
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, List.of(new Purchase(
                "{\"productId\":\"photosearch_year_vip\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":true}",
                "c2lnbmVk")));
        VipActivity vip = vip(main());
        assertEquals("Yearly VIP: $9.99 a year", text(vip, R.id.yearPrice));
        assertEquals("Monthly VIP: $1 a month", text(vip, R.id.monthPrice));

        // The month product has no purchase, so launchBillingFlow returns BILLING_UNAVAILABLE and
        // the retry dialog shows at once.
        vip.findViewById(R.id.monthVip).performClick();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue("store refuses an unpaid purchase", retry.isShowing());
        retry.dismiss();
        // The year purchase is reported on the main looper; after idle the signature check refuses
        // it, so loading hides, the same retry dialog shows again and VIP stays off.
        vip.findViewById(R.id.yearVip).performClick();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.loadingView).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("signature check refuses", retry.isShowing());
        assertEquals(View.GONE, vip.findViewById(R.id.loadingView).getVisibility());
        assertFalse(app.isVip());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.noVipTitle).getVisibility());
    }

    @Test
    public void promotedAppsOpenStorePages() throws Exception {
        MainActivity main = main();
        View page = current(main, PhotoSearchFragment.class).getView();
        // cards and apps run in step; the push screen's install buttons list the first three apps
        // in reverse, hence apps[2 - i].
        int[] cards = {R.id.adPd, R.id.adSS, R.id.adSm, R.id.adPro};
        String[] apps = {Constants.Url.PACKAGE_PD, "com.statussvaerforwa.savestatus.saver", Constants.Url.PACKAGE_SM, Constants.Url.PACKAGE_PRO};
        for (int i = 0; i < cards.length; i++) {
            page.findViewById(cards[i]).performClick();
            assertEquals("market://details?id=" + apps[i], started(main).getDataString());
        }
        page.findViewById(R.id.pushAdBtn).performClick();
        PushAppActivity push = follow(main, PushAppActivity.class).get();
        int[] buttons = {R.id.installSm, R.id.installSs, R.id.installPd};
        for (int i = 0; i < buttons.length; i++) {
            push.findViewById(buttons[i]).performClick();
            assertEquals("market://details?id=" + apps[2 - i], started(push).getDataString());
        }
        // With no store app, a browser opens the same app's store page.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checked activities, a start nothing resolves fails, so the market: link fails and
        // the app falls back to the https store page that the added browser filter resolves.
        shadowOf(app).checkActivities(true);
        page.findViewById(R.id.adSS).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + apps[1], started(main).getDataString());
        push.findViewById(R.id.installSs).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + apps[1], started(push).getDataString());
    }

    @Test
    public void interstitialsGateEnterAppVipGuideAndActions() {
        ActivityController<MainActivity> first = launch();
        drain();
        AdRequest.setTestFill(true);
        // An ad fills but none is loaded yet, so the first search starts SearchActivity at once.
        search(first.get(), "cats");
        assertEquals("no ad loaded: search at once", SearchActivity.class.getName(), component(started(first.get())));
        // Idling lets the ad asked for earlier finish loading, so the second search meets a loaded
        // ad and goes through it before SearchActivity starts.
        shadowOf(Looper.getMainLooper()).idle();
        search(first.get(), "dogs");
        assertNull("search waits for the ad", shadowOf(app).getNextStartedActivity());
        assertEquals(SearchActivity.class.getName(), component(started(first.get())));

        first.pause().stop().destroy();
        // A second main screen, built after the first is destroyed, opens the VIP guide.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("VIP guide", VipActivity.class.getName(), component(started(second.get())));
        second.pause().stop().destroy();
        AdManager.lastShowTime = 0;
        int shown = app.getAdShowCount();
        // The third launch shows the enter_app interstitial, adding one to the count; its loading
        // dialog closes itself within two seconds and the VIP guide does not open again.
        MainActivity third = main();
        assertEquals("enter_app shown", shown + 1, app.getAdShowCount());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("the loading screen closes itself", ShadowDialog.getLatestDialog().isShowing());
        assertNull("VIP guide only once", shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void returningFromBackgroundShowsSplashUnlessLeftOnPurpose() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping and restarting main counts as a return from the background and starts the
        // splash; the default of true makes a missing FROM_HOME extra fail the check.
        main.pause().stop().restart();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertFalse(back.getBooleanExtra(Constants.Key.FROM_HOME, true));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, back).setup();
        // The splash finishes by itself and starts nothing.
        waitFor(splash.get()::isFinishing);
        assertNull("splash only closes", shadowOf(app).getNextStartedActivity());
        splash.pause().stop().destroy();

        main.resume();
        // Leaving through a promoted app's store link marks the leave as on purpose, so the next
        // restart starts no splash.
        current(main.get(), PhotoSearchFragment.class).getView().findViewById(R.id.adPd).performClick();
        // Clears the store intent the card started, so the read below sees only what the restart
        // starts.
        drain();
        main.pause().stop().restart();
        assertNull("left for the store: no splash", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannersShowForNonVipUser() throws Exception {
        AdRequest.setTestFill(true);
        // A stored photo gives detail a photo to open; banners load later, so both screens are
        // polled until the banner shows.
        downloaded("a.png", System.currentTimeMillis());
        MainActivity main = main();
        waitFor(() -> main.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        PhotoDetailActivity detail = detail(main, 1);
        waitFor(() -> detail.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
    }
}
