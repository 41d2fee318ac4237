/*
 * Shows a list of GameGongLueInfo articles as rows with an icon, title, introduction and a pinned
 * marker. getView inflates a row once, caches its views in a ViewHolder, then refills the fields
 * for each position, loading the icon through the shared ImageLoader.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ZiXunAdpt extends BaseAdapter {
	
	private Context context;
	private List<GameGongLueInfo> list_newsInfo;

	public ZiXunAdpt(Context context,List<GameGongLueInfo> list_newsInfo) {
		super();
		this.context = context;
		this.list_newsInfo = list_newsInfo;
	}

	@Override
	public int getCount() {
		return list_newsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return list_newsInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so only new rows pay for inflation and
		// view lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_zixun, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_zixun_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_zixuntitle);
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_zixun_newsintroduce);
			holder.iv_isStick = (ImageView) convertView.findViewById(R.id.tv_zixun_zhiding);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(list_newsInfo.get(position).getTitle());
		holder.tv_introduce.setText(list_newsInfo.get(position).getIntroduce());
		// The pinned marker is hidden only when the flag is the string "0", and any other value
		// shows it. Both branches set visibility, so a recycled row never keeps the previous
		// item's marker.
		if(list_newsInfo.get(position).getIsStick().equals("0")){
			holder.iv_isStick.setVisibility(View.GONE);
		}else{
			holder.iv_isStick.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(list_newsInfo.get(position).getIcon(), holder.iv_icon, setImageOptions());
		return convertView;
	}

	public static class ViewHolder {
		private ImageView iv_icon,iv_isStick;
		private TextView tv_title, tv_introduce;
	}

	/**
	 * Builds new options on each call: corners rounded with radius 8, a placeholder icon while
	 * loading, memory and disk caching, and power-of-two downsampling on decode.
	 */
	public DisplayImageOptions setImageOptions() {
		DisplayImageOptions build = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(8))
				.showStubImage(R.drawable.zixun_icon)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheOnDisc(true)
				.build();
		return build;
	}
}
