/*
 * Splash screen that starts ads and then waits for them before leaving. After SplashDelayTask's
 * 200 ms pause, it reloads failed ads and calls enterApp. enterApp refreshes ads and, on a
 * background runnable, either holds 2 s when all ads are loaded or polls the last load result up
 * to five times. When that work is done, it opens MainActivity or only records a skipped splash,
 * depending on the from_home extra, and finishes in both cases.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.manager.AdManager;
import lib.app.common.base.util.AsyncHelper;

import android.content.Intent;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.base.BaseActivity;
import com.obrilor.photodownloader.tad.base.PhotoApp;

import org.jdeferred.DoneCallback;

public final class SplashActivity extends BaseActivity {
    /**
     * Read from the from_home extra in initViews, defaulting to true. It chooses between opening
     * MainActivity and only flagging the splash as skipped, and also decides whether the ready
     * path waits.
     */
    public boolean fromHome = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // Ads are started through the application object, so a missing PhotoApp instance stops the
        // screen with a NullPointerException.
        PhotoApp app = PhotoApp.Companion.getInstance();
        if (app == null) {
            throw new NullPointerException();
        }
        app.initAds();
        this.fromHome = getIntent().getBooleanExtra("from_home", true);
        // The delay task runs through AsyncHelper's deferred manager, and the jdeferred done
        // callback fires only after its 200 ms sleep has ended.
        AsyncHelper.INSTANCE.getManager().when(SplashDelayTask.INSTANCE).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                AdManager.Companion.getInstance().reloadFailedAds();
                enterApp();
            }
        });
    }

    public final void enterApp() {
        AdManager.Companion.getInstance().refreshAllLoaded();
        AdManager.Companion.getInstance().isAdLoaded("ca-app-pub-0000000000000000/4000000001");
        AsyncHelper.INSTANCE.getManager().when(new Runnable() {
            @Override
            public void run() {
                // Fast path needs both checks. Then only a launch from home waits 2000 ms, and
                // otherwise there is no wait at all. Any other state falls to the polling loop.
                if (AdManager.Companion.getInstance().isAllLoaded() && AdManager.Companion.getInstance().getLastLoadResult()) {
                    if (fromHome) {
                        AsyncHelper.INSTANCE.sleep(2000L);
                    }
                } else {
                    // Poll up to five times, one second apart, until the ads report ready
                    for (int i = 0; i < 5 && !AdManager.Companion.getInstance().getLastLoadResult(); i++) {
                        // Each pass hands EnterAppTask to the UI thread while this thread sleeps.
                        // At most 5 passes run, so the wait is capped near 5 s.
                        SplashActivity.this.runOnUiThread(EnterAppTask.INSTANCE);
                        AsyncHelper.INSTANCE.sleep(1000L);
                    }
                }
            }
        }).done(new DoneCallback<Void>() {
            @Override
            public void onDone(Void result) {
                // Runs once the background runnable returns, whether or not the ads became ready.
                if (fromHome) {
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    PhotoApp.Companion.setSplashSkipped(true);
                }
                // Both branches end by finishing the splash.
                SplashActivity.this.finish();
            }
        });
    }
}
