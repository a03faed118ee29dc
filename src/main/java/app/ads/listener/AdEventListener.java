/*
 * Callbacks for an interstitial ad's lifecycle; every method except onAdClicked receives the
 * non-null group type string.
 */
package app.ads.listener;

import org.jetbrains.annotations.NotNull;

/**
 * 全屏广告生命周期回调。
 */
public interface AdEventListener {
    void onAdLoaded(@NotNull String type);
    void onAdShowed(@NotNull String type);
    void onAdLoadFailed(@NotNull String type);
    void onAdClicked();
    void onAdClosed(@NotNull String type);
    void onAdShowFailed(@NotNull String type);
}
