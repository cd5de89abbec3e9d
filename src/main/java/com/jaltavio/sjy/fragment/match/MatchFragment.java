/*
 * Hosts the match screen: a row of game tabs over a shared filter bar with start and end dates, a
 * checkbox and a league spinner. Each tab is a MatchListFragment kept in games, with index 0 a
 * fixed "all games" tab and the rest appended once the series/getGames response arrives. Tab
 * selection goes through switchPages, which shows the target and copies its own dates and league
 * index back into the shared views. Date, checkbox and spinner changes go through the research
 * methods to the tab in currentFragment. currentFragment must be set by switchPages before any
 * research call.
 */
package com.jaltavio.sjy.fragment.match;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.request.ServiceResponse;
import com.jaltavio.sjy.utils.request.ServiceResponseCallBack;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MatchFragment extends Fragment {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "赛事";
    /**
     * Drives the tab indicator's selected state; it is told of each selection before switchPages
     * runs.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    /**
     * The tab that the filter bar currently edits; every research call reads it.
     */
    private MatchListFragment currentFragment;
    /**
     * Tabs in indicator order, so a title's index is also its position here.
     */
    private List<MatchListFragment> games = new ArrayList<>();
    private TextView startDate;
    private TextView endDate;
    private CheckBox checkBox;
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    private Spinner spinner;
    /**
     * Matches the "%s-%02d-%02d" text that onDateSet writes, so both date views always hold
     * yyyy-MM-dd.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Cached so a second onCreateView reuses the same view tree.
     */
    private View view = null;
    /**
     * Static, so the checkbox state outlives this fragment instance and is restored on the next
     * creation.
     */
    private static boolean isChecked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps the tabs, dates and listeners. It also skips init, which
        // would otherwise fetch the games again and append duplicate tabs.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_match, container, false);
        startDate = view.findViewById(R.id.match_start_date);
        checkBox = view.findViewById(R.id.checkBox);
        checkBox.setChecked(isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static copy is updated before research so that a later creation restores the
                // same state.
                isChecked = checkBox.isChecked();
                research();
            }
        });
        spinner = view.findViewById(R.id.Spinner01);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // MatchListFragment.research(int) reloads only when the index differs, so a
                // selection restored by switchPages does not load twice.
                research(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The start date and its dialog default to today.
        Calendar calendar = Calendar.getInstance();
        startDatePickerDialog = getDatePickerDialog(startDate, calendar);
        setTextView(startDate, calendar, startDatePickerDialog);
        endDate = view.findViewById(R.id.match_end_date);
        // The same calendar is moved seven days ahead, so the end date and its dialog default to a
        // week after the start.
        calendar.add(Calendar.DATE, 7);
        endDate.setText(format.format(calendar.getTime()));
        endDatePickerDialog = getDatePickerDialog(endDate, calendar);
        setTextView(endDate, calendar, endDatePickerDialog);

        // Must run after both date views have text, because init copies that text into the tabs it
        // creates.
        init(view);
        // Tab 0 is added synchronously inside init, so it can be shown before the games response
        // arrives.
        mFragmentContainerHelper.handlePageSelected(0, false);
        switchPages(0);

        view.findViewById(R.id.match_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title opens the match results page in the in-app web view.
                WebViewActivity.startAvtivity(getContext(), Constant.URL + RequestUrls.MATCH_RESULT_URL);
            }
        });
        return view;
    }

    /**
     * Sets the view's initial text and makes a tap open the dialog. Later text changes come from
     * the dialog's listener.
     */
    private void setTextView(TextView dateView, Calendar calendar, final DatePickerDialog datePickerDialog) {
        dateView.setText(format.format(calendar.getTime()));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "date onClick");
                datePickerDialog.show();
            }
        });
    }

    /**
     * The dialog's initial year, month and day are fixed here from the calendar. Its listener
     * writes the chosen date back into the given view.
     */
    private DatePickerDialog getDatePickerDialog(final TextView textView, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getContext(), R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, so month index 2 with day 7 becomes "-03-07".
                // The year is printed unpadded.
                String date = String.format("%s-%02d-%02d", year, month + 1, dayOfMonth);
                Log.i(TAG, "设置日期" + String.valueOf(textView) + date);
                textView.setText(date);
                // A new date reloads only the current tab. Other tabs keep their own dates until
                // they are shown.
                research();
            }
        }, year, month, day);
    }

    /**
     * Creates the "all games" tab first, with no game id and the league spinner disabled. It then
     * requests the game list and appends one tab per entry. The tabs start with the date text as
     * it stands when each one is built.
     */
    public void init(final View view) {
        MatchListFragment all = new MatchListFragment();
        all.setGameId("");
        all.setGamName("全部游戏");
        all.setStartDate(startDate.getText().toString());
        all.setEndDate(endDate.getText().toString());
        all.setLeaguesEnable(false);
        games.add(all);
        ServiceResponseUtil.get("series/getGames", new ServiceResponseCallBack() {

            @Override
            public void onResponse(ServiceResponse sr) {
                Log.i(TAG, "onResponse: " + sr);
                // Only code 0 with a list payload builds tabs; any other reply leaves just the
                // "all games" tab and no indicator.
                if (sr.getCode() == 0) {

                    if (!(sr.getData() instanceof List)) {
                        return;
                    }
                    List<Map> data = (List<Map>) sr.getData();

                    for (Map m : data) {
                        MatchListFragment fragment = new MatchListFragment();
                        // Each entry's gameId and shortName are read with toString, giving the
                        // tab's filter id and its title.
                        fragment.setGameId(m.get("gameId").toString());
                        fragment.setGamName(m.get("shortName").toString());
                        fragment.setStartDate(startDate.getText().toString());
                        fragment.setEndDate(endDate.getText().toString());
                        games.add(fragment);
                    }

                    // The navigator is built only after all tabs are appended, because getCount
                    // reads games.size().
                    MagicIndicator magicIndicator = view.findViewById(R.id.indicator_match);
                    CommonNavigator commonNavigator = new CommonNavigator(view.getContext());
                    commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                        @Override
                        public int getCount() {
                            return games.size();
                        }

                        @Override
                        public IPagerTitleView getTitleView(Context context, final int index) {
                            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                            simplePagerTitleView.setNormalColor(Color.parseColor("#808080"));
                            simplePagerTitleView.setSelectedColor(Color.parseColor("#3F51B5"));
                            simplePagerTitleView.setText(games.get(index).getGamName());
                            simplePagerTitleView.setTextSize(15);
                            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The indicator is updated before the page switch so that its
                                    // highlight matches the tab being shown.
                                    mFragmentContainerHelper.handlePageSelected(index);
                                    switchPages(index);
                                }
                            });
                            return simplePagerTitleView;
                        }

                        @Override
                        public IPagerIndicator getIndicator(Context context) {
                            LinePagerIndicator indicator = new LinePagerIndicator(context);
                            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                            indicator.setColors(Color.parseColor("#3F51B5"));
                            return indicator;
                        }
                    });
                    magicIndicator.setNavigator(commonNavigator);
                    mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "获取游戏列表失败", t);
                // A fragment that has been left has no context to show it with.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取游戏列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides every other added tab, then shows the target or adds it on first selection. Adding it
     * is what triggers its league lookup and first load. The tabs live in this fragment's own
     * manager, as their container is in its view. The target's own dates and league index are
     * then restored into the shared date views and spinner.
     */
    private void switchPages(int index) {
        Log.i(TAG, "switchPages: " + index);
        // Child manager because the container lies inside this fragment's view.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int size = games.size();
        for (int i = 0; i < size; i++) {
            if (i != index) {
                // currentFragment is borrowed as the loop variable here and reassigned to the
                // target right after the loop.
                currentFragment = games.get(i);
                if (currentFragment.isAdded()) {
                    transaction.hide(currentFragment);
                }
            }
        }
        currentFragment = games.get(index);
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            transaction.add(R.id.fragment_match_container, currentFragment);
        }
        // The shared checkbox applies to whichever tab is shown.
        currentFragment.setIsRoulette(checkBox.isChecked() ? "1" : "0");
        startDate.setText(currentFragment.getStartDate());
        endDate.setText(currentFragment.getEndDate());
        // A new adapter is built on each switch from the target's own league list, so leagues
        // fetched since the last switch appear.
        ArrayAdapter<LeaguesInfo> adapter =
                new ArrayAdapter<>(spinner.getContext(), R.layout.spinner_item, currentFragment.getLeagues());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The "all games" tab is created with leagues disabled, so the spinner is greyed out
        // there.
        if (currentFragment.isLeaguesEnable()) {
            spinner.setEnabled(true);
        } else {
            spinner.setEnabled(false);
        }
        // Restores the target's league index without animation.
        spinner.setSelection(currentFragment.getPosition(), false);
        transaction.commitAllowingStateLoss();
        // Every switch reloads page 1 of the target. The date views now hold the target's own
        // dates, so the copy inside research() leaves them unchanged.
        research();
    }

    /**
     * Passes a spinner choice to the current tab together with the present checkbox state.
     */
    private void research(int position) {
        currentFragment.setIsRoulette(checkBox.isChecked() ? "1" : "0");
        currentFragment.research(position);
    }

    /**
     * Copies the whole shared filter bar into the current tab, then has it reload from page 1.
     */
    private void research() {
        currentFragment.setStartDate(startDate.getText().toString());
        currentFragment.setEndDate(endDate.getText().toString());
        currentFragment.setIsRoulette(checkBox.isChecked() ? "1" : "0");
        currentFragment.research();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Calls CacheData.stopVideoPlay when the fragment is shown again through show or hide.
        if (!hidden) {
            CacheData.stopVideoPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same call for hosts that report visibility through the user-visible hint instead.
        if (isVisibleToUser) {
            CacheData.stopVideoPlay();
        }
    }
}
