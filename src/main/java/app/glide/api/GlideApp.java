package app.glide.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point for accessing the generated request API.
 */
public final class GlideApp {

  /**
   * Casts whatever Glide.with returns, so that call must hand back a GlideRequests or this throws
   * ClassCastException.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }
}
