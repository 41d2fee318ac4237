package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 广告栏适配器
 * 
 */
public class ShouyeItemViewPagerAdpt extends PagerAdapter {

	/**
	 * One page view per banner; mviews and list_banner are read at the same index, so both lists
	 * must have the same length and order.
	 */
	private List<View> mviews;
	private List<BannerInfo> list_banner;
	private View mCurrentView;
	private Context context;

	public ShouyeItemViewPagerAdpt(Context context, List<View> views,
			List<BannerInfo> list_banner) {
		this.mviews = views;
		this.list_banner = list_banner;
		this.context = context;
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mviews.size() > 0) {
			container.removeView(mviews.get(getPosition(position)));
		}

	}	
	private int getPosition(int position){
		// Maps the large virtual index onto the real views by modulo. For example, position 9998
		// with 3 views gives index 2. An empty list returns the index unchanged.
		return mviews.size()==0?position:position%mviews.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(mviews.size()<=0){
			// With no views, the container itself is returned as the page key.
			return container;
		}
		ImageView iv = (ImageView) mviews.get(getPosition(position)).findViewById(R.id.iv_shouye_viewpager);
		String imageURL;
		// Type "0" banners take their image from the linked game. Other types carry their own
		// banner URL.
		if(list_banner.get(getPosition(position)).getType().equals("0")){
			imageURL= list_banner.get(getPosition(position)).getGameInfo().getBanner();
		}else{
			imageURL= list_banner.get(getPosition(position)).getBanner();
		}
		//屏幕适配
		// The context must be an Activity for the screen-width lookup.
		int screenWidth = CommonUtil.getScreenWidth((Activity)context);
		int h = 200;
		int w = 480;
		// Keeps a 480:200 ratio at full screen width. For example, a 720 px screen gives
		// 720/480*200 = 300 px.
		int height = (int)((screenWidth*1.0)/w*h);
		iv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
		ImageLoader.getInstance().displayImage(imageURL, iv , setImageOptions());
		// One view serves every position with the same remainder. It is removed first because
		// adding a view that already has a parent throws.
		container.removeView(mviews.get(getPosition(position)));
		container.addView(mviews.get(getPosition(position)), 0);
		return mviews.get(getPosition(position));
	}


	@Override
	public int getCount() {
		// A fixed large count lets the banner keep scrolling; pages repeat through getPosition.
		// Fewer than four views do not repeat: the pager holds a page on each side of the one
		// shown, and two of those positions would then share one view, which only one can hold.
		return mviews.size() < 4 ? mviews.size() : 10000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}


	public DisplayImageOptions setImageOptions() {
		DisplayImageOptions build = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		return build;
	}
}
