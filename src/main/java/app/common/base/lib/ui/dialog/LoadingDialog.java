package app.common.base.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.obrilor.photodownloader.tad.R;

/**
 * Dialog showing a progress spinner.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeRes) {
        super(context, themeRes);
        setContentView(R.layout.dialog_loading);
    }
}
