/*
 * Shows home-screen banners in a ViewPager, pairing each prebuilt page view with the banner record
 * at the same index. For each page, instantiateItem takes the image URL from the banner's nested
 * game info when the type is "0" and from the banner itself otherwise. The click handler follows
 * the same split, opening the game page or the category detail page. The image is sized to the
 * screen width and loaded asynchronously. Views are never removed in destroyItem, so each page
 * view is reused and moved back into the container whenever it is requested again.
 */
package com.evrafen.damigamemarket.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrafen.damigamemarket.activity.FenLeiXiangQing;
import com.evrafen.damigamemarket.activity.GameYeMianAct;
import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.BannerInfo;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页ViewPager适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

  private List<View>           mviews;
  private List<BannerInfo>     list_banner;
  private Context              context;

  public ViewPagerAdapter(Context context, List<View> mviews, List<BannerInfo> list_banner) {
    this.mviews = mviews;
    this.list_banner = list_banner;
    this.context = context;
  }

  @Override
  public void finishUpdate(View view) {
  }

  @Override
  public void destroyItem(View view, int position, Object object) {
  }

  @Override
  public int getCount() {
    return mviews.size();
  }

  @Override
  public Object instantiateItem(ViewGroup viewGroup, final int position) {

    // Each position is assumed to have a matching banner, so list_banner must hold at least as
    // many entries as mviews.
    if (mviews.size() > 0) {
      ImageView iv = (ImageView) mviews.get(position).findViewById(R.id.iv_shouye_viewpager);
      String imageURL;

      if (list_banner.get(position).getType().equals("0")) {
        imageURL = list_banner.get(position).getGameInfo().getBanner();
      } else {
        imageURL = list_banner.get(position).getBanner();
      }

      iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (list_banner.get(position).getType().equals("0")) {
            Intent intent = new Intent(context, GameYeMianAct.class);
            intent.putExtra("gameinfo", list_banner.get(position).getGameInfo());
            context.startActivity(intent);
          } else {
            Intent intent = new Intent(context, FenLeiXiangQing.class);
            // Changes the shared banner record itself before it is passed in the intent.
            list_banner.get(position).setType("4");
            intent.putExtra("bannerinfo", list_banner.get(position));
            context.startActivity(intent);
          }
        }
      });

      // The context must be an Activity or this cast fails.
      int screen_width = CommonUtil.getScreenWidth((Activity) context);
      // Keeps a 480:200 ratio, e.g. a 720 px screen gives 720 / 480 * 200 = 300 px.
      int iv_height = (int) (1.0 * screen_width / 480 * 200);
      LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(screen_width, iv_height);
      iv.setLayoutParams(ll_params);
      ImageLoader.getInstance().displayImage(imageURL, iv, setImageOptions());
      // The view may still be attached because destroyItem leaves it in place, and adding an
      // attached child throws.
      viewGroup.removeView(mviews.get(position));
      viewGroup.addView(mviews.get(position), 0);
      return mviews.get(position);
    }
    // With no views the container itself is returned.
    return viewGroup;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void restoreState(Parcelable p, ClassLoader c) {

  }

  @Override
  public Parcelable saveState() {
    return null;
  }

  @Override
  public void startUpdate(View view) {

  }

  /**
   * A new options object is built on each call, showing a placeholder while loading and caching in
   * memory and on disk.
   */
  public DisplayImageOptions setImageOptions() {
    DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.mo).cacheInMemory(true)
        .cacheOnDisc(true).build();
    return options;
  }

}
