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
import com.evrafen.damigamemarket.tool.CommonUtil;

/**
 * Grid adapter over the fixed category pictures; cell n shows images[n]. Sized like
 * FenleiGridviewAdpt, so the context must be an Activity.
 */
public class FenleiGridviewAdpt_fenlei extends BaseAdapter {
	private int[] images;
	private Context context;

	public FenleiGridviewAdpt_fenlei(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_fenlei, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_fenlei_gridview);
			holder.ll_layout = (RelativeLayout) convertView.findViewById(R.id.ll_fenleiitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置LinearLayout的高度, two columns in the 223:93 shape of FenleiGridviewAdpt
		int width1 = CommonUtil.getScreenWidth((Activity) context) / 2 - 20;
		int height1 = (int) (width1 * 1.0 / 223 * 93);
		int width2 = CommonUtil.getScreenWidth((Activity) context) / 2 - 16;
		int height2 = (int) (width2 * 1.0 / 223 * 93);
		holder.ll_layout.setLayoutParams(new LinearLayout.LayoutParams(width1, height1));
		holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(width2, height2));
		holder.iv.setImageResource(images[position]);

		return convertView;
	}

	public class ViewHolder {
		private ImageView iv;
		private RelativeLayout ll_layout;
	}

}
