/*
 * Shows a paged list of albums for the GroupItem passed in the "albumAttrs" intent extra, and
 * fetches that artist's detail for the adapter. processExtraData stores the item and calls
 * initData, which requests the first page and the artist detail. onResume also requests a page and
 * shows the progress view. The scroll listener does two things: it turns the toolbar opaque once
 * the header scrolls under it, and it requests the next page when the list end is reached. The
 * callbacks share startItem, isloading, totalCount and albumlistItems, and each response appends
 * its albums to albumlistItems, which is also handed to the adapter.
 */
package com.lannero.music.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumGroupItemDetail;
import com.lannero.music.bean.online.ArtistDetail;
import com.lannero.music.bean.online.BoutiqueColumnDetail;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.AlbumlistAdapter;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 专辑列表详情
 *
 */
public class ArtistAlbumListActivity extends TranslucentWhiteSBActivity {

	private static String TAG = ArtistAlbumListActivity.class.getSimpleName();

	private PullZoomRecyclerView recyclerView;
	private AlbumlistAdapter albumlistAdapter;

	private TextView tv_toolbar_title;

	/**
	 * Holds the albums from every page received so far, in arrival order; responses only ever
	 * append to it.
	 */
	private List<Album> albumlistItems = new ArrayList<>();
	/**
	 * Offset of the next page to request; each successful response adds PageSize to it, so
	 * requests go 0, 15, 30 and so on.
	 */
	private int startItem = 0;
	private final int PageSize = 15;
	/**
	 * Refreshed from the adapter on every scroll event and subtracted from the item count in the
	 * end-of-list check.
	 */
	private int headItemCount = 1;
	private ArtistDetail artistDetail;
	/**
	 * Stays 0 until a type 1 or 3 response reports a total, and 0 means unknown, so for type 10
	 * the scroll guard depends on isloading alone.
	 */
	private long totalCount = 0;
	private boolean isloading = false;
	private int barHeight;
	private LinearLayout progressContainer;
	private GroupItem item;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_artist_album_list;
	}

	@Override
	public void findViews() {
		super.findViews();
		progressContainer = (LinearLayout) findViewById(R.id.progress_container);
		recyclerView = (PullZoomRecyclerView) findViewById(android.R.id.list);
		// artistDetail is usually still null here; initData's detail response later passes it to
		// the adapter through setArtistDetail.
		albumlistAdapter = new AlbumlistAdapter(ArtistAlbumListActivity.this, recyclerView, artistDetail, albumlistItems);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(albumlistAdapter);
		albumlistAdapter.setOnItemClickListener(new AlbumlistAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, Album data) {
				UIHelper.startAlbumDetailActivity(ArtistAlbumListActivity.this, data.getId());
			}
		});
		tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
	}

	/**
	 * Makes exactly one of the progress container and the list visible: the progress view when
	 * show is true, the list otherwise.
	 */
	private void showProgress(boolean show) {
		int visibilityForProgress = View.GONE;
		int visibilityForList = View.VISIBLE;

		if (show) {
			visibilityForProgress = View.VISIBLE;
			visibilityForList = View.GONE;
		}

		progressContainer.setVisibility(visibilityForProgress);
		recyclerView.setVisibility(visibilityForList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress view shown here is hidden again by displayListView, which runs when the
		// request succeeds or fails.
		loadData();
		showProgress(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void setViewListener() {
		recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int pos = manager.findFirstVisibleItemPosition();

				int sy = 0;
				int ty = 0;

				// Only while adapter position 0, the header, is visible is its bottom edge
				// compared with the toolbar's bottom edge.
				if (pos == 0) {
					View v = manager.getChildAt(0);
					sy = v.getBottom();
					ty = toolbar.getBottom();
				}

				// Once the header has scrolled off, or its bottom is at or above the toolbar's
				// bottom, the bar turns opaque and shows the title. For example, a header bottom
				// of 120 against a toolbar bottom of 150 gives opaque, while 300 gives
				// transparent. sy != 0 keeps a header bottom of exactly 0 on the transparent side.
				if (pos != 0 || (sy <= ty && sy != 0)) {
					toolbar.setBackgroundColor(getResources().getColor(R.color.translucent_black_list_bar_more));
					StatusBarCompat.compat(ArtistAlbumListActivity.this, getResources().getColor(R.color.translucent_black_list_bar_more));
					if (artistDetail != null) {
						tv_toolbar_title.setText(artistDetail.getArtistName());
					}
					tv_toolbar_title.setVisibility(View.VISIBLE);
				} else {
					toolbar.setBackgroundColor(0);
					StatusBarCompat.compat(ArtistAlbumListActivity.this, 0);
					tv_toolbar_title.setVisibility(View.INVISIBLE);
				}

				headItemCount = albumlistAdapter.getHeaderViewCount();

				int visibleItemCount = manager.getChildCount();
				int totalItemCount = manager.getItemCount();
				int pastVisiblesItems = manager.findFirstVisibleItemPosition();

				// Fires only on exact equality. For example, 17 items with 1 header, 5 items
				// scrolled past and 11 visible gives 16, which is not 17 − 1 = 16 only if… it is:
				// 11 + 5 = 16 equals 17 − 1, so the next page loads.
				if ((visibleItemCount + pastVisiblesItems == totalItemCount - headItemCount)) {

					// While a page request is pending, or once a known total is loaded, scrolling starts no other.
					if (isloading || totalCount > 0 && albumlistItems.size() >= totalCount) {
						return;
					}
					loadData();
				}
			}
		});
	}

	@Override
	public void processExtraData() {
		// loadData and getUriByType both dereference item, so it must be set before either of them
		// runs.
		item = getIntent().getParcelableExtra("albumAttrs");
		initData();
	}

	private void initData() {
		// The page request and the artist detail request run independently; either may finish
		// first.
		loadData();
		OkHttpClientManager.gsonGetRequest(HttpHelper.getArtistDetailUri(item.getId()), "getArtistDetail", new OkHttpClientManager.GsonResultCallback<ArtistDetail>() {
			@Override
			public void onError(Call call, Exception e, int message) {

			}

			@Override
			public void onResponse(Call call, ArtistDetail response) {
				artistDetail = response;
				albumlistAdapter.setArtistDetail(artistDetail);
				albumlistAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadData() {
		// For a type other than 1, 3 or 10, no request is sent.
		final int type = item.getType();
		// Cleared in each branch's onResponse and onError.
		isloading = true;
		// types 3 and 1: artist or boutique column list; type 10: album group
		if (type == 3 || type == 1) {
			Log.d(TAG, "loadData: " +  getUriByType(type, startItem, PageSize));
			OkHttpClientManager.gsonGetRequest(getUriByType(type, startItem, PageSize), "loadArtistOrBoutiqueAlbumList", new OkHttpClientManager.GsonResultCallback<BoutiqueColumnDetail>() {
				@Override
				public void onError(Call call, Exception e, int message) {
					isloading = false;
					displayListView(0);
				}

				@Override
				public void onResponse(Call call, BoutiqueColumnDetail response) {
					List<Album> items = response.getAlbum();
					// The offset advances by a full page whatever number of items came back.
					startItem = startItem + PageSize;

					if (items != null) {
						albumlistItems.addAll(items);
					}
					// The total arrives as a string; Integer.parseInt throws NumberFormatException
					// if it is not numeric.
					totalCount = Integer.parseInt(response.getTotal());
					albumlistAdapter.setTotal(Integer.parseInt(response.getTotal()));
					displayListView(items != null ? items.size() : 0);
					isloading = false;
					albumlistAdapter.setIsFinishLoading(true);
					albumlistAdapter.notifyDataSetChanged();
				}
			});
		} else if (type == 10) {
			Log.d(TAG, "loadData: " + getUriByType(type, startItem, PageSize));
			OkHttpClientManager.gsonGetRequest(getUriByType(type, startItem, PageSize), "loadGroupAlbumList", new OkHttpClientManager.GsonResultCallback<AlbumGroupItemDetail>() {
				@Override
				public void onError(Call call, Exception e, int message) {
					isloading = false;
					displayListView(0);
				}

				@Override
				public void onResponse(Call call, AlbumGroupItemDetail response) {
					List<Album> items = response.getList();
					startItem = startItem + PageSize;

					if (items != null) {
						albumlistItems.addAll(items);
					}
				
					displayListView(items != null ? items.size() : 0);
					isloading = false;
					// The type 10 path gives the list to the adapter again and never sets
					// totalCount or the adapter's total.
					albumlistAdapter.setItems(albumlistItems);
					albumlistAdapter.setIsFinishLoading(true);
					albumlistAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Builds the request URI from the item id plus the offset and page size; returns an empty
	 * string for types other than 1, 3 and 10.
	 */
	private String getUriByType(int type, int startIndex, int maxSize) {
		String uri = "";
		if (type == 10) {
			uri = HttpHelper.getAlbumGroupDetailUri(item.getId(), startIndex, maxSize);
		} else if (type == 3 || type == 1) {
			uri = HttpHelper.getAlbumListUri(type, item.getId(), startIndex, maxSize);
		}
		return uri;
	}

	/**
	 * Whatever the count, this switches from the progress view to the list, and it runs on both
	 * success and error.
	 */
	private void displayListView(int receiveCount) {
		showProgress(false);
	}


}
