/*
 * Renders a list of match rows, each backed by one map of fields from the shared list held by this
 * adapter. getView reads row values by key, plus team names and logos, and reads game values from
 * the nested "game" map. It loads images with Glide and parses the start time into a relative
 * label. appendData grows that same list and asks the attached view to redraw.
 */
package com.jaltavio.sjy.fragment.match;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavio.sjy.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each row is a Map keyed by field name, so the keys read in getView must match whatever produced
 * the list.
 */
public class MatchListViewAdapter extends BaseAdapter {

    // 日期格式化工具
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 界面显示对象
     */
    private LayoutInflater mInflater;

    /**
     * 数据对象
     */
    private List<Map<String, Object>> listDatas;

    /**
     * Keeps the caller's list by reference, not a copy, so appendData also grows the caller's
     * list; it must be non-null and support addAll.
     */
    public MatchListViewAdapter(Context context, List<Map<String, Object>> listDatas) {
        this.listDatas = listDatas;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     *
     * @param listDatas 列表数据
     */
    public void appendData(List<Map<String, Object>> listDatas) {
        this.listDatas.addAll(listDatas);
        // Makes the attached view query getCount and getView again, so appended rows appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return listDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position; since appendData only adds at the end, existing rows keep
        // their ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 显示布局对象
        view = mInflater.inflate(R.layout.fragment_match_list_item, viewGroup, false);

        // 获取数据
        Map<String, Object> data = listDatas.get(i);

        // 游戏对象
        Map<String, Object> gameData = (Map<String, Object>) data.get("game");

        // 数据显示
        ImageView match_list_game_logo_img = (ImageView) view.findViewById(R.id.match_list_item_game_logo);
        TextView match_list_game_name_text = (TextView) view.findViewById(R.id.match_list_item_game_name);
        TextView match_list_date_text = (TextView) view.findViewById(R.id.match_list_item_game_date);
        TextView match_list_season_info_text = (TextView) view.findViewById(R.id.match_list_item_season_info);

        // 主队数据
        ImageView match_list_home_team_logo_img = (ImageView) view.findViewById(R.id.match_list_item_home_team_logo);
        TextView match_list_home_team_name_text = (TextView) view.findViewById(R.id.match_list_item_home_team_name);
        TextView match_list_date_after_text = (TextView) view.findViewById(R.id.match_list_item_date_after);
        TextView match_list_game_group_num_text = (TextView) view.findViewById(R.id.match_list_item_game_group_num);

        // 客队数据
        ImageView match_list_away_team_logo_img = (ImageView) view.findViewById(R.id.match_list_item_away_team_logo);
        TextView match_list_away_team_name_text = (TextView) view.findViewById(R.id.match_list_item_away_team_name);

        // match_title_text
        TextView match_list_title_text = (TextView) view.findViewById(R.id.tvMatchTitle);

        // 滚球处理
        ImageView match_list_roll_img = (ImageView) view.findViewById(R.id.match_list_item_roll_img);
        TextView match_list_game_roll_txt = (TextView) view.findViewById(R.id.match_list_item_game_roll_txt);

        // Only the string "1" keeps the roll icon and text; any other value hides both, and
        // nothing here sets them back to visible.
        if (!"1".equals((String) data.get("openRoll"))) {
            match_list_roll_img.setVisibility(View.GONE);
            match_list_game_roll_txt.setVisibility(View.GONE);
        }

        Glide.with(this.context).load((String) gameData.get("iconUrl")).into(match_list_game_logo_img);
        match_list_game_name_text.setText((String) gameData.get("gameName"));
        // Prefixes the series value with "BO", so a seriesInfo of 3 shows as "BO3".
        match_list_season_info_text.setText(String.format("BO%s", data.get("seasonInfo")));

        // 赋值
        Glide.with(this.context).load(data.get("homeLogoUrl")).into(match_list_home_team_logo_img);
        match_list_home_team_name_text.setText((String) data.get("homeTeamName"));

        Glide.with(this.context).load(data.get("awayLogoUrl")).into(match_list_away_team_logo_img);
        match_list_away_team_name_text.setText((String) data.get("awayTeamName"));

        // 赛事名
        match_list_title_text.setText((String) data.get("shortName"));

        // 时间控制
        String startTimeStr = (String) data.get("startTime");
        Date startTime = null;
        // If the start time does not parse, the date text and the relative label are left as the
        // layout gives them.
        try {
            startTime = this.dateFormat.parse(startTimeStr);
            // Cuts the "yyyy-MM-dd HH:mm:ss" string to characters 5 to 15, keeping "MM-dd HH:mm"
            // and dropping the year and seconds.
            match_list_date_text.setText(startTimeStr.substring(5, 16));
            // A status of "1" shows the in-progress label whatever the start time is.
            if ("1".equals(data.get("status"))) {
                match_list_date_after_text.setText("正在进行");
            } else {
                // This is the milliseconds until the start; it is negative once the start time has
                // passed.
                long diffTime = startTime.getTime() - System.currentTimeMillis();
                // Integer division truncates toward zero. So 90 minutes ahead (5,400,000 ms) gives
                // 1 hour, and 30 minutes ahead gives 0. A start 30 minutes ago also gives 0, and
                // only a start a full hour or more in the past goes negative.
                long diffTimeH = diffTime / 1000 / 60 / 60;
                // A negative hour count, one hour or more past the start, shows the "about to
                // start" label.
                if (diffTimeH < 0) {
                    match_list_date_after_text.setText("即将开始");
                } else if (diffTimeH < 24) {
                    match_list_date_after_text.setText(String.format(Locale.CHINA, "%s小时后", diffTimeH));
                } else {
                    // At 24 hours or more the label switches to whole days, so 50 hours shows as 2
                    // days.
                    match_list_date_after_text.setText(String.format(Locale.CHINA, "%s天后", diffTimeH / 24));
                }
            }
        } catch (ParseException e) {
        }

        // Shows the play-group count with a plus sign, so a seriesGroupNum of 12 shows "+12"
        // followed by the play label.
        match_list_game_group_num_text.setText(String.format(Locale.CHINA, "+%s 玩法", data.get("seriesGroupNum")));
        match_list_game_group_num_text.setBackground(match_list_game_group_num_text.getResources().getDrawable(R.drawable.round_stroke_blue_min));
        match_list_game_group_num_text.setTextColor(Color.parseColor("#3f8ffd"));

        return view;
    }
}
