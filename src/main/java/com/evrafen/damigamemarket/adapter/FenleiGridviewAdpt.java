/*
 * Feeds a grid with one rounded banner image per BannerInfo, reusing cell views through a
 * ViewHolder stored as the view tag. On every call, getView sizes the item container and its image
 * from the current screen width. It then hands the banner URL to the shared ImageLoader, with
 * options built by setImageOptions.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FenleiGridviewAdpt extends BaseAdapter {
	private List<BannerInfo> list_banner;
	private Context context;

	public FenleiGridviewAdpt(Context context, List<BannerInfo> list_banner) {
		this.context = context;
		this.list_banner = list_banner;
	}

	@Override
	public int getCount() {
		return list_banner.size();
	}

	@Override
	public Object getItem(int position) {
		return list_banner.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs for each visible cell. The context must be an Activity, because the screen width is
	 * read through a cast to Activity.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BannerInfo bannerInfo = list_banner.get(position);
		ViewHolder holder;
		// A fresh view is inflated only when no recycled one is offered. Its looked-up children
		// are cached in the holder, so later calls skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_fenlei, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_fenlei_gridview);
			holder.ll_layout = (RelativeLayout) convertView.findViewById(R.id.ll_fenleiitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置LinearLayout的高度
		int width1 = CommonUtil.getScreenWidth((Activity) context) / 2 - 20;
		// Both sizes keep a 223:93 ratio. The 1.0 forces floating-point division before
		// truncation. On a 1080-pixel screen the container is 520 by 216, and the image, 4 pixels
		// wider, is 524 by 218.
		int height1 = (int) (width1 * 1.0 / 223 * 93);
		
		int width2 = CommonUtil.getScreenWidth((Activity) context) / 2 - 16;
		int height2 = (int) (width2 * 1.0 / 223 * 93);
		holder.ll_layout.setLayoutParams(new LinearLayout.LayoutParams(width1, height1));
		holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(width2, height2));
		ImageLoader.getInstance().displayImage(bannerInfo.getBanner(), holder.iv, setImageOptions());

		return convertView;
	}

	/**
	 * Builds a new options object on every call: a stub image while loading, memory and disk
	 * caching, corners rounded with radius 3, and exact scaling to the view size.
	 */
	public DisplayImageOptions setImageOptions() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.mo).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(3))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		return options;
	}

	public class ViewHolder {
		private ImageView iv;
		private RelativeLayout ll_layout;
	}

}
