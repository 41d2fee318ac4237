/*
 * Binds a list of GameInfo rows, each showing icon, name, download count, a short review line and
 * category, plus a corner badge for the first three positions and a marker drawable chosen by
 * xiabiao. The row's action button gets its label and enabled state from the game's getIsTate
 * value. Its click handler reads that label back to pick one of three actions: open the app
 * through ApkMannger, install the APK through ApkMannger, or queue a download through
 * StartDownload. Inflated rows are reused through ViewHolder tags, so each value written in
 * getView overwrites what a recycled row showed for an earlier position.
 */
package com.evrafen.damigamemarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.app.AppConfig;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.tool.ApkMannger;
import com.evrafen.damigamemarket.tool.StartDownload;
import com.evrafen.damigamemarket.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PaiHangBangAdpt extends BaseAdapter {
	Context context;
	private List<GameInfo> list_game;
	/**
	 * Fixed at construction and never changed. Values 0 to 2 turn on the top-three corner badges,
	 * and 0 to 3 each pick a marker drawable.
	 */
	private int xiabiao;

	/**
	 * The list is kept by reference, not copied, so getCount and getView read its current contents
	 * on each call.
	 */
	public PaiHangBangAdpt(Context context, List<GameInfo> list_game,
			int xiabiao) {
		this.context = context;
		this.list_game = list_game;
		this.xiabiao = xiabiao;
	}

	@Override
	public int getCount() {
		return list_game.size();
	}

	@Override
	public Object getItem(int position) {
		return list_game.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with a null parent and caching every child view in the tag means findViewById
		// runs only once per recycled row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_paihangbang,
					null);
			holder = new ViewHolder();
			holder.iv_paihangbanggameicon = (ImageView) convertView
					.findViewById(R.id.paihangbang_gameicon);
			holder.bt_paihangbang_gamedownload = (Button) convertView
					.findViewById(R.id.bt_paihangbang_gamedownload);
			holder.paihangbang_gamecount = (TextView) convertView
					.findViewById(R.id.paihangbang_gamecount);
			holder.paihangbang_gameName = (TextView) convertView
					.findViewById(R.id.paihangbang_gamename);
			holder.tv_inAword = (TextView) convertView
					.findViewById(R.id.tv_paihangbang_zixunintroduce);
			holder.iv_xiabiao = (ImageView) convertView
					.findViewById(R.id.paihangbang_xiabiao);
			holder.iv_jiaobiao = (ImageView) convertView
					.findViewById(R.id.paihangbang_jiaobiao);
			holder.tv_leixing = (TextView) convertView
					.findViewById(R.id.paihangbang_gameleixing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0, 1 and 2 get badges 1, 2 and 3. Any later position is set to a transparent
		// background, so a row recycled from position 1 to position 7 loses its badge.
		if (xiabiao == 0 || xiabiao == 1 || xiabiao == 2) {// 当为最新、口碑或热度排行榜的时候
			switch (position) {
			case 0:
				holder.iv_jiaobiao
						.setBackgroundResource(R.drawable.paihangbangjiaobiao1);
				break;
			case 1:
				holder.iv_jiaobiao
						.setBackgroundResource(R.drawable.paihangbangjiaobiao2);
				break;
			case 2:
				holder.iv_jiaobiao
						.setBackgroundResource(R.drawable.paihangbangjiaobiao3);
				break;

			default:
				holder.iv_jiaobiao.setBackgroundColor(Color.TRANSPARENT);
				break;
			}
		}

		// The marker depends only on xiabiao, so every row of one adapter shows the same drawable.
		// Any value outside 0 to 3 sets none.
		switch (xiabiao) {
		case 0:// 最新
			holder.iv_xiabiao
					.setBackgroundResource(R.drawable.imageview_paihangbang_xiabiao_zuixin_selector);
			break;
		case 1:// 口碑
			holder.iv_xiabiao
					.setBackgroundResource(R.drawable.imageview_paihangbang_xiabiao_biaosheng_selector);
			break;
		case 2:// 热度
			holder.iv_xiabiao
					.setBackgroundResource(R.drawable.imageview_paihangbang_xiabiao_redu_selector);
			break;
		case 3:// 分类
			holder.iv_xiabiao
					.setBackgroundResource(R.drawable.imageview_fenlei_xiabiao_selector);
			break;

		default:
			break;
		}

		// State 3 disables the button so a running download cannot be started again from this row.
		// State 5 is handled like state 2.
		switch (list_game.get(position).getIsTate()) {
		case 0:// 可打开
			holder.bt_paihangbang_gamedownload.setText("打开   ");
			holder.bt_paihangbang_gamedownload.setEnabled(true);
			break;
		case 1:// 可安装
			holder.bt_paihangbang_gamedownload.setText("安装   ");
			holder.bt_paihangbang_gamedownload.setEnabled(true);
			break;
		case 2:// 可下载
			holder.bt_paihangbang_gamedownload.setText("下载   ");
			holder.bt_paihangbang_gamedownload.setEnabled(true);
			break;

		case 3:// 下载中
			holder.bt_paihangbang_gamedownload.setText("下载中 ");
			holder.bt_paihangbang_gamedownload.setEnabled(false);
			break;
		case 5:
			holder.bt_paihangbang_gamedownload.setEnabled(true);
			holder.bt_paihangbang_gamedownload.setText("下载   ");
			break;
		default:
			break;
		}
		// A new listener is set on each bind so the captured position matches the row's current
		// item, not the one it showed before recycling.
		holder.bt_paihangbang_gamedownload
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label is compared exactly, including its trailing spaces, so these
						// strings must stay identical to the ones set in the state switch above.
						if (holder.bt_paihangbang_gamedownload.getText()
								.equals("打开   ")) {
							ApkMannger.startAplicion(context,
									list_game.get(position).getPakcageName(),
									list_game.get(position).getId());
						} else if (holder.bt_paihangbang_gamedownload
								.getText().equals("安装   ")) {
							System.out.println(list_game.get(position)
									.getPakcageName()
									+ "<<<<<<<<<<<<<<<<<<<<<<<<<");
							// The APK path is the unzip directory from AppConfig followed by the
							// game's name and ".apk". It only resolves if the downloaded file was
							// saved under that same name.
							ApkMannger.install(
									context,
									AppConfig.getAfterUnZip()
											+ list_game.get(position).getName()
											+ ".apk");
						} else if (holder.bt_paihangbang_gamedownload
								.getText().equals("下载   ")) {
							// The label and enabled state change before the download starts, so a
							// second tap cannot queue the same game twice. Any icon drawn on the
							// button is also cleared.
							holder.bt_paihangbang_gamedownload.setText("下载中 ");
							holder.bt_paihangbang_gamedownload.setEnabled(false);
							holder.bt_paihangbang_gamedownload
									.setCompoundDrawablesWithIntrinsicBounds(
											null, null, null, null);
							StartDownload.start(context,
									list_game.get(position));
							Tool.showToast(context, "游戏已加入下载队列");
						}
					}
				});
		// ImageLoader loads the icon asynchronously into the reused ImageView, replacing whatever
		// icon the recycled row had.
		ImageLoader.getInstance().displayImage(list_game.get(position).getIcon(),
				holder.iv_paihangbanggameicon);
		holder.paihangbang_gamecount.setText(list_game.get(position)
				.getDownloadNum() + "人在玩");
		holder.paihangbang_gameName.setText(list_game.get(position).getName());
		holder.tv_inAword.setText("点评:" + list_game.get(position).getInAWrod());
		holder.tv_leixing.setText(list_game.get(position).getCategory());
		return convertView;
	}

	/**
	 * Holds the child views of one layout_paihangbang row, stored as the row's tag.
	 */
	public static class ViewHolder {
		ImageView iv_paihangbanggameicon;
		ImageView iv_xiabiao;
		ImageView iv_jiaobiao;
		TextView paihangbang_gameName;
		TextView paihangbang_gamecount;
		Button bt_paihangbang_gamedownload;
		TextView tv_inAword;
		TextView tv_leixing;
	}
}
