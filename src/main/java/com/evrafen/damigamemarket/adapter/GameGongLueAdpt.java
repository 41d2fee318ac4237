/*
 * Fills a list of entries from GameGongLueInfo items, one row per item. Each row shows an icon, a
 * title, an introduction, and a marker image that depends on the stick flag. Rows are recycled
 * through a ViewHolder kept in the view tag. Icons are loaded asynchronously by the shared
 * ImageLoader, using options from setImageOptions.
 */
package com.evrafen.damigamemarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.GameGongLueInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GameGongLueAdpt extends BaseAdapter {
	private Context context;
	private List<GameGongLueInfo> list_gamegonglues;

	public GameGongLueAdpt(Context context, List<GameGongLueInfo> list_gamegonglues) {
		super();
		this.context = context;
		this.list_gamegonglues = list_gamegonglues;
	}

	@Override
	public int getCount() {
		return list_gamegonglues.size();
	}

	@Override
	public Object getItem(int position) {
		return list_gamegonglues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameGongLueInfo gameGongLueInfo = list_gamegonglues.get(position);
		ViewHolder holder;
		// Inflates and caches the child views only for a new row. A recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_game_gonglue, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_game_gonglue_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_game_gonglue_title);
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_game_gonglue_gonglueintroduce);
			holder.iv_zhiding = (ImageView) convertView.findViewById(R.id.tv_game_gonglue_zhiding);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(gameGongLueInfo.getIcon(), holder.iv_icon, setImageOptions());
		holder.tv_title.setText(gameGongLueInfo.getTitle());
		holder.tv_introduce.setText(gameGongLueInfo.getIntroduce());
		// Only the exact string "0" from getIsStick hides the marker; any other value shows it.
		// Both branches set visibility, because a recycled row may still carry the previous item's
		// state.
		if (gameGongLueInfo.getIsStick().equals("0")) {
			holder.iv_zhiding.setVisibility(View.GONE);
		} else {
			holder.iv_zhiding.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_title;
		private TextView tv_introduce;
		private ImageView iv_zhiding;
	}

	/**
	 * Builds a new options object on each call: a placeholder drawable until the icon arrives,
	 * memory and disk caching, and corners rounded with radius 8.
	 */
	public DisplayImageOptions setImageOptions() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gongluemoren)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(8)).build();

		return options;
	}

}
