/*
 * Binds a list of GameInfo entries to home-page rows and makes each row a one-tap action button.
 * getView inflates or reuses a row through a ViewHolder and fills in the name, download count,
 * short comment and icon. It then maps the item's numeric state to a button label, icon and
 * enabled flag. The click handler reads that label back to choose between launching the installed
 * package, installing the downloaded APK, or queuing a download through StartDownload. The adapter
 * keeps the caller's list reference rather than a copy.
 */
package com.evrafen.damigamemarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.StartDownload;
import com.evrafen.damigamemarket.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ShouYeItemAdpt extends BaseAdapter {

	private Context context;
	private List<GameInfo> list;

	public ShouYeItemAdpt(Context context, List<GameInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The row count follows the shared list's current size, so items added to that list appear
		// once the owning list view refreshes.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when the ListView offers no recycled view; the ViewHolder kept in
		// the tag avoids repeating findViewById on reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_shouye_item,
					null);
			holder = new ViewHolder();
			holder.shouye_gameName = (TextView) convertView
					.findViewById(R.id.shouye_gamename);
			holder.shouye_gamecount = (TextView) convertView
					.findViewById(R.id.shouye_gamecount);
			holder.iv_shouyegameicon = (ImageView) convertView
					.findViewById(R.id.shouye_gameicon);
			holder.tv_inAword = (TextView) convertView
					.findViewById(R.id.shouye_gameintroduce);
			holder.bt_shouye_gamedownload = (TextView) convertView
					.findViewById(R.id.bt_shouye_gamedownload);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shouye_gameName.setText(list.get(position).getName());
		holder.shouye_gamecount.setText("热度:"
				+ list.get(position).getDownloadNum());
		holder.tv_inAword.setText("点评:" + list.get(position).getInAWrod());
		// State codes follow DownloadorInstall: 0 is open, 1 is install and 3 is downloading,
		// while 2 and 5 both show the download label. Only the downloading state disables the row,
		// which blocks its clicks.
		switch (list.get(position).getIsTate()) {
		case 0:
			holder.layout.setEnabled(true);
			holder.bt_shouye_gamedownload.setText("打开");
			holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.open), null, null, null);
			break;
		case 1:
			holder.layout.setEnabled(true);
			holder.bt_shouye_gamedownload.setText("安装");
			holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.install), null, null, null);
			break;
		case 2:
			holder.bt_shouye_gamedownload.setText("下载");
			holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shouye_download_tubiao), null, null, null);
			holder.layout.setEnabled(true);
			break;
		case 3:
			holder.bt_shouye_gamedownload.setText("下载中");
			holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.layout.setEnabled(false);
			break;
		case 5:
			holder.bt_shouye_gamedownload.setText("下载");
			holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.shouye_download_tubiao), null, null, null);
			holder.layout.setEnabled(true);
			break;
		}
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
				holder.iv_shouyegameicon);
		// A fresh listener is set on every bind so that a recycled row acts on its current
		// position; position and holder are final so the anonymous class can capture them.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The action is chosen from the label text that the switch above set, so the
				// labels there and here must match exactly.
				if (holder.bt_shouye_gamedownload.getText().equals("打开")) {
					ApkMannger.startAplicion(context, list.get(position)
							.getPakcageName(), list.get(position).getId());
				} else if (holder.bt_shouye_gamedownload.getText().equals("安装")) {
					// The APK is expected in the unzip directory under the game's name, e.g. a
					// game named X maps to getAfterUnZip() + "X.apk".
					ApkMannger.install(context, AppConfig.getAfterUnZip()
							+ list.get(position).getName() + ".apk");
				} else if (holder.bt_shouye_gamedownload.getText().equals("下载")) {
					// The row switches to the downloading look before the download starts, so a
					// second tap before the next redraw does nothing.
					holder.bt_shouye_gamedownload.setText("下载中");
					holder.layout.setEnabled(false);
					holder.bt_shouye_gamedownload.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					StartDownload.start(context, list.get(position));
					Tool.showToast(context, "游戏已加入下载队列");
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		TextView shouye_gameName, shouye_gamecount, tv_inAword;
		ImageView iv_shouyegameicon;
		TextView bt_shouye_gamedownload;
		LinearLayout layout;
	}

	/**
	 * Builds options for icons with rounded corners (radius 20), scaled exactly and cached in
	 * memory and on disk; getView loads icons with the loader's default options instead.
	 */
	public DisplayImageOptions setImageOptions() {
		DisplayImageOptions build = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		return build;
	}
}
