/*
 * Backs an expandable list of download tasks, one row per DownloadGameInfo in the movies list, and
 * every group shows that same list as its children. Rows are bound through a recycled ViewHolder.
 * The button background, progress bar visibility and status text are picked from the item's
 * numeric download state. Each row button gets a MyOnClick listener. On click it re-reads the item
 * at its position and moves states 2, 3 and 5 to a new state. It then stores the item on the App
 * object and starts DownloadService with the intent it built.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.App;
import com.evrafen.damigamemarket.download.ContentValue;
import com.evrafen.damigamemarket.download.DownloadGameInfo;
import com.evrafen.damigamemarket.entity.GroupInfo;
import com.evrafen.damigamemarket.service.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyExpandableListAdapter_downloading extends BaseExpandableListAdapter
		implements ContentValue {

	/**
	 * One list shared by every group; getChild, getChildrenCount and MyOnClick all index it
	 * directly by child position.
	 */
	private List<DownloadGameInfo> movies;
	private Context context;
	/**
	 * Header data; getGroupView overwrites each drawn group's count with movies.size().
	 */
	private List<GroupInfo> groupInfos;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private boolean isEditState;
	/**
	 * Application object, cast to App; MyOnClick stores the clicked item on it just before
	 * starting DownloadService.
	 */
	private App myApp;

	public MyExpandableListAdapter_downloading(Context context,
			List<GroupInfo> groupInfos, List<DownloadGameInfo> movies) {
		super();
		this.context = context;
		this.groupInfos = groupInfos;
		this.movies = movies;
		// The context's application object must be an App, or this cast throws ClassCastException.
		this.myApp = (App) context.getApplicationContext();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// groupPosition is ignored, so every group returns the same entries.
		return movies.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Binds only positions inside movies, which matches getChildrenCount as long as the list
		// does not shrink between calls.
		if (childPosition < movies.size()) {
			ViewHolder holder;
			DownloadGameInfo downloadInfo = movies.get(childPosition);
			// Child views are looked up once per inflated row and cached in its tag; recycled rows
			// reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.layout_download, null);

				holder = new ViewHolder();
				holder.current_progress = (TextView) (convertView
						.findViewById(R.id.tv_download_finishtime));
				holder.download_progressBar = (ProgressBar) convertView
						.findViewById(R.id.progressBar_download);
				holder.movie_headimage = (ImageView) convertView
						.findViewById(R.id.iv_download_cover);
				holder.movie_name_item = (TextView) convertView
						.findViewById(R.id.tv_Download_bookname);
				holder.stop_download_bt = (Button) convertView
						.findViewById(R.id.bt_download);
				holder.view = convertView.findViewById(R.id.view_load);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (downloadInfo != null) {

				// States 5 and 12 both show the start-style button with fixed status text, while 2
				// and 3 show the item's percentage and differ only in the pause versus start
				// background. Unlisted states, such as 4 which MyOnClick sets, change nothing
				// here, so a recycled row keeps what it last showed.
				switch (downloadInfo.getDownloadState()) {
				case 5:
					holder.stop_download_bt
							.setBackgroundResource(R.drawable.button_downloadmannger_download_start_selector);

					holder.download_progressBar.setVisibility(View.VISIBLE);
					
					holder.stop_download_bt.setTextColor(Color
							.parseColor("#333333"));
					holder.current_progress.setText("下载失败");

					break;
				case 12:
					holder.download_progressBar.setVisibility(View.VISIBLE);
					holder.stop_download_bt
							.setBackgroundResource(R.drawable.button_downloadmannger_download_start_selector);
					holder.stop_download_bt.setVisibility(View.VISIBLE);

					holder.current_progress.setText("等待中");
					break;
				case 2:
					holder.stop_download_bt
							.setBackgroundResource(R.drawable.button_downloadmannger_download_pause_selector);
					holder.stop_download_bt.setVisibility(View.VISIBLE);
					holder.download_progressBar.setVisibility(View.VISIBLE);
					holder.current_progress.setText(downloadInfo
							.getPercentage());
					break;

				case 3:
					holder.stop_download_bt
							.setBackgroundResource(R.drawable.button_downloadmannger_download_start_selector);
					holder.stop_download_bt.setVisibility(View.VISIBLE);
					holder.download_progressBar.setVisibility(View.VISIBLE);

					holder.current_progress.setText(downloadInfo
							.getPercentage());
					break;

				// State 6 hides the progress bar and leaves the button background as it was.
				case 6:

					holder.stop_download_bt.setVisibility(View.VISIBLE);
					holder.download_progressBar.setVisibility(View.GONE);
					holder.current_progress.setText(downloadInfo
							.getPercentage());
					break;

				default:
					break;
				}
				// The bar's scale comes from the item's own counters: a count of 200 with current
				// progress 50 draws a bar a quarter full.
				int count = downloadInfo.getProgressCount();// 获取进度最大值
				int currentProgress = downloadInfo.getCurrentProgress();// 获取当前进度
				holder.download_progressBar.setMax(count);
				holder.download_progressBar.setProgress(currentProgress);
				holder.movie_name_item.setText(downloadInfo.getMovieName());
				ImageLoader.getInstance().displayImage(
						downloadInfo.getMovieHeadImagePath(),
						holder.movie_headimage);
				// A new listener is attached on every bind, holding this row's holder and position
				// with delete mode off, so a recycled view never keeps the previous row's
				// listener.
				holder.stop_download_bt.setOnClickListener(new MyOnClick(
						holder, downloadInfo, false, childPosition));

				// Compares the button's current label with 完成 and disables the button when they
				// match.
				if (holder.stop_download_bt.getText().equals("完成")) {

					holder.stop_download_bt.setEnabled(false);
				}

			}
			// Hides the divider view under the last row only, so the list ends without a trailing
			// line.
			if(childPosition == movies.size()-1){
				holder.view.setVisibility(View.INVISIBLE);
			}else {
				holder.view.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports the full movies list as its children.
		return movies.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupInfos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,

	View convertView, ViewGroup parent) {
		// Before drawing, the group's stored count is replaced by movies.size(), so the header
		// number follows the current list rather than the GroupInfo's earlier value.
		groupInfos.get(groupPosition).setCount(movies.size());
		// The header is inflated fresh on each call; convertView is not reused.
		convertView = View.inflate(context, R.layout.layout_download_parents,
				null);
		TextView tv_title = ((TextView) convertView
				.findViewById(R.id.tv_download_parents_title));

		tv_title.setText(groupInfos.get(groupPosition).getTitle());
		TextView tv_count = ((TextView) convertView
				.findViewById(R.id.tv_download_parents_count));
		tv_count.setText("(" + groupInfos.get(groupPosition).getCount() + ")");
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv_download_tubiao);
		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.ll_downloadbundle);
		// Expanded headers get one icon and show ll_downloadbundle only when movies is non-empty;
		// collapsed headers get the other icon and always hide it.
		if (isExpanded) {
			iv.setBackgroundResource(R.drawable.gamexiangqing_textview_shouqi);

			if (movies.size() == 0) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			iv.setBackgroundResource(R.drawable.gamexiangqing_textview_xiala);

			layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	public List<DownloadGameInfo> getMovies() {
		return movies;
	}

	/**
	 * Replaces only the list reference; every adapter method reads movies on each call, so the new
	 * list is used from the next redraw.
	 */
	public void setMovies(List<DownloadGameInfo> movies) {
		this.movies = movies;
	}

	/**
	 * Caches one row's child views in that row's tag; view is the divider that getChildView hides
	 * for the last row.
	 */
	static class ViewHolder {
		ProgressBar download_progressBar;
		TextView current_progress;
		Button stop_download_bt;

		ImageView movie_headimage;
		TextView movie_name_item;

		View view;
	}

	public boolean isEditState() {
		return isEditState;
	}

	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
	}

	/**
	 * Click handler for one row; it keeps the row's holder so it can change the button background
	 * at once, before the service acts.
	 */
	class MyOnClick implements View.OnClickListener {
		private ViewHolder holder;
		private DownloadGameInfo downloadInfo;
		private boolean isDeleteMovie;
		private int position;

		public MyOnClick(ViewHolder holder, DownloadGameInfo downloadInfo,
				boolean isDeleteMovie, int position) {
			super();
			this.holder = holder;
			this.downloadInfo = downloadInfo;
			this.isDeleteMovie = isDeleteMovie;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The position is checked again because the list may have changed since binding, and
			// the item is re-read so the click acts on the current entry at that position.
			if (position < movies.size()) {
				downloadInfo = movies.get(position);
				final Intent intent = new Intent(context, DownloadService.class);
				if (isDeleteMovie) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);

					builder.setTitle("要删除下载的影片吗？")
							.setMessage("此操作将会永久删除影片")

							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											intent.putExtra("servicetype", 8);
											myApp.setStopOrStartDownloadMovieItem(downloadInfo);
											context.startService(intent);

										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 取消执行的动作
										}
									}).show();
				} else {

					// State 6 changes neither the item nor the button.
					if (downloadInfo.getDownloadState() == 6) {
					} else {

						switch (downloadInfo.getDownloadState()) {
						// State 2 becomes 3 with servicetype 3 and the start-style background.
						// States 5 and 3 become 4 with servicetype 7 and the pause-style
						// background, and state 5 also shows a toast with the game name. Other
						// states set no servicetype.
						case 2:
							holder.stop_download_bt

									.setBackgroundResource(R.drawable.button_downloadmannger_download_start_selector);
							downloadInfo
									.setDownloadState(3);
							intent.putExtra("servicetype", 3);

							break;
						case 5:
							downloadInfo
									.setDownloadState(4);

							holder.stop_download_bt
									.setBackgroundResource(R.drawable.button_downloadmannger_download_pause_selector);
							intent.putExtra("servicetype", 7);
							Toast.makeText(context, "重新下载："+downloadInfo.getMovieName(), Toast.LENGTH_SHORT).show();
							break;
						case 3:

							downloadInfo
									.setDownloadState(4);
							holder.stop_download_bt
									.setBackgroundResource(R.drawable.button_downloadmannger_download_pause_selector);
							intent.putExtra("servicetype", 7);

							break;

						default:
							break;
						}
					}
				}
				// For each non-delete click, whatever the state, the item is stored on App and
				// DownloadService is started with the intent built above.
				myApp.setStopOrStartDownloadMovieItem(downloadInfo);
				context.startService(intent);
			}
		}
	}
}
