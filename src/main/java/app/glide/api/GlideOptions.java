package app.glide.api;

import a.a.a.n.g_2;
import a.a.a.n.m;
import a.a.a.n.o.j_2;
import a.a.a.n.q.d.l;
import a.a.a.r.h_2;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/**
 * @see GlideApp
 */
public final class GlideOptions extends h_2 implements Cloneable {

  /**
   * Each override here only narrows the return type to GlideOptions, so chained calls keep this
   * type. The casts hold only while super returns a GlideOptions.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions Y(@NonNull g_2 option) {
    return (GlideOptions) super.Y(option);
  }

  /**
   * Callers pass a value in the range 0.0 to 1.0, as the annotation marks.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions Z(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    return (GlideOptions) super.Z(sizeMultiplier);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a0(boolean isCacheable) {
    return (GlideOptions) super.a0(isCacheable);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions b0(@NonNull m<Bitmap> transformation) {
    return (GlideOptions) super.b0(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions f0(boolean isAnimationAllowed) {
    return (GlideOptions) super.f0(isAnimationAllowed);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull a.a.a.r.a_2<?> other) {
    return (GlideOptions) super.a(other);
  }

  @Override
  @NonNull
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions c() {
    return (GlideOptions) super.c();
  }

  /**
   * Casts the result of super.clone(), so the copy keeps the GlideOptions type.
   */
  @Override
  @CheckResult
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions e(@NonNull Class<?> resourceClass) {
    return (GlideOptions) super.e(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions f(@NonNull j_2 strategy) {
    return (GlideOptions) super.f(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions g(@NonNull l strategy) {
    return (GlideOptions) super.g(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions h(@DrawableRes int resourceId) {
    return (GlideOptions) super.h(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions i(@NonNull a.a.a.n.b_2 decodeFormat) {
    return (GlideOptions) super.i(decodeFormat);
  }

  /**
   * Unlike the other overrides, this ignores the result of super and returns this.
   */
  @Override
  @NonNull
  public GlideOptions L() {
    super.L();
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions M() {
    return (GlideOptions) super.M();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions N() {
    return (GlideOptions) super.N();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions O() {
    return (GlideOptions) super.O();
  }

  /**
   * Both sizes are passed on unchanged.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions R(int width, int height) {
    return (GlideOptions) super.R(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions S(@DrawableRes int resourceId) {
    return (GlideOptions) super.S(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions T(@NonNull a.a.a.g_2 priority) {
    return (GlideOptions) super.T(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions X(@NonNull a.a.a.n.h_2<Y> option, @NonNull Y value) {
    return (GlideOptions) super.X(option, value);
  }
}
