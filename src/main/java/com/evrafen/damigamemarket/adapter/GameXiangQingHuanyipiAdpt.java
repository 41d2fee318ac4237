/*
 * Shows at most four GameInfo items. Each has a name, a square icon and one action button whose
 * label follows the item's install state. The click handler reads the button's current label to
 * choose between launching the app, installing a downloaded APK or queuing a download. So the
 * label set in getView is also the state the click acts on. Rows are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.tool.StartDownload;
import com.evrafen.damigamemarket.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GameXiangQingHuanyipiAdpt extends BaseAdapter {
	private List<GameInfo> list;
	private Context context;
	public GameXiangQingHuanyipiAdpt(Context context,List<GameInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}


	@Override
	public int getCount() {
		// Caps the count at four: a list of 6 shows 4 items, and a list of 2 shows 2.
		return list.size() < 4 ? list.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The context must be an Activity, because the screen width is read through a cast to
	 * Activity.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_gamexiangqing_viewpargeritem, null);
			holder = new ViewHolder();
			holder.tv_gameName = (TextView) convertView.findViewById(R.id.tv_gamexiangqing_huanyipi_gamename1);
			holder.iv_gameIcon = (ImageView) convertView.findViewById(R.id.iv_gamexiangqing_huanyipi_gameicon1);
			holder.bt = (Button) convertView.findViewById(R.id.bt_gamexiangqing_huanyipi_gamedownload1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_gameName.setText(list.get(position).getName());

		// 设置游戏图片的宽高
		int width1 = CommonUtil.getScreenWidth((Activity) context) / 5;
		// Dividing and multiplying by 160 keeps the height equal to the width, up to
		// floating-point truncation, so the icon is square. A 1000-pixel screen gives 200 by 200.
		// The name text below is a quarter of the screen wide.
		int height1 = (int) (width1 * 1.0 / 160 * 160);
		holder.iv_gameIcon.setLayoutParams(new LinearLayout.LayoutParams(width1, height1));
		// 设置游戏名的宽高
		holder.tv_gameName.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil.getScreenWidth((Activity) context) / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageLoader.getInstance().displayImage(list.get(position).getIcon(), holder.iv_gameIcon);

		// A recycled cell may hold a button a download disabled for another game.
		holder.bt.setEnabled(true);
		// States other than 0, 1, 2, 3 and 5 leave the button text untouched, so a recycled view
		// keeps the previous item's label.
		switch (list.get(position).getIsTate()) {
		case 0:
			holder.bt.setText("  打开  ");
			break;
		case 1:
			holder.bt.setText("  安装  ");
			break;
		case 2:
			holder.bt.setText("  下载  ");
			break;
		case 3:
			holder.bt.setText(" 下载中 ");
			holder.bt.setEnabled(false);
			break;

		case 5:
			holder.bt.setText("  下载  ");
			break;
		}

		// A new listener replaces the old one on each bind, so the captured holder and position
		// belong to the item now shown.
		holder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.bt.getText().equals("  打开  ")) {
					ApkMannger.startAplicion(context, list.get(position).getPakcageName(), list.get(position).getId());

				} else if (holder.bt.getText().equals("  安装  ")) {
					// The APK is looked for under AppConfig.getAfterUnZip(), named after the game
					// with an .apk suffix.
					final String path = AppConfig.getAfterUnZip() + list.get(position).getName() + ".apk";
					ApkMannger.install(context, path);
				} else if (holder.bt.getText().equals("  下载  ")) {
					// The label changes and the button is disabled before the download starts, so
					// repeated taps do not queue the same game again. Then the compound drawables
					// are cleared, StartDownload is called and a toast confirms it.
					holder.bt.setText(" 下载中 ");
					holder.bt.setEnabled(false);

					holder.bt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					// 开始下载游戏
					StartDownload.start(context, list.get(position));
					Tool.showToast(context, "游戏已加入下载队列");
				}

			}
		});

		return convertView;
	}
	
	

	public static class ViewHolder {
		TextView tv_gameName;
		ImageView iv_gameIcon;
		Button bt;
	}

}
