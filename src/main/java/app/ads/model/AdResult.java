/*
 * Immutable outcome pairing a success flag with a PhotoInfo marked nullable, so callers must check
 * info for null before using it.
 */
package app.ads.model;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import org.jetbrains.annotations.Nullable;

public final class AdResult {
    public final boolean success;
    @Nullable
    public final PhotoInfo info;

    public AdResult(boolean success, @Nullable PhotoInfo info) {
        this.success = success;
        this.info = info;
    }

    public final boolean isSuccess() {
        return success;
    }

    @Nullable
    public final PhotoInfo getInfo() {
        return info;
    }
}
