/*
 * Runnable singleton that, when run, asks the shared AdManager to refresh its loaded ads and then
 * queries one fixed ad unit id.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.manager.AdManager;

public final class EnterAppTask implements Runnable {
    public static final EnterAppTask INSTANCE = new EnterAppTask();

    @Override
    public final void run() {
        AdManager.Companion.getInstance().refreshAllLoaded();
        AdManager.Companion.getInstance().isAdLoaded("ca-app-pub-0000000000000000/4000000001");
    }
}
