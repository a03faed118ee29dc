/*
 * Checks the rules the screens rely on by calling the managers directly: AdManager's load retries,
 * the interval between shows and the daily show cap, BillingManager's refusal of purchases,
 * PhotoRepository's month grouping and PhotoApp's daily counters. Calls serves both as ad listener
 * and billing listener and records each callback as a word in arrival order, so every assertion is
 * a count of one kind of callback. idle() drains the main looper, and counts are read only after
 * it, once queued callbacks have run.
 */
package com.obrilor.photodownloader.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.listener.AdEventListener;
import app.ads.manager.AdManager;
import app.ads.manager.BillingManager;
import app.ads.manager.PhotoRepository;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: AdManager's cap, interval and retries; purchases; the gallery's order; the daily counters. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestSupport {

    /** Records what AdManager and BillingManager report. */
    static class Calls implements AdEventListener, BillingManager.BillingListener {
        /**
         * Callback words in arrival order; repeats are kept, so count can tell one failure from
         * nine.
         */
        final List<String> seen = new ArrayList<>();

        int count(String call) {
            // Counts entries equal to call exactly.
            return (int) seen.stream().filter(call::equals).count();
        }

        public void onAdLoaded(String type) { seen.add("loaded"); }
        public void onAdShowed(String type) { seen.add("showed"); }
        public void onAdLoadFailed(String type) { seen.add("loadFailed"); }
        /**
         * Clicks are not recorded, since no test counts them.
         */
        public void onAdClicked() { }
        public void onAdClosed(String type) { seen.add("closed"); }
        public void onAdShowFailed(String type) { seen.add("showFailed"); }
        /**
         * onSuccess and onFailure are the billing outcomes; the billing test counts them.
         */
        public void onSuccess() { seen.add("success"); }
        public void onFailure() { seen.add("failure"); }
    }

    static void idle() {
        // Runs every task queued on the main looper, including ones those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long time(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so a month of 1 becomes 0, the first month. The
        // time is midnight in the default time zone.
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    @Test
    public void adLoadRetriesTwiceAndFreshRequestRenewsBudget() {
        // Test fill is left off here, so every load fails.
        AdManager ads = AdManager.getInstance();
        Calls calls = new Calls();
        ads.initialize();
        ads.requestAds("enter_app", calls);
        // Loads each id in enterAppIds under the enter_app type; the listener registered by
        // requestAds above receives the failures.
        ads.loadAdsFor(ads.enterAppIds, "enter_app");
        idle();
        // Nine failures: three ids, each tried once and then retried twice.
        assertEquals("3 ads x (1 load + 2 retries)", 9, calls.count("loadFailed"));
        // A new request after the retries are used up gives nine more failures, so each request
        // starts a fresh retry budget.
        ads.requestAds("enter_app", calls);
        idle();
        assertEquals(18, calls.count("loadFailed"));
    }

    @Test
    public void adShowsKeepIntervalAndStopAtCap() {
        AdRequest.setTestFill(true);
        AdManager ads = AdManager.getInstance();
        Calls calls = new Calls();
        ads.initialize();
        ads.loadAdsFor(ads.searchIds, "click_search");
        idle();
        // The first show after a load succeeds.
        assertTrue(ads.showAd("click_search", calls));
        // An immediate second show is refused by the interval and reported through onAdShowFailed.
        assertFalse("within 5 s", ads.showAd("click_search", calls));
        assertEquals(1, calls.count("showFailed"));
        // Moving the last show time back by one full interval makes the next show allowed without
        // waiting.
        AdManager.lastShowTime -= AdManager.INTERVAL_MS;
        assertTrue(ads.showAd("click_search", calls));
        idle();
        // Both successful shows were closed once the looper drained.
        assertEquals(2, calls.count("closed"));

        // Fills the daily count up to 7, including the two shows above.
        while (app.getAdShowCount() < 7) {
            app.recordAdShown();
        }
        AdManager.lastShowTime = 0;
        assertTrue(ads.hasLoadedAd("click_search"));
        // At 7 shows, a loaded ad is still reported but showAd refuses it.
        assertFalse("7 shown", ads.showAd("click_search", calls));
        assertEquals(2, calls.count("showFailed"));
        app.recordAdShown();
        // Past 7 shows, hasLoadedAd reports false as well.
        assertFalse(ads.hasLoadedAd("click_search"));
    }

    @Test
    public void billingRefusesPendingUnverifiedAndUnrequestedPurchases() throws Exception {
        BillingManager billing = BillingManager.getInstance();
        // The start of a purchase JSON with product, token and acknowledged flag; each purchase
        // appends its purchaseState and the closing brace.
        String year = "{\"productId\":\"photosearch_year_vip\",\"purchaseToken\":\"t\",\"acknowledged\":true,\"purchaseState\":";
        Purchase pending = new Purchase(year + "2}", "c2lnbmVk");
        Purchase paid = new Purchase(year + "1}", "c2lnbmVk");
        Purchase lifetime = new Purchase(year.replace("year", "lifetime") + "1}", "c2lnbmVk");
        // The lifetime purchase is what an owned-items query for in-app products returns.
        BillingClient.setTestPurchases(BillingClient.SkuType.INAPP, List.of(lifetime));
        idle();
        Calls calls = new Calls();
        billing.setListener(calls);

        // The state-2 and state-1 subscriptions together give a single failure.
        billing.processPurchases(List.of(pending, paid), BillingClient.SkuType.SUBS);
        assertEquals(1, calls.count("failure"));
        // A purchase update with OK is refused when no purchase flow asked for it.
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), List.of(paid));
        assertEquals("not started by a purchase flow", 2, calls.count("failure"));
        // A null activity is passed; the flow is only started so that the next update is treated
        // as requested.
        billing.launchPurchaseFlow(null, "photosearch_lifetime_vip", BillingClient.SkuType.INAPP);
        // ITEM_ALREADY_OWNED makes the manager query owned items, which return the lifetime
        // purchase, and that query still ends in failure.
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals("owned item queried again, still unverified", 3, calls.count("failure"));
        billing.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), null);
        assertEquals(4, calls.count("failure"));
        // No path reached success, so VIP stays off.
        assertEquals(0, calls.count("success"));
        assertFalse(app.isVip());
    }

    @Test
    public void galleryGroupsByYearAndMonthNewestFirst() {
        // The rows are saved out of order so that the grouping has to sort them.
        long[] times = {time(2024, 1, 15), time(2023, 1, 20), time(2024, 1, 20)};
        for (long t : times) {
            PhotoInfo row = new PhotoInfo();
            row.setCreateTime(t);
            row.save();
        }
        // The first call's result is thrown away; the second call checks that groups are rebuilt
        // rather than added to.
        PhotoRepository.getInstance().getGroupedPhotos();
        List<PhotoInfo> grouped = PhotoRepository.getInstance().getGroupedPhotos();
        // Five items: two month headers and three photos, not eight.
        assertEquals("rebuilt, not added to", 5, grouped.size());
        assertEquals("2024-01", grouped.get(0).getName());
        // Header rows carry type 3 and their month, formatted as year-month, as their name.
        assertEquals(3, grouped.get(0).getType());
        // Within a month, times[2] comes before times[0], so newer comes first; the older year's
        // header follows.
        assertEquals(times[2], grouped.get(1).getCreateTime());
        assertEquals(times[0], grouped.get(2).getCreateTime());
        assertEquals("2023-01", grouped.get(3).getName());
        assertEquals(times[1], grouped.get(4).getCreateTime());
    }

    @Test
    public void countersStartAgainOnlyOnANewDay() {
        app.recordImageSearch();
        // The first tick finds no stored day and clears the search count, so the recorded search
        // is lost.
        PhotoApp.Companion.onTimeTick();
        assertEquals("first tick: no stored day", 0, app.getImageSearchCount());
        app.recordImageSearch();
        app.onPhotoDownloaded();
        PhotoApp.Companion.onTimeTick();
        // One search and one download survive the second tick, which falls on the same day.
        assertEquals("same day: kept", 2, app.getImageSearchCount() + app.getDownloadCount());
    }
}
