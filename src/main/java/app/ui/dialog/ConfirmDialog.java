/*
 * The setters only store string resource ids and listeners; build() inflates the layout and
 * applies all of them. Texts set after build() stay off screen until build() runs again. A click
 * calls its listener when one is set, but neither button dismisses the dialog, so listeners must
 * close it themselves.
 */
package app.ui.dialog;

import app.ads.listener.NegativeClickListener;
import app.ads.listener.PositiveClickListener;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.obrilor.photodownloader.tad.R;

/**
 * Two-button confirm dialog. Set the texts and listeners, then call build() once before show().
 */
public class ConfirmDialog extends Dialog {
    /**
     * All four ids start at 0. build() hands each one to setText, which throws
     * Resources.NotFoundException for 0, so all four must be set before build().
     */
    private int titleRes;
    private int messageRes;
    private int positiveRes;
    private int negativeRes;
    private PositiveClickListener positiveClickListener;
    private NegativeClickListener negativeClickListener;

    public ConfirmDialog(Context context, int themeRes) {
        super(context, themeRes);
    }

    public void setTitleText(@StringRes int titleRes) {
        this.titleRes = titleRes;
    }

    public void setMessage(@StringRes int messageRes) {
        this.messageRes = messageRes;
    }

    public void setPositiveText(@StringRes int positiveRes) {
        this.positiveRes = positiveRes;
    }

    public void setNegativeText(@StringRes int negativeRes) {
        this.negativeRes = negativeRes;
    }

    public void setPositiveClickListener(PositiveClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setNegativeClickListener(NegativeClickListener listener) {
        this.negativeClickListener = listener;
    }

    public void build() {
        // The views exist only after this call, so every lookup below must come after it.
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_title)).setText(titleRes);
        ((TextView) findViewById(R.id.dialog_message)).setText(messageRes);
        Button positive = findViewById(R.id.dialog_positive);
        positive.setText(positiveRes);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after build() still takes
                // effect.
                if (positiveClickListener != null) {
                    positiveClickListener.onPositiveClick(view);
                }
            }
        });
        Button negative = findViewById(R.id.dialog_negative);
        negative.setText(negativeRes);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negativeClickListener != null) {
                    negativeClickListener.onNegativeClick(view);
                }
            }
        });
    }
}
