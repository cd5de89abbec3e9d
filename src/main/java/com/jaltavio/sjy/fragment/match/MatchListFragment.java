/*
 * Lists the matches of one game tab, page by page, from series/getSeriesList. The parent sets the
 * game id, dates, roulette flag and league-enable switch before adding the fragment. For a
 * non-empty game id, onCreate fetches that game's leagues into the same list the parent's spinner
 * shows. onCreateView wires pull-to-refresh and load-more and loads page 1. load sends the current
 * filters and page and either replaces or appends rows in QuickAdapter, which binds each record
 * map to one row.
 */
package com.jaltavio.sjy.fragment.match;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.model.ItemDecoration;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MatchListFragment extends Fragment {
    private static final String TAG = "赛事列表";
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    private View view;
    private QuickAdapter mAdapter;
    /**
     * Parses each record's startTime; the pattern must match the server text for the countdown to
     * be computed.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String startDate;
    private String endDate;
    private String gameId;
    private String gamName;
    /**
     * Page numbers start at 1; research resets to 1 and load-more advances it.
     */
    private int currentNewsPage = 1;
    private final int limit = 10;
    /**
     * Sent as-is as isRoulette, "1" or "0" as the parent sets it.
     */
    private String isRoulette = "0";
    /**
     * Index into leagues, where 0 is the "all leagues" entry; it starts at 0.
     */
    private int position;
    /**
     * Element 0 is added in the constructor and fetched leagues are appended after it. The
     * parent's spinner adapter reads this same list object.
     */
    private List<LeaguesInfo> leagues = new ArrayList<>();
    private boolean leaguesEnable = true;

    /**
     * The "all leagues" entry has an empty id, so selecting it makes load send no leagueId.
     */
    public MatchListFragment() {
        LeaguesInfo all = new LeaguesInfo();
        all.leagueName = "全部联赛";
        all.leagueId = "";
        leagues.add(all);
    }

    /**
     * Needs view to be inflated first. Pull-to-refresh restarts at page 1, and load-more asks for
     * the next page.
     */
    private void initSwipeRefreshLayoute() {
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mAdapter = new QuickAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ItemDecoration itemDecoration = new ItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, 8F, 10F);
        // The decoration only adds spacing between rows and draws nothing.
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                research();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            //加载更多的方法
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getNextPage();
            }
        });

    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGamName() {
        return gamName;
    }

    public void setGamName(String gamName) {
        this.gamName = gamName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsRoulette() {
        return isRoulette;
    }

    public void setIsRoulette(String isRoulette) {
        this.isRoulette = isRoulette;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "all games" tab has an empty gameId, so it skips the league lookup and keeps only
        // "all leagues".
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The lookup asks for leagues with isGoing set to "1" for this game.
        params.put("isGoing", "1");
        params.put("gameId", gameId);
        ServiceResponseUtil.getWithoutToken("series/getLeague", params, new ServiceResponseCallBack() {
            @Override
            public void onResponse(ServiceResponse sr) {
                Log.i(TAG, "查询联赛返回: " + sr);
                if (sr.getCode() == 0 && sr.getData() instanceof List) {
                    List<Map> data = (List<Map>) sr.getData();
                    if (data.size() > 0) {
                        for (Map m : data) {
                            LeaguesInfo li = new LeaguesInfo();
                            li.leagueName = (String) m.get("name");
                            li.leagueId = (String) m.get("leagueId");
                            // Entries are appended in response order, so spinner index i+1 is the
                            // i-th returned league.
                            leagues.add(li);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        // Unlike the parent, this fragment inflates a new view each time, so the adapter and
        // listeners are rebuilt.
        view = inflater.inflate(R.layout.fragment_match_list, container, false);
        initSwipeRefreshLayoute();
        // Each view creation loads page 1 with the filters MatchFragment set before adding this
        // fragment.
        research();
        return view;
    }

    /**
     * The page advances before the request; a failed request takes it back. Only research()
     * resets it to 1.
     */
    private void getNextPage() {
        currentNewsPage = currentNewsPage + 1;
        load(false);
    }

    /**
     * Page 1 with init true, so the response replaces the rows rather than appending.
     */
    public void research() {
        currentNewsPage = 1;
        load(true);
    }

    /**
     * Null or empty dates and gameId are left out, not sent empty. leagueId is sent only when
     * position is in range and that league has an id. With leagues [all, A, B] and position 2, B's
     * id is sent; with position 0 or 5, none is.
     */
    private void load(final boolean init) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", currentNewsPage);
        params.put("isRoulette", getIsRoulette());
        if (startDate != null && startDate.length() > 0) {
            params.put("beginTime", startDate);
        }
        if (endDate != null && endDate.length() > 0) {
            params.put("endTime", endDate);
        }
        if (gameId != null && gameId.length() > 0) {
            params.put("gameId", gameId);
        }
        if (position < leagues.size()) {
            LeaguesInfo league = leagues.get(position);
            if (league.leagueId != null && league.leagueId.length() > 0) {
                params.put("leagueId", league.leagueId);
            }
        }
        Log.i(TAG, "load: " + params);
        ServiceResponseUtil.getWithoutToken("series/getSeriesList",
                params,
                new ServiceResponseCallBack() {

                    @Override
                    public void onResponse(ServiceResponse sr) {
                        // Both indicators are stopped first, whichever started the request, so
                        // neither keeps spinning on any reply.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        if (sr.getCode() == 0) {
                            // A reply with an unexpected shape returns without touching rows or
                            // the page number.
                            if (!(sr.getData() instanceof Map)) {
                                return;
                            }
                            Map<String, Object> data = (Map) sr.getData();
                            Object records = data.get("records");
                            if (!(records instanceof List)) {
                                return;
                            }
                            List<Map<String, Object>> datas = (List) records;
                            if (init) {
                                mAdapter.removeAllFooterView();
                                // A first-page load clears any end-of-list footer and turns
                                // load-more back on, which an earlier empty page may have turned
                                // off.
                                mAdapter.replaceData(datas);
                                refreshLayout.finishRefresh();
                                refreshLayout.setEnableLoadmore(true);
                                // An empty first page shows the footer in place of rows.
                                if (datas.size() == 0) {
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_view, recyclerView, false);
                                    mAdapter.addFooterView(view);
                                }
                            } else {
                                refreshLayout.finishLoadmore();
                                if (datas.size() > 0) {
                                    mAdapter.addData(datas);
                                } else {
                                    // An empty follow-up page ends paging until the next research.
                                    // For example, after an empty page 3, load-more stays off and
                                    // the page stays 3 until research resets it to 1.
                                    refreshLayout.setEnableLoadmore(false);
                                    // 加载更多View
                                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_view, recyclerView, false);
                                    mAdapter.addFooterView(view);
                                }
                            }
                        } else {
                            if (!init) {
                                // Only load-more advanced the page before the request, so only it
                                // is taken back.
                                currentNewsPage = currentNewsPage - 1;
                            }
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "onFailure", t);
                        if (!init) {
                            currentNewsPage = currentNewsPage - 1;
                        }
                        // A fragment that has been left has no context to show it with.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * The league index is stored and the list reloaded only when it differs. Repeating index 0
     * does nothing.
     */
    public void research(int position) {
        if (position != this.position) {
            this.position = position;
            research();
        }

    }

    public List<LeaguesInfo> getLeagues() {
        return leagues;
    }

    public boolean isLeaguesEnable() {
        return leaguesEnable;
    }

    public void setLeaguesEnable(boolean leaguesEnable) {
        this.leaguesEnable = leaguesEnable;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Binds one series record map per row. context is the fragment's context at creation and is
     * used for Glide.
     */
    public class QuickAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
        Context context;

        public QuickAdapter(Context context) {
            super(R.layout.fragment_match_list_item);
            this.context = context;
        }


        @Override
        protected void convert(@NonNull final BaseViewHolder holder, final Map<String, Object> data) {
            // Game name and icon come from a nested "game" map in the record.
            Map<String, Object> game = (Map<String, Object>) data.get("game");
            ImageView match_list_item_game_logo = holder.getView(R.id.match_list_item_game_logo);

            TextView match_list_item_game_name = holder.getView(R.id.match_list_item_game_name);
            TextView match_list_item_game_date = holder.getView(R.id.match_list_item_game_date);
            TextView match_list_item_season_info = holder.getView(R.id.match_list_item_season_info);

            ImageView match_list_item_home_team_logo = holder.getView(R.id.match_list_item_home_team_logo);
            TextView match_list_item_home_team_name = holder.getView(R.id.match_list_item_home_team_name);
            TextView match_list_item_date_after = holder.getView(R.id.match_list_item_date_after);
            TextView match_list_item_game_group_num = holder.getView(R.id.match_list_item_game_group_num);
            ImageView match_list_item_away_team_logo = holder.getView(R.id.match_list_item_away_team_logo);
            TextView match_list_item_away_team_name = holder.getView(R.id.match_list_item_away_team_name);
            TextView tvMatchTitle = holder.getView(R.id.tvMatchTitle);
            ImageView match_list_item_roll_img = holder.getView(R.id.match_list_item_roll_img);
            TextView match_list_item_game_roll_txt = holder.getView(R.id.match_list_item_game_roll_txt);

            String rollStr = (String) data.get("openRoll");
            // The roll icon and text are hidden unless openRoll is exactly "1"; a reused row shows
            // them again.
            if (!"1".equals(rollStr)) {
                match_list_item_roll_img.setVisibility(View.GONE);
                match_list_item_game_roll_txt.setVisibility(View.GONE);
            } else {
                match_list_item_roll_img.setVisibility(View.VISIBLE);
                match_list_item_game_roll_txt.setVisibility(View.VISIBLE);
            }

            Glide.with(context).load((String) game.get("iconUrl")).into(match_list_item_game_logo);
            match_list_item_game_name.setText((String) game.get("gameName"));
            // A seasonInfo of 3 shows as "BO3".
            match_list_item_season_info.setText(String.format("BO%s", data.get("seasonInfo")));

            Glide.with(context).load(data.get("homeLogoUrl")).into(match_list_item_home_team_logo);
            match_list_item_home_team_name.setText((String) data.get("homeTeamName"));

            Glide.with(context).load(data.get("awayLogoUrl")).into(match_list_item_away_team_logo);
            match_list_item_away_team_name.setText((String) data.get("awayTeamName"));

            tvMatchTitle.setText((String) data.get("shortName"));

            String startTime = (String) data.get("startTime");
            try {
                Date d = dateFormat.parse(startTime);
                // Characters 5 to 15 of "yyyy-MM-dd HH:mm:ss" give "MM-dd HH:mm", dropping the
                // year and seconds.
                match_list_item_game_date.setText(startTime.substring(5, 16));
                // Status "1" shows the match as in progress, and the countdown is skipped.
                if ("1".equals(data.get("status"))) {
                    match_list_item_date_after.setText("正在进行");
                } else {
                    // Integer division truncates toward zero. A start 90 minutes ahead gives 1, 30
                    // minutes ahead or 30 minutes past gives 0 ("0小时后"), and only a start at least
                    // an hour past is negative.
                    long hours = (d.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60);
                    if (hours < 0) {
                        match_list_item_date_after.setText("即将开始");
                    } else if (hours < 24) {
                        match_list_item_date_after.setText(String.format(Locale.CHINA, "%s小时后", hours));
                    } else {
                        // From 24 hours on, whole days are shown: 50 hours becomes 2.
                        match_list_item_date_after.setText(String.format(Locale.CHINA, "%s天后", hours / 24));
                    }
                }
            } catch (ParseException e) {
            }
            // 玩法
            match_list_item_game_group_num.setText(String.format(Locale.CHINA, "+%s 玩法", data.get("seriesGroupNum")));
            // Background and text colour are set on every bind, so a reused row always gets the
            // same style.
            match_list_item_game_group_num.setBackground(match_list_item_game_group_num.getResources().getDrawable(R.drawable.round_stroke_blue_min));
            match_list_item_game_group_num.setTextColor(Color.parseColor("#3f8ffd"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page URL is the base URL, the detail path and the record's
                    // seriesId appended as text.
                    WebViewActivity.startAvtivity(MatchListFragment.this.getContext(),
                            Constant.URL + RequestUrls.MATCH_DETAIL_URL + data.get("seriesId"));
                }
            });

        }

    }
}
