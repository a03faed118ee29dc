package app.glide.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The entry point for accessing the generated request API.
 */
public final class GlideApp {

  /**
   * Casts whatever a.a.a.c_2.t returns, so that call must hand back a GlideRequests or this throws
   * ClassCastException.
   */
  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) a.a.a.c_2.t(context);
  }
}
