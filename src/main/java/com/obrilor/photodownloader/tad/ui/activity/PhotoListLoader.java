/*
 * Returns every stored photo from PhotoRepository when called; the shared LOADER instance is the
 * task PhotoDetailActivity hands to AsyncHelper.
 */
package com.obrilor.photodownloader.tad.ui.activity;

import app.ads.manager.PhotoRepository;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public final class PhotoListLoader<V> implements Callable<List<? extends PhotoInfo>> {
   public static final PhotoListLoader LOADER = new PhotoListLoader();

   @Override
   @NotNull
   public final List<PhotoInfo> call() {
      return PhotoRepository.Companion.getInstance().getAllPhotos();
   }
}
