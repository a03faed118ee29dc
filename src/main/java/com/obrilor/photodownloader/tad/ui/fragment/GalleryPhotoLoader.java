/*
 * Supplies the gallery's photo list as a Callable: the one shared instance returns
 * PhotoRepository's grouped photos each time GalleryFragment's loadPhotos runs it.
 */
package com.obrilor.photodownloader.tad.ui.fragment;

import app.ads.manager.PhotoRepository;

import com.obrilor.photodownloader.tad.model.PhotoInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public final class GalleryPhotoLoader<V> implements Callable<List<? extends PhotoInfo>> {
	public static final GalleryPhotoLoader instance = new GalleryPhotoLoader();

	@Override
	@NotNull
	public final List<PhotoInfo> call() {
		return PhotoRepository.Companion.getInstance().getGroupedPhotos();
	}
}
