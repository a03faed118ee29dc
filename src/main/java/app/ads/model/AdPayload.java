/*
 * Immutable value carrying a content string, an enabled flag and a PhotoInfo. All three fields are
 * final, set once in the constructor and exposed through getters; content and info are marked
 * non-null.
 */
package app.ads.model;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import org.jetbrains.annotations.NotNull;

public final class AdPayload {
    @NotNull
    public final String content;
    public final boolean enabled;
    @NotNull
    public final PhotoInfo info;

    public AdPayload(@NotNull String content, boolean enabled, @NotNull PhotoInfo info) {
        this.content = content;
        this.enabled = enabled;
        this.info = info;
    }

    @NotNull
    public final String getContent() {
        return content;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public final PhotoInfo getInfo() {
        return info;
    }
}
