/*
 * Immutable wrapper holding one non-null PhotoInfo, set at construction and read through
 * getInfo().
 */
package app.ads.model;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import org.jetbrains.annotations.NotNull;

public final class AdInfoHolder {
    @NotNull
    public final PhotoInfo info;

    public AdInfoHolder(@NotNull PhotoInfo info) {
        this.info = info;
    }

    @NotNull
    public final PhotoInfo getInfo() {
        return info;
    }
}
