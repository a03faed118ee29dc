/*
 * Shows the loading layout in a dialog, and every show() call posts a dismiss on the main thread
 * one second later.
 */
package app.common.base.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrilor.photodownloader.tad.R;

/**
 * Dialog showing a progress spinner. It closes itself a short moment after it shows.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeRes) {
        super(context, themeRes);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void show() {
        super.show();
        // Each show posts its own dismiss and none is ever cancelled, so a second show within the
        // second is still closed by the first call's timer.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 1000);
    }
}
