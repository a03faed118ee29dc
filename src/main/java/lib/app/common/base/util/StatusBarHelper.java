/*
 * Sets an activity's status bar colour from a colour resource through one instance; the colour
 * shows only when the window draws its system bar backgrounds.
 */
package lib.app.common.base.util;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public final class StatusBarHelper {
    public static final StatusBarHelper INSTANCE = new StatusBarHelper();

    private StatusBarHelper() {
    }

    public final void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
