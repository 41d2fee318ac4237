/*
 * Supplies screenshot views from image URLs, with an optional rotation table indexed by position.
 * Each getView inflates a fresh layout, sizes the image from the screen width and starts an
 * asynchronous load. When the bitmap arrives, the listener rotates it and replaces the image's
 * drawable.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<String> list_image;
	private Context mContext;
	private int mGalleryItemBackground;
	private int[] imageRotatorswichs;

	public ImageAdapter(Context context, List<String> list_image, int[] imageRotatorswichs) {
		mContext = context;

		this.list_image = list_image;
		this.imageRotatorswichs = imageRotatorswichs;

	}

	@Override
	public int getCount() {
		return list_image.size();
	}

	@Override
	public Object getItem(int position) {
		return list_image.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The convertView is not reused, so every call inflates and sizes a new view.
		View ll=View.inflate(mContext, R.layout.layout_gamexiangqing, null);
		// 获得imageview
		ImageView im = (ImageView) ll.findViewById(R.id.iv_gamexiangqing_jietu);
		im.setScaleType(ImageView.ScaleType.FIT_XY);

		int width1 = CommonUtil.getScreenWidth((Activity) mContext) / 3;
		// The height follows an 800:480 ratio to the width: a 1080-pixel screen gives 360 by 600.
		// As with the earlier cast, the context must be an Activity.
		int height1 = (int) (width1 * 1.0 / 480 * 800);
		im.setLayoutParams(new LinearLayout.LayoutParams(width1, height1));
		ImageLoader.getInstance().displayImage(list_image.get(position), im, setImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				Matrix m = new Matrix();
				// A null or empty table, or a position past its end, leaves the matrix as
				// identity, so the bitmap keeps its orientation. Otherwise each unit of the entry
				// adds 90 degrees: 1 turns the image a quarter, and 2 turns it upside down.
				if (imageRotatorswichs == null || imageRotatorswichs.length == 0) {
					
				} else if (position < imageRotatorswichs.length) {
					m.postRotate(imageRotatorswichs[position] * 90);
				}

				// Copying through the matrix with filtering gives the rotated bitmap. It then
				// replaces whatever the loader had already displayed in the view.
				Bitmap rotatedBitmap = Bitmap.createBitmap(loadedImage, 0, 0, // 开始位置
						loadedImage.getWidth(), // 宽度
						loadedImage.getHeight(), // 高度
						m, // Matrix
						true);
				BitmapDrawable bmd = new BitmapDrawable(rotatedBitmap);
				im.setImageDrawable(bmd);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		return ll;
	}

	/**
	 * Options are rebuilt on each call: memory and disk caching with exact scaling, and no
	 * placeholder image.
	 */
	public DisplayImageOptions setImageOptions() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();

		return options;
	}

}
