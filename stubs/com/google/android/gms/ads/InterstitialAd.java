// Stand-in for Google Mobile Ads' InterstitialAd: loads through AdRequest's stand-in answer;
// show() of a loaded ad reports onAdOpened then onAdClosed on the main looper, and nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** The unit id only names the ad at the real service; the stand-in needs none. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        loaded = false;
        AdRequest.answer(listener, filled -> {
            loading = false;
            loaded = filled;
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener shown = listener;
        if (shown != null) {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(shown::onAdOpened);
            main.post(shown::onAdClosed);
        }
    }
}
