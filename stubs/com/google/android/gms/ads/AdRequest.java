// Stand-in for Google Mobile Ads' AdRequest: no ad service is reached. A load answers no fill
// unless a test has called setTestFill(true); answers arrive later on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    private static final int ERROR_CODE_NO_FILL = 3;

    private static boolean testFill;

    private AdRequest() {
    }

    /** Test switch (default off): with fill on, every later load reports onAdLoaded. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Posts the answer to a load: onLoaded(true) and onAdLoaded with fill, else onAdFailedToLoad(3). */
    static void answer(final AdListener listener, final LoadResult result) {
        // The library asks the ad service, but here only this switch decides; it is read now, so a
        // later change leaves answers already posted alone.
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            result.onLoaded(fill);
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    interface LoadResult {
        void onLoaded(boolean filled);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
