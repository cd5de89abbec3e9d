/*
 * Backs a scrolling row of recent matches, each a map with a nested "game" map, showing the game
 * icon and name, the series status, and each side's logo, name and score. Row views are recycled,
 * with their child views looked up once and kept in a ViewHolder stored in the view's tag. The
 * data list is shared with the caller by reference, and setList swaps its contents in place
 * without telling the view to refresh.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.constants.SeriesStatus;

import java.util.List;
import java.util.Map;

public class Latest5GameHScrollViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes the caller makes to this list show up here.
	 */
	private List<Map<String, Object>> mDatas;

	private Context context;

	public Latest5GameHScrollViewAdapter(Context context, List<Map<String, Object>> mDatas) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero items.
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The view is not notified here, so the caller must refresh it; passing the same list that
	 * mDatas holds leaves it empty, because clear runs first.
	 */
	public void setList(List<Map<String, Object>> list) {
		mDatas.clear();
		mDatas.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without adding it twice.
			convertView = mInflater.inflate(R.layout.fragment_toutiao_5games, parent, false);
			holder.gameLogo = (ImageView) convertView.findViewById(R.id.iv_5game_game_logo);
			holder.gameName = (TextView) convertView.findViewById(R.id.tv_5game_game_name);
			holder.seriesStatus = (TextView) convertView.findViewById(R.id.tv_5game_series_status);
			holder.homeTeamLogo = (ImageView) convertView.findViewById(R.id.iv_5game_home_team_logo);
			holder.homeTeamName = (TextView) convertView.findViewById(R.id.tv_5game_home_team_name);
			holder.homeScore = (TextView) convertView.findViewById(R.id.tv_5game_home_score);
			holder.awayTeamLogo = (ImageView) convertView.findViewById(R.id.iv_5game_away_team_logo);
			holder.awayTeamName = (TextView) convertView.findViewById(R.id.tv_5game_away_team_name);
			holder.awayScore = (TextView) convertView.findViewById(R.id.tv_5game_away_score);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Guards against a position left over from a larger list after setList shrank mDatas.
		if (position < mDatas.size()) {
			Map<String, Object> item = mDatas.get(position);
			// "game" must be present as a map; if it is missing, game.get throws.
			Map<String, Object> game = (Map<String, Object>) item.get("game");
			Glide.with(context).load(game.get("iconUrl")).into(holder.gameLogo);
			holder.gameName.setText((String) game.get("gameName"));

			String statusId = (String) item.get("status");
			String status = "";
			// The status id is matched against the three SeriesStatus ids; an unknown or null id
			// leaves the status text empty.
			if (SeriesStatus.NOT_START.getId().equals(statusId)) {
				status = SeriesStatus.NOT_START.getName();
			} else if (SeriesStatus.DOING.getId().equals(statusId)) {
				status = SeriesStatus.DOING.getName();
			}
			if (SeriesStatus.OVER.getId().equals(statusId)) {
				status = SeriesStatus.OVER.getName();
			}
			holder.seriesStatus.setText(status);

			Glide.with(context).load(item.get("homeLogoUrl")).into(holder.homeTeamLogo);
			holder.homeTeamName.setText((String) item.get("homeTeamName"));
			// Scores and names are cast to String, so a number stored in the map would throw
			// ClassCastException.
			holder.homeScore.setText((String) item.get("homeScore"));
			Glide.with(context).load(item.get("awayLogoUrl")).into(holder.awayTeamLogo);
			holder.awayTeamName.setText((String) item.get("awayTeamName"));
			holder.awayScore.setText((String) item.get("awayScore"));

		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView gameLogo;// 游戏图标
		private TextView gameName;// 游戏名称
		private TextView seriesStatus;// 系列赛的状态
		private ImageView homeTeamLogo;// 主场的logo
		private TextView homeTeamName;// 主场的名称
		private TextView homeScore;// 主场的比分
		private ImageView awayTeamLogo;// 客场的logo
		private TextView awayTeamName;// 客场的名称
		private TextView awayScore;// 客场的比分
	}
}
