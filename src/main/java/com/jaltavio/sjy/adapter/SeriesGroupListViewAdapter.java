/*
 * Lists the groups of one stage, each row showing the group name above an inner JaltavioListView.
 * getView pairs the group's "groupItems" two per entry under keys "one" and "two" and gives the
 * pairs, the group and the series map to a new GroupItemListViewAdapter for that inner list. Row
 * views are recycled through a ViewHolder kept in the tag, but the inner adapter is rebuilt on
 * every call.
 */
package com.jaltavio.sjy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavio.sjy.R;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.model.JaltavioListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesGroupListViewAdapter extends BaseAdapter {
	private Map<String, List<Map<String,Object>>> groupItemMap;
	private LayoutInflater layoutInflater;
	/**
	 * 组数据
	 */
	private List<Map<String, Object>> groupDatas;

	private Map<String, Object> seriesMap;

	private LiveRoomActivity context;
	
	public SeriesGroupListViewAdapter(LiveRoomActivity context,
			List<Map<String, Object>> groupDatas,Map<String,Object> seriesMap) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.groupDatas = groupDatas;
		this.seriesMap = seriesMap;
	}

	@Override
	public int getCount() {
		// groupDatas must not be null; unlike the other adapters there is no null check.
		return groupDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return groupDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> group = groupDatas.get(position);// 分组数据
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.fragment_listview_groupitem, null);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.groupName.setText((String)group.get("name"));
		// 每个分组里面的item，两个一行
		List<Map<String,Object>> groupItems = (List<Map<String, Object>>) group.get("groupItems");
		List<Map<String,Object>> newGroupItems = new ArrayList<Map<String, Object>>();
		Map<String,Object> newGroupItem = null;
		// Pairing runs from 1 so odd i opens a pair and even i closes it: five items give
		// {one:1,two:2}, {one:3,two:4}, and {one:5}, added after the loop.
		for (int i =1;i<=groupItems.size();i++) {
			Map<String,Object> groupItem = groupItems.get(i-1);
			if(i%2 != 0) {
				newGroupItem = new HashMap<>();
				newGroupItem.put("one", groupItem);
			}else {
				newGroupItem.put("two", groupItem);
			}

			if(i%2 == 0) {
				newGroupItems.add(newGroupItem);
				newGroupItem =null;
			}
		}
		// 奇数个时最后一个单独成行
		if(newGroupItem!=null){
			newGroupItems.add(newGroupItem);
		}

		JaltavioListView listView = (JaltavioListView) convertView.findViewById(R.id.lv_group_items);
		// A fresh inner adapter is set on each call, so a recycled row never keeps the items of
		// the group it showed before.
		listView.setAdapter(new GroupItemListViewAdapter(this.context,newGroupItems,group,seriesMap));
		return convertView;
	}

	public class ViewHolder {
		// 分组布局中
		public TextView groupName;// 组名

	}
}
