package com.evrafen.damigamemarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrafen.damigamemarket.activity.R;

/**
 * ListView with a load-more footer: when the footer is scrolled into view it asks the listener
 * for the next page. setResultSize tells it how many items the last page added.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private View loading;
	private View more;
	private View loadFull;
	private View noData;
	/**
	 * setPageSize must come before the first setResultSize, because isLoadFull is worked out only
	 * there.
	 */
	private int pageSize = 10;
	private int resultSize;
	private boolean isLoading;
	private boolean isLoadFull;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View footer = View.inflate(context, R.layout.listview_footer, null);
		loading = footer.findViewById(R.id.loading);
		more = footer.findViewById(R.id.more);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		// A tap on "more" loads the next page too, for a page shorter than the screen.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footer);
		setOnScrollListener(this);
		// Before any result arrives, resultSize is 0 and nothing is loading or full, so only
		// "more" shows.
		updateFooter();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * n is the number of items the last page added: 0 means no data, less than a page means
	 * everything is loaded.
	 */
	public void setResultSize(int n) {
		resultSize = n;
		// With pageSize 10, n = 10 keeps "more", n = 7 shows loadFull, and n = 0 shows noData.
		isLoadFull = n < pageSize;
		updateFooter();
	}

	/**
	 * Must follow every onLoad. Until then isLoading stays true and load() refuses further pages.
	 */
	public void onLoadComplete() {
		isLoading = false;
		updateFooter();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so the last position being visible means the footer is in
		// view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void load() {
		if (!isLoading && !isLoadFull && onLoadListener != null) {
			// Set before onLoad, so an onLoad that calls onLoadComplete at once still ends in the
			// idle state.
			isLoading = true;
			updateFooter();
			onLoadListener.onLoad();
		}
	}

	/**
	 * At most one of the four footer views is visible: loading, else more, else loadFull or noData
	 * depending on resultSize.
	 */
	private void updateFooter() {
		loading.setVisibility(isLoading ? VISIBLE : GONE);
		more.setVisibility(!isLoading && !isLoadFull ? VISIBLE : GONE);
		loadFull.setVisibility(!isLoading && isLoadFull && resultSize > 0 ? VISIBLE : GONE);
		noData.setVisibility(!isLoading && isLoadFull && resultSize == 0 ? VISIBLE : GONE);
	}
}
