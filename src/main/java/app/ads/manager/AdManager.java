/*
 * Keeps one process-wide set of Google Mobile Ads interstitials, grouped by a type string
 * (click_tab, click_history, enter_app, click_search, click_photo), with three ad unit IDs per
 * group. After initialize() fills the ID lists and maps, loadAdsFor creates and loads a group's
 * ads, requestAds and reloadFailedAds reload ads already created, and showAd displays the first
 * loaded ad of a group. Showing is gated by the app's ad-free flag, a cap on shown ads and a
 * 5-second interval held in static state. One shared listener and currentType carry events back,
 * and the SDK callbacks retry failed loads and reload an ad once it closes.
 */
package app.ads.manager;

import app.ads.listener.AdEventListener;
import app.ads.util.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrilor.photodownloader.tad.base.PhotoApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdManager {

    public final PhotoApp app;
    /**
     * Maps an ad unit ID to its InterstitialAd. It stays null until initialize(), so the loading
     * methods that dereference it must not run before that.
     */
    public Map<String, InterstitialAd> ads;
    /**
     * Maps an ad unit ID to its count of consecutive retries after load failures. The count is
     * reset to 0 on each fresh request and on each successful load.
     */
    public Map<String, Integer> retryCounts;

    /**
     * Starts true in the constructor and is recomputed only by refreshAllLoaded().
     */
    public boolean allLoaded;
    /**
     * Last value cached by isAdLoaded(). It is left unchanged when that ID has no ad.
     */
    public boolean lastLoadResult;
    /**
     * Group type passed to listener callbacks. Each loadAdsFor call and each show attempt
     * overwrites it, so a callback reports the latest call's group rather than the group of the ad
     * that fired.
     */
    public String currentType = "";
    /**
     * Union of the history, search, photo and enter-app lists, built once by initialize(). Its
     * emptiness is also the test that stops the lists from being filled twice.
     */
    public final ArrayList<String> allIds;
    public final ArrayList<String> historyIds;
    public final ArrayList<String> photoIds;
    public final ArrayList<String> searchIds;
    public final ArrayList<String> enterAppIds;
    public final ArrayList<String> tabIds;
    /**
     * Single shared receiver of lifecycle events. requestAds replaces it, and so does any show
     * attempt that passes a non-null listener.
     */
    public AdEventListener listener;
    public static final Companion Companion = new Companion();

    /**
     * 两次展示广告的最小间隔，毫秒。
     */
    public static final long INTERVAL_MS;
    /**
     * Cap compared with app.getAdShowCount(), set to 7 in the static block. hasLoadedAd and
     * requestAds stop above 7, while reloadFailedAds and showing stop at 7 or more.
     */
    public static final int MAX_COUNT;
    /**
     * 上次显示时间。
     */
    public static long lastShowTime;
    @NotNull
    public static final String TAG = "ADManager";

    /**
     * Runs once, from InstanceHolder's static initializer. PhotoApp's instance must already exist;
     * otherwise the thrown NullPointerException fails the holder's class initialization, and every
     * later getInstance() call fails too.
     */
    public AdManager() {
        allIds = new ArrayList<>();
        historyIds = new ArrayList<>();
        photoIds = new ArrayList<>();
        searchIds = new ArrayList<>();
        enterAppIds = new ArrayList<>();
        tabIds = new ArrayList<>();
        PhotoApp photoApp = PhotoApp.Companion.getInstance();
        if (photoApp == null) {
            throw new NullPointerException();
        }
        this.app = photoApp;
        currentType = "";
        allLoaded = true;
    }

    @NotNull
    public static AdManager getInstance() {
        return Companion.getManager();
    }

    /**
     * Lazy holder: the JVM builds the AdManager when this class is first initialized, which
     * happens on the first getInstance() call. Class initialization runs that creation once, even
     * if several threads race to it.
     */
    public static final class InstanceHolder {
        @NotNull
        public static AdManager manager;
        public static final AdManager.InstanceHolder INSTANCE;

        @NotNull
        public final AdManager getInstance() {
            return manager;
        }

        static {
            InstanceHolder holder = new InstanceHolder();
            INSTANCE = holder;
            manager = new AdManager();
        }
    }

    /**
     * Returns the live list for a known type, or a new empty list for any other string. With an
     * unknown type such as "x", callers therefore loop over nothing instead of failing.
     */
    public final List<String> idsForType(String type) {
        List<String> ids = new ArrayList<>();
        switch (type) {
            case "click_tab":
                ids = this.tabIds;
                break;
            case "click_history":
                ids = this.historyIds;
                break;
            case "enter_app":
                ids = this.enterAppIds;
                break;
            case "click_search":
                ids = this.searchIds;
                break;
            case "click_photo":
                ids = this.photoIds;
                break;
            default:
                break;
        }
        return ids;
    }

    /**
     * Can be called repeatedly: the maps are created only if absent, and the lists are filled only
     * while allIds is empty, so no duplicates are added. Each group's first ID is the one that
     * reloadFailedAds and the retry logic probe.
     */
    public final void initialize() {
        if (this.ads == null) {
            this.ads = new HashMap<>();
        }

        if (this.retryCounts == null) {
            this.retryCounts = new HashMap<>();
        }

        if (this.allIds.size() == 0) {
            this.historyIds.addAll(Arrays.asList(new String[]{"ca-app-pub-0000000000000000/1000000001", "ca-app-pub-0000000000000000/1000000002", "ca-app-pub-0000000000000000/1000000003"}));
            this.searchIds.addAll(Arrays.asList(new String[]{"ca-app-pub-0000000000000000/2000000001", "ca-app-pub-0000000000000000/2000000002", "ca-app-pub-0000000000000000/2000000003"}));
            this.photoIds.addAll(Arrays.asList(new String[]{"ca-app-pub-0000000000000000/3000000001", "ca-app-pub-0000000000000000/3000000002", "ca-app-pub-0000000000000000/3000000003"}));
            this.enterAppIds.addAll(Arrays.asList(new String[]{"ca-app-pub-0000000000000000/4000000001", "ca-app-pub-0000000000000000/4000000002", "ca-app-pub-0000000000000000/4000000003"}));
            this.tabIds.addAll(Arrays.asList(new String[]{"ca-app-pub-0000000000000000/5000000001", "ca-app-pub-0000000000000000/5000000002", "ca-app-pub-0000000000000000/5000000003"}));
            // Only four groups go into allIds; the tab IDs are not added, so refreshAllLoaded
            // never looks at them.
            this.allIds.addAll(this.historyIds);
            this.allIds.addAll(this.searchIds);
            this.allIds.addAll(this.photoIds);
            this.allIds.addAll(this.enterAppIds);
        }

    }

    public final boolean isAllLoaded() {
        return this.allLoaded;
    }

    /**
     * Stops at the first created ad that is not loaded. IDs that have no ad yet count as loaded,
     * so before any loadAdsFor call the result is true. For example, with history ad 1 loaded and
     * ad 2 still loading, it returns false. Needs initialize() first.
     */
    public final boolean refreshAllLoaded() {
        boolean loaded = true;
        Iterator<String> iterator = this.allIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            InterstitialAd ad = this.ads.get(id);
            if (ad != null && !ad.isLoaded()) {
                loaded = false;
                break;
            }
        }
        this.allLoaded = loaded;
        return loaded;
    }

    /**
     * True when any ad of the group is loaded and the app is neither ad-free nor past the cap.
     * With MAX_COUNT at 7, a show count of 7 still passes here and 8 returns false. Before
     * initialize() it returns false because ads is null.
     */
    public final boolean hasLoadedAd(@NotNull String type) {
        if (this.app.isAdFree()) {
            return false;
        } else if (this.app.getAdShowCount() > MAX_COUNT) {
            return false;
        } else {
            List<String> ids = this.idsForType(type);
            boolean result = false;
            if (this.ads != null) {
                Iterator<String> iterator = ids.iterator();

                while (iterator.hasNext()) {
                    String id = iterator.next();
                    InterstitialAd ad = this.ads.get(id);
                    if (ad != null && ad.isLoaded()) {
                        result = true;
                        break;
                    }
                }
            }

            return result;
        }
    }

    /**
     * Needs initialize() first, because containsKey is called on the ads map.
     */
    public final boolean isAdLoaded(@NotNull String id) {
        if (this.ads.containsKey(id)) {
            InterstitialAd ad = this.ads.get(id);
            if (ad != null) {
                this.lastLoadResult = ad.isLoaded();
                return this.lastLoadResult;
            }
        }

        return false;
    }

    public final boolean getLastLoadResult() {
        return this.lastLoadResult;
    }

    /**
     * loadAd and requestAd only forward to requestAds.
     */
    public final void loadAd(@NotNull String type, @NotNull AdEventListener adListener) {
        requestAds(type, adListener);
    }

    public final void requestAd(@NotNull String type, @NotNull AdEventListener adListener) {
        requestAds(type, adListener);
    }

    /**
     * Reloads only ads that loadAdsFor has already created and that are neither loaded nor
     * loading. It never creates ads, so a group that was never created gets no request. Resetting
     * the retry count lets the failure callback retry again.
     */
    public final void requestAds(@NotNull String type, @NotNull AdEventListener adListener) {
        if (this.app.isAdFree()) {
            return;
        } else if (this.app.getAdShowCount() > MAX_COUNT) {
            return;
        } else {
            List<String> ids = this.idsForType(type);
            // Either branch leaves the shared listener equal to adListener.
            if (this.listener == null || this.listener != adListener) {
                this.listener = adListener;
            }

            for (String id : ids) {
                InterstitialAd ad = this.ads.get(id);
                if (ad != null && !ad.isLoaded() && !ad.isLoading()) {
                    this.retryCounts.put(id, 0);
                    ad.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    /**
     * Visits the groups in the order enter_app, history, photo, search, tab and probes only each
     * group's first ID. If that ID has no ad yet, the whole group is created; if its ad exists but
     * is not loaded, the whole group is retried. A loaded first ad skips the group, even when its
     * other ads failed. This runs only while the show count is below MAX_COUNT. Each loadAdsFor
     * call sets currentType, so the last group touched is the one that stays.
     */
    public final void reloadFailedAds() {
        if (this.app.getAdShowCount() < MAX_COUNT) {
            InterstitialAd ad;
            if (!this.ads.containsKey("ca-app-pub-0000000000000000/4000000001")) {
                this.loadAdsFor(this.enterAppIds, "enter_app");
            } else {
                ad = this.ads.get("ca-app-pub-0000000000000000/4000000001");
                if (ad != null && !ad.isLoaded()) {
                    this.loadAdsFor(this.enterAppIds, "enter_app");
                }
            }

            if (!this.ads.containsKey("ca-app-pub-0000000000000000/1000000001")) {
                this.loadAdsFor(this.historyIds, "click_history");
            } else {
                ad = this.ads.get("ca-app-pub-0000000000000000/1000000001");
                if (ad != null && !ad.isLoaded()) {
                    this.loadAdsFor(this.historyIds, "click_history");
                }
            }

            if (!this.ads.containsKey("ca-app-pub-0000000000000000/3000000001")) {
                this.loadAdsFor(this.photoIds, "click_photo");
            } else {
                ad = this.ads.get("ca-app-pub-0000000000000000/3000000001");
                if (ad != null && !ad.isLoaded()) {
                    this.loadAdsFor(this.photoIds, "click_photo");
                }
            }

            if (!this.ads.containsKey("ca-app-pub-0000000000000000/2000000001")) {
                this.loadAdsFor(this.searchIds, "click_search");
            } else {
                ad = this.ads.get("ca-app-pub-0000000000000000/2000000001");
                if (ad != null && !ad.isLoaded()) {
                    this.loadAdsFor(this.searchIds, "click_search");
                }
            }

            if (!this.ads.containsKey("ca-app-pub-0000000000000000/5000000001")) {
                this.loadAdsFor(this.tabIds, "click_tab");
            } else {
                ad = this.ads.get("ca-app-pub-0000000000000000/5000000001");
                if (ad != null && !ad.isLoaded()) {
                    this.loadAdsFor(this.tabIds, "click_tab");
                }
            }

        }
    }

    /**
     * Sets currentType, then for each ID either reloads an existing idle ad or, for an ID not yet
     * in ads, creates an InterstitialAd on the PhotoApp context, attaches a listener, starts its
     * load and registers it with retry count 0. Needs initialize() first.
     */
    public final void loadAdsFor(List<String> ids, String type) {
        this.currentType = type;
        Iterator<String> iterator = ids.iterator();

        while (iterator.hasNext()) {
            // Declared final so the anonymous listener can capture the ID for its retry
            // bookkeeping.
            final String id = iterator.next();
            if (this.ads.containsKey(id)) {
                InterstitialAd ad = this.ads.get(id);
                if (ad != null && !ad.isLoaded() && !ad.isLoading()) {
                    this.retryCounts.put(id, 0);
                    ad.loadAd(new AdRequest.Builder().build());
                }
            } else {
                final InterstitialAd interstitial = new InterstitialAd(this.app);
                interstitial.setAdUnitId(id);
                // Each ad gets its own listener. It reads the shared listener and currentType at
                // the moment an event fires, not when it was attached.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob onAdClicked: ");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob onAdClosed: ");
                        if (AdManager.this.listener != null) {
                            AdManager.this.listener.onAdClosed(AdManager.this.currentType);
                        }

                        // Starts the next load right after the ad closes, so the same ad unit is
                        // ready for a later show.
                        interstitial.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob id : " + id);
                        if (AdManager.this.listener != null) {
                            AdManager.this.listener.onAdLoadFailed(AdManager.this.currentType);
                        }

                        // An ID missing from retryCounts gets no retry. Otherwise the count is
                        // incremented, and a new load runs only while the result is below 3 and
                        // the group's first ad is not loaded. Trace: 0 fails and becomes 1 with a
                        // reload; 1 fails and becomes 2 with a reload; 2 would give 3, so no
                        // reload happens and the stored count stays 2. That makes three attempts
                        // in all.
                        if (AdManager.this.retryCounts != null) {
                            if (AdManager.this.retryCounts.containsKey(id)) {
                                try {
                                    Integer retryCount = AdManager.this.retryCounts.get(id);
                                    int nextRetry = retryCount + 1;
                                    if (nextRetry < 3) {
                                        // 同组首个广告已加载时不再重试
                                        InterstitialAd ad;
                                        // Finds the group's first ad. Any ID outside the
                                        // enter-app, photo, history and tab lists falls through to
                                        // the search group's first ID.
                                        if (AdManager.this.enterAppIds.contains(id)) {
                                            ad = AdManager.this.ads.get("ca-app-pub-0000000000000000/4000000001");
                                        } else if (AdManager.this.photoIds.contains(id)) {
                                            ad = AdManager.this.ads.get("ca-app-pub-0000000000000000/3000000001");
                                        } else if (AdManager.this.historyIds.contains(id)) {
                                            ad = AdManager.this.ads.get("ca-app-pub-0000000000000000/1000000001");
                                        } else if (AdManager.this.tabIds.contains(id)) {
                                            ad = AdManager.this.ads.get("ca-app-pub-0000000000000000/5000000001");
                                        } else {
                                            ad = AdManager.this.ads.get("ca-app-pub-0000000000000000/2000000001");
                                        }

                                        // A loaded first ad means the group can already show, so
                                        // the failing ad only has its count reset and is not
                                        // retried.
                                        if (ad != null && ad.isLoaded()) {
                                            AdManager.this.retryCounts.put(id, 0);
                                        } else {
                                            AdManager.this.retryCounts.put(id, nextRetry);
                                            interstitial.loadAd(new AdRequest.Builder().build());
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // Reached when the stored count is null and unboxing throws.
                                    // The trace is printed and no retry happens.
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The codes match the SDK's AdRequest error constants: 0 internal error, 1
                        // invalid request, 2 network error, 3 no fill. Any other code logs nothing
                        // here.
                        if (errorCode != 0) {
                            switch (errorCode) {
                                case 1:
                                    Logger.instance.log(AdManager.Companion.getTAG(), "失败原因_请求无效 ");
                                    break;
                                case 2:
                                    Logger.instance.log(AdManager.Companion.getTAG(), "失败原因_网络问题 ");
                                    break;
                                case 3:
                                    Logger.instance.log(AdManager.Companion.getTAG(), "失败原因_缺少资源 ");
                            }
                        } else {
                            Logger.instance.log(AdManager.Companion.getTAG(), "失败原因_内部错误 ");
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        // Leaving the app is what the shared listener receives as onAdClicked; the
                        // SDK's own onAdClicked above only logs. The PhotoApp flag is set before
                        // the listener is notified.
                        PhotoApp.Companion.setAdLeftApplication(true);
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob onAdLeftApplication: ");
                        if (AdManager.this.listener != null) {
                            AdManager.this.listener.onAdClicked();
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // A successful load clears the retry count, so a later failure starts
                        // counting from zero again.
                        AdManager.this.retryCounts.put(id, 0);
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob onAdLoaded: ");
                        if (AdManager.this.listener != null) {
                            AdManager.this.listener.onAdLoaded(AdManager.this.currentType);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Logger.instance.log(AdManager.Companion.getTAG(), "admob onAdOpened: ");
                    }
                });
                interstitial.loadAd(new AdRequest.Builder().build());
                this.retryCounts.put(id, 0);
                // The map entry is what later calls test with containsKey, so this ID is never
                // created a second time.
                this.ads.put(id, interstitial);
            }
        }

    }

    /**
     * When nothing was shown, sends onAdShowFailed to the listener passed in here, not to the
     * shared one. A null argument means no failure notice is sent.
     */
    public final boolean showAd(@NotNull String type, @Nullable AdEventListener adListener) {
        boolean shown = tryShowAd(type, adListener);
        // Nothing was shown: the caller's waiting action runs now.
        if (!shown && adListener != null) {
            adListener.onAdShowFailed(type);
        }
        return shown;
    }

    private boolean tryShowAd(@NotNull String type, @Nullable AdEventListener adListener) {
        // Set before the gates, so even a rejected attempt changes the type that later callbacks
        // report.
        this.currentType = type;
        if (this.app.isAdFree()) {
            return false;
        } else if (this.app.getAdShowCount() >= MAX_COUNT) {
            return false;
        } else if (AdManager.Companion.isWithinInterval()) {
            return false;
        } else {
            // A null adListener keeps the previous shared listener.
            if (adListener != null) {
                this.listener = adListener;
            }

            List<String> ids = this.idsForType(type);
            if (this.ads != null) {
                Iterator<String> iterator = ids.iterator();

                // Shows the first loaded ad in group order and counts it through recordAdShown.
                // Each unloaded ad met before that one is told to load again with its retry count
                // reset; ads after the shown one are not touched.
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    InterstitialAd ad = this.ads.get(id);
                    if (ad != null) {
                        if (ad.isLoaded()) {
                            ad.show();
                            this.app.recordAdShown();
                            if (this.listener != null) {
                                this.listener.onAdShowed(type);
                            }

                            return true;
                        }

                        this.retryCounts.put(id, 0);
                        ad.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
            // Reached when the type is unknown, initialize() has not run, or no ad of the group is
            // loaded.
            return false;
        }
    }

    static {
        INTERVAL_MS = 5000L;
        MAX_COUNT = 7;
    }

    /**
     * getManager and getInstance both return the one AdManager built by InstanceHolder.
     */
    public static final class Companion {
        @NotNull
        public final AdManager getManager() {
            return AdManager.InstanceHolder.INSTANCE.getInstance();
        }

        @NotNull
        public final AdManager getInstance() {
            return getManager();
        }

        public final int getMaxCount() {
            return MAX_COUNT;
        }

        @NotNull
        public final String getTAG() {
            return TAG;
        }

        /**
         * 距上次记录时间不足间隔时返回 true，否则记录当前时间并返回 false。
         */
        public final boolean isWithinInterval() {
            long currentTime = System.currentTimeMillis();
            long checkTime = currentTime - lastShowTime;
            // Example: with lastShowTime 10000 and now 13000, the gap is 3000, inside the window,
            // so it returns true and records nothing. At now 16000 the gap is 6000, so 16000 is
            // recorded and false returned. A zero or negative gap also records and returns false,
            // and so does the first call, which sees lastShowTime 0.
            if (0 < checkTime && checkTime < INTERVAL_MS) {
                return true;
            }

            lastShowTime = currentTime;
            return false;
        }

        public Companion() {
        }
    }
}
