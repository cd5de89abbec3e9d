/*
 * Shows the stages of one series, each row a stage name above an inner list of that stage's
 * groups. The constructor turns the series' "group" map into a list of entries holding the stage
 * key as "stage" and its value as "stageName". For each row, getView keeps the "seriesGroups"
 * entries whose "stage" matches that key, ignoring case, and hands them with the series map to a
 * new SeriesGroupListViewAdapter, which nests its own item list in turn.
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
import java.util.Set;

public class SeriesStageListViewAdapter extends BaseAdapter {

	/**
	 * 由于groups是一个map，该集合用于暂存map的key值
	 */
	private List<Map<String,Object>> groupStages = new ArrayList<Map<String,Object>>();
	
	
	private LayoutInflater layoutInflater;

	private LiveRoomActivity context;
	
	Map<String,Object> seriesMap;
	
	public SeriesStageListViewAdapter(LiveRoomActivity context,Map<String,Object> data) {
		this.context = context;
		seriesMap = data;
		this.layoutInflater = LayoutInflater.from(context);
		 // Row order follows the iteration order of the "group" map's key set, and seriesMap must
		 // hold that map or the constructor throws.
		 Map<String,Object> linkedGroup =(Map<String,Object>) seriesMap.get("group");
		 Set<String> stages = linkedGroup.keySet();
		 Map<String,Object> item = null;
		for (String stage : stages) {
			item = new HashMap<String, Object>();
			item.put("stageName", linkedGroup.get(stage));
			item.put("stage",stage);
			groupStages.add(item);
		}
	}

	@Override
	public int getCount() {
		return groupStages.size();
	}

	@Override
	public Object getItem(int position) {
		return groupStages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Map<String, Object> group = groupStages.get(position);// 分组数据
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.fragment_listview_series_group, null);
			holder.stageName = (TextView) convertView.findViewById(R.id.tv_stage_name);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		holder.stageName.setText((String)group.get("stageName"));
		
		JaltavioListView listView= (JaltavioListView) convertView.findViewById(R.id.lv_series_group);
		// 每个分组里面的item
		List<Map<String,Object>> stageGroup = (List<Map<String, Object>>) seriesMap.get("seriesGroups");
		List<Map<String,Object>> currentStageGroups = new ArrayList<>();

		String currentStage = (String) group.get("stage");
		for (int i=0;i<stageGroup.size();i++){
			Map<String,Object> item = stageGroup.get(i);

			// Matching ignores case, so a group with stage "final" is shown under the stage key
			// "FINAL"; a group with no stage never matches.
			if(currentStage.equalsIgnoreCase((String) item.get("stage"))){//只添加currentStage的group
				currentStageGroups.add(item);
			}
		}

		// A new group adapter is built on every call, so recycled rows always show the current
		// stage's groups.
		SeriesGroupListViewAdapter adapter = new SeriesGroupListViewAdapter(context,currentStageGroups,seriesMap);
		listView.setAdapter(adapter);
		return convertView;
	}

	public class ViewHolder {
		// 分组布局中
		public TextView stageName;// 组名

	}
}
