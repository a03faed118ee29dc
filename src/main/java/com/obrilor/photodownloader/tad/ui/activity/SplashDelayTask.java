/*
 * Runnable singleton that blocks its calling thread for 200 ms through AsyncHelper, used as the
 * short splash delay.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import lib.app.common.base.util.AsyncHelper;

public final class SplashDelayTask implements Runnable {
    public static final SplashDelayTask INSTANCE = new SplashDelayTask();

    @Override
    public final void run() {
        AsyncHelper.INSTANCE.sleep(200L);
    }
}
