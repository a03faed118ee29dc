/*
 * Dismisses the ConfirmDialog it was built with whenever that dialog reports a negative click.
 * PhotoDetailActivity attaches it as the cancel action of its delete confirmation.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.listener.NegativeClickListener;
import app.ui.dialog.ConfirmDialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CancelClickListener implements NegativeClickListener {
   public final ConfirmDialog dialog;

   public CancelClickListener(ConfirmDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onNegativeClick(@NotNull View view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      this.dialog.dismiss();
   }
}
