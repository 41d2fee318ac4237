/*
 * Backs an expandable list whose children are each group's own getList_myFlies entries. Each row
 * shows the entry's name and its stored getApk_icon drawable, plus text looked up through Dao by
 * package name. Its button, labelled 安装, hands the entry's file path to ApkMannger.install. Group
 * headers are rebuilt on every call and show the title and count stored in GroupInfo. Row views
 * are recycled through ViewHolder1 kept in the view tag.
 */
package com.evrafen.damigamemarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrafen.damigamemarket.activity.R;
import com.evrafen.damigamemarket.db.Dao;
import com.evrafen.damigamemarket.download.ContentValue;
import com.evrafen.damigamemarket.entity.GroupInfo;
import com.evrafen.damigamemarket.tool.ApkMannger;

import java.util.List;

public class MyExpandableListAdapter_nointall extends BaseExpandableListAdapter implements
		ContentValue {

	private Context context;
	private List<GroupInfo> groupInfos;

	public MyExpandableListAdapter_nointall(Context context,
			List<GroupInfo> groupInfos) {
		super();
		this.context = context;
		this.groupInfos = groupInfos;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Children are indexed within the given group's file list, so child positions are per
		// group.
		return groupInfos.get(groupPosition).getList_myFlies().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		// Child views are looked up once per inflated row and cached in its tag; recycled rows
		// reuse that holder.
		if(convertView==null){
			holder=new ViewHolder1();
			convertView = View.inflate(context,R.layout.layout_download_child, null);
			holder.gameName=(TextView) convertView.findViewById(R.id.tv_download_child_name);
			holder.gameInAword=(TextView) convertView.findViewById(R.id.tv_download_child_gameInAword);
			holder.bt=(Button) convertView.findViewById(R.id.bt_download_openOrinstall);
			holder.gameicon=(ImageView) convertView.findViewById(R.id.iv_download_child_icon);
			holder.view = convertView.findViewById(R.id.view_download);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder1) convertView.getTag();
		}
		
		// Binds only when the group's list is non-empty; getChildrenCount returns that same size,
		// so an empty list means no child rows are requested.
		if (groupInfos.get(groupPosition).getList_myFlies().size() != 0) {
			holder.gameName.setText(groupInfos.get(groupPosition).getList_myFlies().get(childPosition)
					.getApkName());
			holder.gameicon.setBackgroundDrawable(groupInfos.get(groupPosition).getList_myFlies()
					.get(childPosition).getApk_icon());
			// A new Dao is created on every bind just to read the row's text by package name.
			Dao dao =new Dao(context);

			holder.gameInAword.setText(dao.getInAword(groupInfos.get(groupPosition).getList_myFlies().get(childPosition).getPackageName()));
			holder.bt.setText(" 安 装 ");
			// The listener captures the final group and child positions and looks the entry up
			// again at click time. It then installs from that entry's file path.
			holder.bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ApkMannger.install(context, 
							groupInfos.get(groupPosition).getList_myFlies()
							.get(childPosition).getFilepath());
					
				}
			});
			
		}
		// Hides the divider view under the group's last child only.
		if(childPosition == groupInfos.get(groupPosition).getList_myFlies().size()-1){
			holder.view.setVisibility(View.INVISIBLE);
		}else {
			holder.view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupInfos.get(groupPosition).getList_myFlies().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return groupInfos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is inflated fresh on each call; convertView is not reused.
		convertView = View.inflate(context, R.layout.layout_download_parents, null);
		TextView tv_title=((TextView)convertView
				.findViewById(R.id.tv_download_parents_title));
		
		tv_title.setText(groupInfos.get(groupPosition).getTitle());
		TextView tv_count=((TextView)convertView
				.findViewById(R.id.tv_download_parents_count));
		// The count is shown as stored in GroupInfo; nothing in this adapter updates it.
		tv_count.setText("("+groupInfos.get(groupPosition).getCount()+")");
		ImageView iv=(ImageView) convertView.findViewById(R.id.iv_download_tubiao);
		LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.ll_downloadbundle);
		// Expanded headers get one icon and show ll_downloadbundle only when the group has
		// entries; collapsed headers get the other icon and always hide it.
		if(isExpanded){
			iv.setBackgroundResource(R.drawable.gamexiangqing_textview_shouqi);
			if(groupInfos.get(groupPosition).getList_myFlies().size()==0){
				layout.setVisibility(View.GONE);
			}else {
				layout.setVisibility(View.VISIBLE);
			}
		}else {
			iv.setBackgroundResource(R.drawable.gamexiangqing_textview_xiala);
			layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}
	/**
	 * Caches one row's child views; view is the divider hidden for the last child.
	 */
	static class ViewHolder1{
		TextView gameName;
		TextView gameInAword;
		ImageView gameicon;
		Button bt;
		
		View view;
	}

}
