/*
 * Backs a three-column grid of selectable items in one of two modes fixed at construction. With
 * showWhich 0 it shows local MyFile entries with their APK icons; with the default 1 it shows
 * GameInfo entries whose icons load through ImageLoader. getCount pads the real count with blank
 * cells, and getItem and getView treat positions past the real list as blanks: a null item, a
 * hidden checkbox and no text. Each checkbox click flips the check flag on the backing object and
 * rewrites the shared countText from getCheckedCount, so the selection lives in the data objects
 * rather than in the views.
 */
package com.evrafen.damigamemarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.entity.GameInfo;
import com.evrafen.damigamemarket.entity.MyFile;
import com.evrafen.damigamemarket.tool.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏推荐listview adapter
 */
public class RecommedAdapter extends BaseAdapter {
	/**
	 * Both lists start empty, and each constructor replaces only one of them, so the mode not in
	 * use still has a non-null, empty list.
	 */
	private List<GameInfo> list = new ArrayList<GameInfo>();
	private List<MyFile> listinstall = new ArrayList<MyFile>();
	private Context context;
	/**
	 * An external label owned by the caller. This adapter writes the checked count into it as
	 * "(n)".
	 */
	private TextView countText;
	/**
	 * 0 selects listinstall. Any other value makes counting and getItem use list, but getView
	 * draws cells only for 0 and 1.
	 */
	private int showWhich = 1;

	/**
	 * Game-mode constructor; showWhich keeps its default of 1.
	 */
	public RecommedAdapter(Context context, List<GameInfo> list,
			TextView countText) {
		super();
		this.list = list;
		this.context = context;
		this.countText = countText;
	}

	public RecommedAdapter(Context context, List<MyFile> listinstall,
			TextView countText, int showWhich) {
		super();
		this.context = context;
		this.listinstall = listinstall;
		this.countText = countText;
		this.showWhich = showWhich;
	}

	/**
	 * 获取当前选中个数
	 */
	public int getCheckedCount() {
		int count = 0;
		// Only the list of the current mode is counted, so flags on the other list never affect
		// the result.
		if (showWhich == 0) {
			for (int i = 0; i < listinstall.size(); i++) {
				if (listinstall.get(i).isCheck()) {
					count++;
				}
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Pads the item count up to a multiple of 3 so the last grid row is full; padded positions
	 * show an empty cell.
	 */
	@Override
	public int getCount() {
		int count = 0;
		// Local mode: exactly 3 items gives 6 (an extra empty row); 1 or 2 items give 6; 3n items
		// for n greater than 1 give 3n; otherwise round up, e.g. 7 gives 9. An empty list gives 0.
		if (showWhich == 0) {
			if (listinstall.size() % 3 == 0) {
				if (listinstall.size() / 3 == 1) {// 只有一行的话
					count = listinstall.size() + 3;
				} else {
					count = listinstall.size();
				}
			} else if (listinstall.size() / 3 == 0) {
				count = listinstall.size() + (6 - listinstall.size() % 3);
			} else {
				count = listinstall.size() + (3 - listinstall.size() % 3);
			}
		} else {
			// Game mode: a multiple of 3 is returned as is; e.g. 3 gives 3, 4 gives 6, 0 gives 0.
			if (list.size() % 3 == 0) {
				count = list.size();
			} else {
				count = list.size() + (3 - list.size() % 3);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		if (showWhich == 0) {
			// Padded positions return null. With an empty list, size - 1 is -1, so every position
			// returns null.
			if (position <= listinstall.size() - 1) {
				item = listinstall.get(position);
			}
		} else {
			if (position <= list.size() - 1) {
				item = list.get(position);
			}
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.recommend_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.recommend_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.recommend_item_textview);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.recommend_item_checkbox);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.Rl_recommend);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is a square of screen width / 4.3, e.g. 1080 px gives 251 px. The context must
		// be an Activity or the cast throws ClassCastException.
		int screenWidth = CommonUtil.getScreenWidth(((Activity) context));
		int iconSize = (int) (screenWidth / 4.3);
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(
				iconSize, iconSize));

		switch (showWhich) {
		case 0:
			if (position < listinstall.size()) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.text.setText(listinstall.get(position).getApkName());
				holder.img
						.setBackgroundDrawable(listinstall.get(position)
								.getApk_icon());
				holder.checkBox.setChecked(listinstall.get(position).isCheck());
				// The counter is refreshed on every bind as well as on every click, so it follows
				// the data even after the list is replaced.
				countText.setText("(" + getCheckedCount() + ")");

				// A new listener on each bind keeps the captured position in step with the
				// recycled cell's current item.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is toggled on the MyFile itself, not read from the CheckBox, so
						// recycled cells restore the right state through setChecked on the next
						// bind.
						if (listinstall.get(position).isCheck()) {
							listinstall.get(position).setCheck(false);
						} else {
							listinstall.get(position).setCheck(true);
						}
						countText.setText("(" + getCheckedCount() + ")");
					}
				});
			} else {
				// Padding cells clear the text and icon and hide the checkbox, so a recycled cell
				// shows nothing from its previous item.
				holder.checkBox.setVisibility(View.GONE);
				holder.text.setText("");
				holder.img.setBackgroundDrawable(null);
			}

			break;

		case 1:

			if (position < list.size()) {
				holder.checkBox.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(list.get(position).getIcon(),
						holder.img);
				holder.text.setText(list.get(position).getName());
				holder.checkBox.setChecked(list.get(position).isChecked());
				countText.setText("(" + getCheckedCount() + ")");

				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (list.get(position).isChecked()) {
							list.get(position).setChecked(false);
						} else {
							list.get(position).setChecked(true);
						}

						countText.setText("(" + getCheckedCount() + ")");
					}
				});
			} else if (position >= list.size()) {
				holder.checkBox.setVisibility(View.GONE);
				holder.text.setText("");
				// An empty uri cancels a load still pending for this cell and clears its icon.
				ImageLoader.getInstance().displayImage(null, holder.img);
			}
			break;

		default:
			break;
		}

		return convertView;
	}

	public List<GameInfo> getList() {
		return list;
	}

	/**
	 * This replaces the reference only; the grid shows the new list after notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<GameInfo> list) {
		this.list = list;
	}

	public List<MyFile> getListinstall() {
		return listinstall;
	}

	public void setListinstall(List<MyFile> listinstall) {
		this.listinstall = listinstall;
	}

	/**
	 * Caches the child views of one recommend_item cell, stored as the cell's tag.
	 */
	final class ViewHolder {
		ImageView img;
		TextView text;
		CheckBox checkBox;
		RelativeLayout layout;
	}

}
