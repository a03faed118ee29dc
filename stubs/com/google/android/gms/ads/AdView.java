// Stand-in for Google Mobile Ads' AdView (banner): a plain empty FrameLayout for layouts; loadAd
// reports to its AdListener through AdRequest's stand-in answer. Nothing is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(adListener, filled -> { });
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Does nothing here, while the library's destroy releases the banner's ad and its resources.
     */
    public void destroy() {
    }
}
