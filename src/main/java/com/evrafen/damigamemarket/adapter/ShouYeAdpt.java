/*
 * Builds a home-screen list whose first row is an auto-scrolling banner pager and whose other rows
 * each show one module from list_mokuaiInfo. Binding row 0 sizes the LoopViewPager, wires its page
 * listener to highlight the matching dot in the ll_movebar strip, and calls loadViewpager.
 * loadViewpager rebuilds the dot and page views and sets a new ViewPagerAdapter; its first call
 * also starts mHandler's 3-second loop that advances the pager. Module rows show a name, a banner
 * image and a grid backed by ShouYeItemAdpt. Tapping a grid item or the banner opens GameYeMianAct
 * with the chosen item under the "gameinfo" extra. The pager, dot strip and dot list are fields,
 * so they refer to the most recently inflated row 0.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.entity.ShouyeMokuaiInfo;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.evrafen.damigamemarket.widget.LoopViewPager;
import com.evrafen.damigamemarket.widget.ShouYeChildGridView;
import com.evrafen.damigamemarket.widget.ViewPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShouYeAdpt extends BaseAdapter {
	Context context;
	private List<ShouyeMokuaiInfo> list_mokuaiInfo;
	private List<BannerInfo> list_banner;
	/**
	 * Reassigned to each freshly inflated page view inside loadViewpager; the pages themselves are
	 * collected in list.
	 */
	private View item;
	private LoopViewPager cviewPager;
	private LinearLayout layout;
	private List<ImageView> list_image;
	/**
	 * Shared across binds: each module-row bind reassigns it from the new holder or the row's tag
	 * before any use.
	 */
	ViewHolder holder;
	private ArrayList<View> list;
	/**
	 * Written by the page listener with the last selected page position.
	 */
	private int idex = 0;
	ViewPagerAdapter viewPagerAdpt;
	/**
	 * Handler for the auto-scrolling banner on the main looper; each message 1 moves one page and
	 * schedules the next in 3 seconds, until the home screen is closed.
	 */
	private Handler mHandler;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private boolean isfirst = true;

	/**
	 * Row 0 is the banner type and every other row a module row. Because getViewTypeCount returns
	 * 2, ListView recycles the two types separately, so a convertView passed for row 0 is a banner
	 * layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public ShouYeAdpt(Context context, List<ShouyeMokuaiInfo> list_mokuaiinfo,
			List<BannerInfo> list_banner) {
		this.context = context;
		this.list_mokuaiInfo = list_mokuaiinfo;
		this.list_banner = list_banner;
		list_image = new ArrayList<ImageView>();
		list = new ArrayList<View>();
		// 每3秒自动翻到下一页轮播图
		mHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// When the Activity is finishing, no new message is sent, which ends the loop.
					if (((Activity) context).isFinishing()) {
						break;
					}
					int index = cviewPager.getCurrentItem();
					// From 9999 the index becomes -1 and then, after ++, page 0; from 4 it goes to
					// 5.
					if (index == 9999) {
						index = -1;
					}
					cviewPager.setCurrentItem(++index);
					mHandler.sendEmptyMessageDelayed(1, 3000);
					break;
				}
			}
		};
	}

	@Override
	public int getCount() {
		// The extra 1 is the banner row, so an empty module list still gives one row.
		return list_mokuaiInfo.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 3 returns list_mokuaiInfo.get(2), because row 0 is taken by the banner.
		return position == 0 ? list_banner : list_mokuaiInfo.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			Log.e("convertView = ", " NULL");
			// A new banner row stores its dot strip and pager in fields rather than a holder. A
			// recycled banner row keeps using the fields set when it was inflated.
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context,
						R.layout.layout_shouye2, null);
				layout = (LinearLayout) convertView
						.findViewById(R.id.ll_movebar);
				cviewPager = (LoopViewPager) convertView
						.findViewById(R.id.pager_shouye_banner);
				break;
			case TYPE_2:
				convertView = View.inflate(context,
						R.layout.layout_shouye, null);
				holder = new ViewHolder();
				holder.tv_mokuai_name = (TextView) convertView
						.findViewById(R.id.tv_shouye_theme_name);
				holder.gv = (ShouYeChildGridView) convertView
						.findViewById(R.id.gv_shouye);
				holder.iv_gamebanner = (ImageView) convertView
						.findViewById(R.id.iv_shouyeitem);
				convertView.setTag(holder);
				break;
			}
		} else {
			// Only module rows carry a tag; the banner row relies on the layout and cviewPager
			// fields.
			switch (type) {
			case TYPE_2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			int width = CommonUtil.getScreenWidth(((Activity) context));
			// The banner keeps a 480:200 ratio to the screen width, e.g. 1080 px wide gives 450 px
			// high.
			int height = (int) (width * 1.0 / 480 * 200);
			cviewPager.setLayoutParams(new RelativeLayout.LayoutParams(width,
					height));
			cviewPager
					.setOnSingleTouchListener(new LoopViewPager.OnSingleTouchListener() {

						@Override
						public void onSingleTouch() {

						}
					});
			cviewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// Every dot is first set to the selected drawable and then all but the
							// one at the page position are reset. With 3 dots and position 1, dots
							// 0 and 2 end plain.
							if (list_image.size() > 0) {
								idex = position;
								for (int i = 0; i < list_image.size(); i++) {
									list_image
											.get(i)
											.setBackgroundResource(
													R.drawable.bannerviewpager_movebar_select);
									if (position != i) {
										list_image
												.get(i)
												.setBackgroundResource(
														R.drawable.bannerviewpager_movebar);
									}
								}
							}
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			// Runs on each bind of row 0, so every rebind rebuilds the pages and dots and installs
			// a fresh adapter.
			loadViewpager();
			break;
		case TYPE_2:
			final ShouyeMokuaiInfo mokuaiInfo = list_mokuaiInfo
					.get(position - 1);
			holder.tv_mokuai_name.setText(mokuaiInfo.getName());
			// Module banners are 40 px narrower than the screen with the same 480:200 ratio, e.g.
			// 1080 gives 1040 by 433.
			int width1 = CommonUtil.getScreenWidth(((Activity) context)) - 40;
			int height1 = (int) (width1 * 1.0 / 480 * 200);
			holder.iv_gamebanner.setLayoutParams(new LinearLayout.LayoutParams(
					width1, height1));
			ImageLoader.getInstance().displayImage(
					mokuaiInfo.getBannerInfo().getGameInfo().getBanner(),
					holder.iv_gamebanner);
			// A new grid adapter is created on each bind from the module's own list.
			ShouYeItemAdpt adpt = new ShouYeItemAdpt(context,
					mokuaiInfo.getList());
			holder.gv.setAdapter(adpt);
			holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// This position is the grid cell index, shadowing the row position, and indexes
				// the module's list.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(context, GameYeMianAct.class);
					i.putExtra("gameinfo", mokuaiInfo.getList()
							.get(position));
					context.startActivity(i);
				}
			});
			holder.iv_gamebanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GameYeMianAct.class);
					i.putExtra("gameinfo", mokuaiInfo.getBannerInfo()
							.getGameInfo());
					context.startActivity(i);
				}
			});
			break;
		}

		return convertView;
	}

	protected void loadViewpager() {
		// Both lists and the dot strip are cleared first, so repeated binds of row 0 do not pile
		// up duplicate dots or pages.
		list_image.clear();
		list.clear();
		layout.removeAllViews();
		for (int i = 0; i < list_banner.size(); i++) {
			item = View.inflate(context,
					R.layout.layout_shouye_item_viewpager, null);
			// One page view and one indicator dot are made per banner, so the pages and dots stay
			// equal in number and order.
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled.
			lp.setMargins(0, 5, 10, 5);
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.bannerviewpager_movebar);
			list.add(item);
			layout.addView(iv);
			list_image.add(iv);
		}
		// The first dot starts selected; an empty banner list leaves the strip with no dots.
		if (list_image.size() > 0) {
			list_image.get(0).setBackgroundResource(
					R.drawable.bannerviewpager_movebar_select);
		}
		viewPagerAdpt = new ViewPagerAdapter(context, list, list_banner);
		cviewPager.setAdapter(viewPagerAdpt);
		// isfirst lets only the first load start the message chain. Later rebinds do not add a
		// second chain that would page twice as often.
		if (isfirst) {
			mHandler.sendEmptyMessageDelayed(1, 3000);
			isfirst = false;
		}
	}

	/**
	 * Caches the child views of one layout_shouye module row, stored as the row's tag.
	 */
	public class ViewHolder {
		TextView tv_mokuai_name;
		ShouYeChildGridView gv;
		ImageView iv_gamebanner;
	}
}
