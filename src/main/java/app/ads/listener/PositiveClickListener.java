/*
 * Single-method callback that hands the clicked View to the implementer.
 */
package app.ads.listener;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface PositiveClickListener {
    void onPositiveClick(@NotNull View v);
}
