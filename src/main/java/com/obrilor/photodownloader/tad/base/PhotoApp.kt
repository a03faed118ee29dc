/*
 * On start it sets the static instance and context, initialises the LitePal database and billing,
 * starts DaemonService and counts started activities. When the count goes from zero to one after a
 * trip to the background, it opens SplashActivity unless a companion leave flag was set, then
 * clears those flags. Daily counters and VIP skus live in the photo_app preferences. onTimeTick
 * zeroes the counters on a new date, and the VIP checks compare the stored skus with the product
 * ids.
 */
package com.obrilor.photodownloader.tad.base

import app.ads.manager.AdManager
import app.ads.manager.BillingManager
import app.core.common.base.util.UrlChecker
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.android.billingclient.api.Purchase
import com.obrilor.photodownloader.tad.constant.Constants
import com.obrilor.photodownloader.tad.service.DaemonService
import com.obrilor.photodownloader.tad.ui.activity.SplashActivity
import org.litepal.LitePal

/**
 * The application: daily free-use counters, the VIP state saved from verified purchases, and the
 * splash shown when the app comes back from the background.
 */
class PhotoApp : Application() {

    /** Set once the enter_app loading dialog has shown in this process. */
    var isEnterAppShown = false

    /**
     * This is a getter, so each use asks the context again; the same name always returns the same
     * shared preferences object within the process.
     */
    private val prefs: SharedPreferences
        get() = getSharedPreferences("photo_app", Context.MODE_PRIVATE)

    // Started activities, and whether the app has gone to the background since it was started.
    private var startedCount = 0
    /**
     * True from the moment the last started activity stops (not for a rotation) until the next
     * activity starts.
     */
    private var inBackground = false

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so getInstance and getContext already answer for the calls
        // that follow.
        instance = this
        context = this
        LitePal.initialize(this)
        BillingManager.getInstance().initBillingClient()
        startService(Intent(this, DaemonService::class.java))
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old count, so this holds only for the first
                // start after the count reached zero. Worked: the only activity stops, the count
                // drops to 0 and inBackground becomes true; the next start sees 0, enters this
                // branch, and the count becomes 1.
                if (startedCount++ == 0 && inBackground) {
                    inBackground = false
                    // Leaving on purpose (an ad, the camera, a store page) brings no splash back.
                    if (!adShowing && !externalActivityOpened && !adLeftApplication && !pushShown
                        && activity !is SplashActivity
                    ) {
                        startActivity(
                            Intent(this@PhotoApp, SplashActivity::class.java)
                                .putExtra(Constants.Key.FROM_HOME, false)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    }
                    // All four flags are cleared on every return, whether a splash was shown or
                    // not, so each flag excuses only one trip away.
                    adShowing = false
                    externalActivityOpened = false
                    adLeftApplication = false
                    pushShown = false
                }
            }

            override fun onActivityStopped(activity: Activity) {
                // isChangingConfigurations is true while an activity is rebuilt for a rotation, so
                // the brief drop to zero does not mark the background.
                if (--startedCount == 0 && !activity.isChangingConfigurations) inBackground = true
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun initAds() {
        AdManager.getInstance().initialize()
    }

    fun getBillingManager(): BillingManager = BillingManager.getInstance()

    // Daily counters, started again by onTimeTick when the date changes.
    private fun count(key: String) = prefs.getInt(key, 0)

    /**
     * Reads the value, adds one and writes it back with apply; a missing key counts from 0.
     */
    private fun increase(key: String) = prefs.edit().putInt(key, count(key) + 1).apply()

    fun recordKeywordSearch() = increase(Constants.Key.KEYWORD_SEARCH_COUNT)

    fun recordUrlSearch() = increase(Constants.Key.URL_SEARCH_COUNT)

    fun getImageSearchCount() = count(Constants.Key.IMAGE_SEARCH_COUNT)

    fun recordImageSearch() = increase(Constants.Key.IMAGE_SEARCH_COUNT)

    fun getDownloadCount() = count(Constants.Key.DOWNLOAD_COUNT)

    fun onPhotoDownloaded() = increase(Constants.Key.DOWNLOAD_COUNT)

    fun getAdShowCount() = count(Constants.Key.AD_SHOW_COUNT)

    fun recordAdShown() = increase(Constants.Key.AD_SHOW_COUNT)

    // VIP state: BillingManager saves only purchases that passed its signature check.
    private fun subsSku() = prefs.getString(SUBS_SKU, null)

    /** The lifetime product is owned: nothing is left to buy. */
    fun isVipActive() = prefs.getString(INAPP_SKU, null) == Constants.InApp.LIFETIME_ID

    /** The yearly subscription is owned: only the lifetime product is left to buy. */
    fun isLifetimeVip() = subsSku() == Constants.InApp.YEAR_ID

    /**
     * True for a stored lifetime in-app sku or a yearly or monthly subscription sku; any other
     * stored string counts as not VIP.
     */
    val isVip: Boolean
        get() = isVipActive() || isLifetimeVip() || subsSku() == Constants.InApp.MONTH_ID

    fun isAdFree() = isVip

    /** True once the VIP guide has been shown. */
    val isVipReady: Boolean
        get() = prefs.getBoolean(Constants.Key.SHOW_VIP_GUIDE, false)

    fun prepareVip() = prefs.edit().putBoolean(Constants.Key.SHOW_VIP_GUIDE, true).apply()

    /**
     * Each save replaces the earlier sku under the same key, so only the last one saved is
     * checked.
     */
    fun saveSubsSku(sku: String) = prefs.edit().putString(SUBS_SKU, sku).apply()

    fun saveInappSku(sku: String) = prefs.edit().putString(INAPP_SKU, sku).apply()

    fun saveSubsPurchase(purchase: Purchase) =
        prefs.edit().putString(SUBS_PURCHASE, purchase.originalJson).apply()

    fun saveInappPurchase(purchase: Purchase) =
        prefs.edit().putString(INAPP_PURCHASE, purchase.originalJson).apply()

    /**
     * Removing the key makes subsSku return null, so both subscription checks fail.
     */
    fun clearSubs() = prefs.edit().remove(SUBS_SKU).apply()

    fun clearInapp() = prefs.edit().remove(INAPP_SKU).apply()

    fun clearSubsPurchase() = prefs.edit().remove(SUBS_PURCHASE).apply()

    fun clearInappPurchase() = prefs.edit().remove(INAPP_PURCHASE).apply()

    /**
     * Stored under SUBSCRIBE_SUCCESS, apart from the sku keys, so it does not change isVip on its
     * own.
     */
    fun setPurchaseAcknowledged(acknowledged: Boolean) =
        prefs.edit().putBoolean(Constants.Key.SUBSCRIBE_SUCCESS, acknowledged).apply()

    companion object {
        private const val SUBS_SKU = "subs_sku"
        private const val INAPP_SKU = "inapp_sku"
        private const val SUBS_PURCHASE = "subs_purchase"
        private const val INAPP_PURCHASE = "inapp_purchase"

        // Null until onCreate runs, so getInstance callers must handle null; getContext instead
        // throws UninitializedPropertyAccessException if called that early.
        private var instance: PhotoApp? = null
        private lateinit var context: Context

        // The user left the app on purpose; the next return from the background shows no splash.
        var adShowing = false
        var externalActivityOpened = false
        var adLeftApplication = false
        var pushShown = false
        var splashSkipped = false
        private var firstLaunchHandled = false

        fun getInstance(): PhotoApp? = instance

        fun getContext(): Context = context

        fun isFirstLaunchHandled() = firstLaunchHandled

        fun setFirstLaunchHandled(handled: Boolean) {
            firstLaunchHandled = handled
        }

        /** Called each minute by DaemonService: a new day starts the counters again. */
        fun onTimeTick() {
            // Before onCreate sets instance there is nothing to reset, so the tick does nothing.
            val prefs = instance?.prefs ?: return
            val today = UrlChecker.formatDate(System.currentTimeMillis())
            // Worked: on the first tick of a new day the stored string differs, so all five
            // counters go to 0 and today is stored; later ticks that day match and write nothing.
            // On a first run the stored value is null, which also differs.
            if (today != prefs.getString(Constants.Key.CURRENT_DATE, null)) {
                // A single editor applies all six values together, so no reader sees the new date
                // alongside the old counts.
                prefs.edit()
                    .putInt(Constants.Key.KEYWORD_SEARCH_COUNT, 0)
                    .putInt(Constants.Key.IMAGE_SEARCH_COUNT, 0)
                    .putInt(Constants.Key.URL_SEARCH_COUNT, 0)
                    .putInt(Constants.Key.DOWNLOAD_COUNT, 0)
                    .putInt(Constants.Key.AD_SHOW_COUNT, 0)
                    .putString(Constants.Key.CURRENT_DATE, today)
                    .apply()
            }
        }
    }
}
