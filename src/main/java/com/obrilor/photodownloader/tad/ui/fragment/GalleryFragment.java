/*
 * Shows downloaded photos in a three-column grid and opens a tapped photo in PhotoDetailActivity,
 * with a "click_photo" ad in between when one is ready. initViews builds the adapter and grid,
 * then calls loadPhotos, which fetches the list through GalleryPhotoLoader and either fills the
 * adapter or shows the empty view. The fragment stays registered on EventBus from onCreate to
 * onDestroy, so PhotoInfo and DeleteItemEvent posts reload the grid even while its view is gone.
 * onItemClick stores the tapped photo in selectedPhoto, and openDetail reads it later, possibly
 * from the ad listener.
 */
package com.obrilor.photodownloader.tad.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.listener.AdEventListener;
import app.ads.manager.AdManager;
import app.lib.core.common.model.DeleteItemEvent;
import lib.app.common.base.util.AsyncHelper;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.adapter.GalleryAdapter;
import com.obrilor.photodownloader.tad.base.BaseFragment;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.PhotoDetailActivity;
import com.obrilor.photodownloader.tad.utils.ItemOffsetDecoration;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jdeferred.DoneCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GalleryFragment extends BaseFragment implements GalleryAdapter.GalleryItemListener {
	public static final Companion Companion = new Companion();
	/**
	 * Photo from the latest tap. It is set before any ad is shown so that openDetail can read it
	 * once an ad callback arrives.
	 */
	public PhotoInfo selectedPhoto;
	public GalleryAdapter adapter;
	/**
	 * Maps layout ids, boxed as Integer keys, to views found in the current view tree.
	 * onDestroyView empties it so views from a torn-down tree are not reused.
	 */
	public HashMap viewCache;
	/**
	 * The detail screen opens once the "click_photo" ad closes or fails to show, so the tap
	 * reaches the photo either way. Events for other types are ignored.
	 */
	public final AdEventListener adListener = new AdEventListener() {
		public void onAdLoaded(@NotNull String type) {
		}

		@Override
		public void onAdShowed(@NotNull String type) {
		}

		@Override
		public void onAdClicked() {
		}

		public void onAdShowFailed(@NotNull String type) {
			if ("click_photo".equals(type)) {
				openDetail();
			}
		}

		@Override
		public void onAdClosed(@NotNull String type) {
			if ("click_photo".equals(type)) {
				openDetail();
			}
		}

		@Override
		public void onAdLoadFailed(@NotNull String type) {
		}
	};

	/**
	 * Looks the view up in getView() on a miss and caches it. It returns null without caching
	 * while the fragment has no view, and a lookup that finds nothing stores null, so the next
	 * call searches again.
	 */
	public View getCachedView(int id) {
		if (viewCache == null)
			viewCache = new HashMap();
		View v = (View) viewCache.get(id);
		if (v == null) {
			View view = getView();
			if (view == null)
				return null;
			v = view.findViewById(id);
			viewCache.put(id, v);
		}
		return v;
	}

	@Override
	public void clearCache() {
		if (viewCache != null) {
			viewCache.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearCache();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_gallery;
	}

	@Override
	public void onItemClick(@NotNull PhotoInfo info) {
		selectedPhoto = info;
		// With an ad ready, the detail screen waits for the listener's close or show-failure
		// callback. Otherwise a load starts for the next tap and the photo opens at once, so a tap
		// never waits on loading.
		if (AdManager.Companion.getInstance().hasLoadedAd("click_photo")) {
			AdManager.Companion.getInstance().showAd("click_photo", adListener);
		} else {
			AdManager.Companion.getInstance().loadAd("click_photo", adListener);
			openDetail();
		}
	}

	public final void openDetail() {
		Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
		// onItemClick sets selectedPhoto before any path reaches here, and a null value throws.
		if (selectedPhoto == null) {
			throw new NullPointerException();
		}
		// PhotoDetailActivity receives only the file path, under the "image_path" key.
		intent.putExtra("image_path", selectedPhoto.getPath());
		startActivity(intent);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration spans the whole fragment life, not just the view, so subscribers can fire
		// while no view exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addItemEvent(@NotNull PhotoInfo event) {
		// Any posted PhotoInfo reloads the whole list, and the event's own content is not used.
		loadPhotos();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteItem(@NotNull DeleteItemEvent event) {
		loadPhotos();
	}

	@Override
	public void initViews(@Nullable View rootView) {
		Context context = getContext();
		if (context == null) {
			throw new NullPointerException();
		}
		adapter = new GalleryAdapter(context);

		// With three columns, a span of 3 covers a full row and every other item takes one cell.
		// For example, a row holds one full-width item or up to three photos.
		GridLayoutManager gridManager = new GridLayoutManager(context, 3);
		gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (adapter == null) {
					throw new NullPointerException();
				} else {
					// Items of view type 3 fill the whole row
					return adapter.getItemViewType(position) == 3 ? 3 : 1;
				}
			}
		});
		RecyclerView galleryList = (RecyclerView) getCachedView(R.id.galleryList);
		galleryList.setLayoutManager(gridManager);
		galleryList.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.gallery_item_offset));
		galleryList.setAdapter(adapter);
		adapter.setItemListener(this);
		loadPhotos();
	}

	/**
	 * Runs the shared loader through AsyncHelper. An empty result only swaps in the empty view
	 * and leaves the adapter's previous data untouched.
	 * A page whose view the pager has destroyed is left alone; initViews loads again when the
	 * view is made again.
	 */
	public final void loadPhotos() {
		AsyncHelper.INSTANCE.getManager().when(GalleryPhotoLoader.instance).done(new DoneCallback<List<PhotoInfo>>() {
			@Override
			public void onDone(List<PhotoInfo> result) {
				if (getView() == null) {
					return;
				}
				if (!result.isEmpty()) {
					GalleryAdapter galleryAdapter = adapter;
					if (galleryAdapter == null) {
						throw new NullPointerException();
					}
					// setData replaces the grid contents. Both visibilities are set on every load
					// so the page can switch from empty back to filled.
					galleryAdapter.setData(result);
					TextView emptyView = (TextView) getCachedView(R.id.emptyView);
					emptyView.setVisibility(View.GONE);
					RecyclerView galleryList = (RecyclerView) getCachedView(R.id.galleryList);
					galleryList.setVisibility(View.VISIBLE);
				} else {
					TextView emptyView = (TextView) getCachedView(R.id.emptyView);
					emptyView.setVisibility(View.VISIBLE);
					RecyclerView galleryList = (RecyclerView) getCachedView(R.id.galleryList);
					galleryList.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Static entry point that delegates to the Companion factory; the fragment takes no arguments.
	 */
	public static GalleryFragment newInstance() {
		return Companion.newInstance();
	}

	public static final class Companion {
		public Companion() {
		}

		@NotNull
		public final GalleryFragment newInstance() {
			return new GalleryFragment();
		}
	}
}
