/*
 * Lists scanned photos in a vertical list, lets the user delete them, and sends a tapped photo to
 * an online reverse image search whose results open in SearchActivity. A tap stores the photo in
 * selectedPhoto and reaches openSelectedPhoto either through the "click_history" ad or directly.
 * openSelectedPhoto sends non-VIP users past the free limit to VipActivity, or else builds a
 * readable Uri for the file and calls uploadForReverseSearch. The upload posts the image as form
 * data, pulls the first results link from the response and hands it to SearchActivity.
 * AdInfoHolder events posted on EventBus add rows, and deleting a row also deletes its file from
 * storage.
 */
package com.obrilor.photodownloader.tad.ui.fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.ads.listener.AdEventListener;
import app.ads.manager.AdManager;
import app.ads.manager.PhotoRepository;
import app.ads.model.AdInfoHolder;
import app.core.common.base.util.StorageUtils;
import app.core.common.base.util.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.obrilor.photodownloader.tad.R;
import com.obrilor.photodownloader.tad.adapter.HistoryAdapter;
import com.obrilor.photodownloader.tad.base.BaseFragment;
import com.obrilor.photodownloader.tad.base.PhotoApp;
import com.obrilor.photodownloader.tad.constant.URLConstant;
import com.obrilor.photodownloader.tad.model.PhotoInfo;
import com.obrilor.photodownloader.tad.ui.activity.SearchActivity;
import com.obrilor.photodownloader.tad.ui.activity.VipActivity;
import com.obrilor.photodownloader.tad.utils.ItemOffsetDecoration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HistoryFragment extends BaseFragment implements HistoryAdapter.HistoryItemListener {
	public static final Companion Companion = new Companion();
	/**
	 * Resolved at construction, so requireNonNull throws if PhotoApp has no instance yet. It holds
	 * the VIP state and the image search counter used by openSelectedPhoto.
	 */
	public final PhotoApp app = Objects.requireNonNull(PhotoApp.Companion.getInstance());
	public HistoryAdapter adapter;
	/**
	 * Set by onItemClick and cleared at the end of openSelectedPhoto, whichever branch runs.
	 */
	public PhotoInfo selectedPhoto;
	public HashMap viewCache;

	/**
	 * Returns null without caching while there is no view. A lookup that finds nothing stores null
	 * and is retried on the next call, and onDestroyView empties the cache.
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
		return R.layout.fragment_history;
	}

	@Override
	public void onItemClick(@NotNull PhotoInfo info) {
		selectedPhoto = info;
		// When an ad is ready, openSelectedPhoto waits for adListener's close or show-failure
		// callback. Otherwise a load starts for a later tap and the search begins at once.
		if (AdManager.Companion.getInstance().hasLoadedAd("click_history")) {
			AdManager.Companion.getInstance().showAd("click_history", adListener);
		} else {
			AdManager.Companion.getInstance().loadAd("click_history", adListener);
			openSelectedPhoto();
		}
	}

	@Override
	public void initViews(@Nullable View rootView) {
		Context context = getContext();
		if (context == null) {
			throw new NullPointerException();
		}
		// The adapter is built once from the repository's scanned files. Later additions arrive
		// through onAddEvent rather than a rescan.
		ArrayList<PhotoInfo> list = PhotoRepository.Companion.getInstance().getScannedFiles();
		adapter = new HistoryAdapter(context, list);
		RecyclerView historyList = (RecyclerView) getCachedView(R.id.historyList);
		historyList.setLayoutManager(new LinearLayoutManager(context));
		historyList.addItemDecoration(new ItemOffsetDecoration(context, R.dimen.history_item_offset));
		historyList.setAdapter(adapter);
		adapter.setListener(this);
		// Only the empty case is set here; a filled list keeps the layout's own visibilities.
		if (adapter.getItemCount() == 0) {
			TextView emptyView = (TextView) getCachedView(R.id.emptyView);
			emptyView.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddEvent(@NotNull AdInfoHolder event) {
		// adapter is created in initViews, so an AdInfoHolder must not be posted before initViews
		// has run.
		HistoryAdapter historyAdapter = adapter;
		if (historyAdapter == null) {
			throw new NullPointerException();
		}
		historyAdapter.addItem(event.getInfo());
		// A page whose view is gone shows the added row when its view is made again.
		if (getView() == null) {
			return;
		}
		TextView emptyView = (TextView) getCachedView(R.id.emptyView);
		// The swap happens only for the first row after an empty state; later additions leave the
		// visibilities as they are.
		if (emptyView.getVisibility() == View.VISIBLE) {
			TextView emptyView2 = (TextView) getCachedView(R.id.emptyView);
			emptyView2.setVisibility(View.GONE);
			RecyclerView historyList = (RecyclerView) getCachedView(R.id.historyList);
			historyList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, so onAddEvent can arrive after onDestroyView,
		// which is why it checks getView().
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemDelete(int position, @NotNull PhotoInfo info) {
		HistoryAdapter historyAdapter = adapter;
		if (historyAdapter == null) {
			throw new NullPointerException();
		}
		// The row is removed before the file is deleted, so it disappears even when deleteFile
		// returns false. The toast confirms only a successful delete.
		historyAdapter.removeItem(position);
		StorageUtils storage = StorageUtils.Companion.getInstance();
		String path = info.getPath();
		if (path == null) {
			throw new NullPointerException();
		}
		if (storage.deleteFile(path)) {
			ToastHelper.INSTANCE.show(R.string.history_deleted);
		}
		HistoryAdapter historyAdapter2 = adapter;
		if (historyAdapter2 == null) {
			throw new NullPointerException();
		}
		// The empty view appears once the last row is gone; for example, deleting the single
		// remaining row hides the list.
		if (historyAdapter2.getItemCount() == 0) {
			TextView emptyView = (TextView) getCachedView(R.id.emptyView);
			emptyView.setVisibility(View.VISIBLE);
			RecyclerView historyList = (RecyclerView) getCachedView(R.id.historyList);
			historyList.setVisibility(View.GONE);
		}
	}

	public final void openSelectedPhoto() {
		Uri fileUri;
		// Non-VIP users get five searches. With a count of 4 the search runs, and at 5 or more
		// VipActivity opens instead. VIP users skip the check, and the count rises only through
		// recordImageSearch after a results link is found.
		if (!app.isVip() && app.getImageSearchCount() >= 5) {
			FragmentActivity activity = getActivity();
			if (activity == null) {
				throw new NullPointerException();
			}
			startActivity(new Intent(activity, VipActivity.class));
		} else {
			PhotoInfo photo = selectedPhoto;
			if (photo == null) {
				throw new NullPointerException();
			}
			String path = photo.getPath();
			File file = new File(path);
			// From API 24 a content Uri comes from FileProvider. Its authority is the package name
			// plus ".FileProvider" and must match a provider declared for the app, or
			// getUriForFile throws. Older versions use a plain file Uri.
			if (Build.VERSION.SDK_INT >= 24) {
				FragmentActivity context = getActivity();
				if (context == null) {
					throw new NullPointerException();
				}
				StringBuilder authority = new StringBuilder();
				Activity activity = getActivity();
				if (activity == null) {
					throw new NullPointerException();
				}
				authority.append(activity.getPackageName());
				String providerSuffix = ".FileProvider";
				authority.append(providerSuffix);
				fileUri = FileProvider.getUriForFile(
						context, authority.toString(), file);
			} else {
				fileUri = Uri.fromFile(file);
			}
			uploadForReverseSearch(file, fileUri);
		}
		// Cleared in both branches, so each new call needs a fresh tap to set selectedPhoto again.
		selectedPhoto = null;
	}

	public final void uploadForReverseSearch(File imageFile, Uri uri) {
		// Fixed desktop-browser User-Agent, sent as a header on the upload request.
		String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.97 Safari/537.11";
		String uploadUrl = URLConstant.GOOGLE_REVERSE_IMAGE_SEARCH_URL;
		try {
			FrameLayout loadingView = (FrameLayout) getCachedView(R.id.loadingView);
			loadingView.setVisibility(View.VISIBLE);
			// Holds the first matching results link found in the response, and is read back right
			// after the scan.
			AtomicReference reverseSearchRedirectURL = new AtomicReference();
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("User-Agent", userAgent);
			// Timeout of 30000 ms, which is 30 seconds.
			client.setTimeout(30000);
			RequestParams requestParams = new RequestParams();
			requestParams.put("sch", "sch");
			Context context = getContext();
			if (context == null) {
				throw new NullPointerException();
			}
			// The image is read as a stream from the content resolver and sent in the form field
			// "encoded_image" next to the "sch" field. requireNonNull throws if the resolver
			// returns no stream.
			requestParams.put("encoded_image", Objects.requireNonNull(context.getContentResolver().openInputStream(uri)));
			Activity activity = getActivity();
			if (activity == null) {
				throw new NullPointerException();
			}
			// The request runs asynchronously, so the handler below reacts after this method has
			// returned, with the loading view still showing.
			client.post(activity.getApplicationContext(), uploadUrl, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, @Nullable Header[] headers, @Nullable byte[] body, @Nullable Throwable error) {
					// The page's view is gone: nothing is shown or opened.
					if (getView() == null) {
						return;
					}
					// The loading view is hidden for every response that reaches a live view,
					// before the code decides what to show.
					FrameLayout loadingView = (FrameLayout) getCachedView(R.id.loadingView);
					loadingView.setVisibility(View.GONE);

					// A 302 answer carries the link to the search results page
					if (statusCode == 302) {
						if (body == null) {
							throw new NullPointerException();
						}
						// The body is parsed as HTML and anchors are scanned in order. The first
						// href starting with the results prefix wins: an anchor pointing to
						// /search?tbs=sbi: followed by anything is taken, and later anchors are
						// ignored.
						Document doc = Jsoup.parse(new String(body, StandardCharsets.UTF_8));
						Elements elements = doc.getElementsByTag("a");
						Iterator<Element> links = elements.iterator();
						while (links.hasNext()) {
							Element link = links.next();
							String redirectUrl = link.attr("href");
							if (redirectUrl.startsWith("/search?tbs=sbi:")) {
								reverseSearchRedirectURL.set(redirectUrl);
								break;
							}
						}
						String url = (String) reverseSearchRedirectURL.get();
						// No matching link means no results. The toast shows and the search count
						// stays unchanged.
						if (url == null || url.length() == 0) {
							ToastHelper.INSTANCE.show(R.string.no_result);
							return;
						}
						// Only a search that yields a link counts toward the free limit checked in
						// openSelectedPhoto.
						app.recordImageSearch();
						Intent intent = new Intent(getContext(), SearchActivity.class);
						// SearchActivity gets the type value 4 and the link exactly as found, a
						// path starting with "/search".
						intent.putExtra("type", 4);
						intent.putExtra("url", (String) reverseSearchRedirectURL.get());
						startActivity(intent);
						// Cancels any requests still pending on this client, interrupting those
						// already running.
						client.cancelAllRequests(true);
					} else {
						// Any other status, including a plain 200 forwarded from onSuccess, shows
						// the search-failed message.
						FragmentActivity activity = getActivity();
						if (activity == null) {
							throw new NullPointerException();
						}
						Toast.makeText(activity, getString(R.string.search_failed), Toast.LENGTH_SHORT)
								.show();
					}

				}

				@Override
				public void onSuccess(int i, Header[] headers, byte[] body) {
					// Success is routed into onFailure so both outcomes go through the same status
					// check, where only a 302 counts as a result.
					onFailure(i, headers, body, null);
				}
			});
		} catch (Throwable throwable) {
			// Any exception from building the request, such as the checked one from
			// openInputStream, is rethrown unchanged rather than wrapped.
			throw rethrowUnchecked(throwable);
		}

	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable propagates as is. The declared return type only lets callers write
		// throw.
		throw (T) thrown;
	}

	/**
	 * The reverse search starts once the "click_history" ad closes or fails to show. Events for
	 * other types are ignored.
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
			if ("click_history".equals(type)) {
				openSelectedPhoto();
			}
		}

		@Override
		public void onAdClosed(@NotNull String type) {
			if ("click_history".equals(type)) {
				openSelectedPhoto();
			}
		}

		@Override
		public void onAdLoadFailed(@NotNull String type) {
		}
	};

	/**
	 * Static entry point that delegates to the Companion factory; the fragment takes no arguments.
	 */
	public static HistoryFragment newInstance() {
		return Companion.newInstance();
	}

	public static final class Companion {
		public Companion() {
		}

		@NotNull
		public final HistoryFragment newInstance() {
			return new HistoryFragment();
		}
	}
}
