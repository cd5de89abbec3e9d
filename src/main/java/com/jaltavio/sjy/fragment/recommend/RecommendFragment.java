/*
 * Hosts three child fragments under a tab strip built with the MagicIndicator library. The tab
 * titles are kept in titles and the fragments in mFragments, and the two lists share indexes.
 * onCreateView fills both lists on its first run, builds the navigator, marks tab 0 and shows
 * fragment 0. A tab click moves the indicator through FragmentContainerHelper and swaps the
 * visible child through switchPages, which hides the other children and shows or adds the chosen
 * one.
 */
package com.jaltavio.sjy.fragment.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavio.sjy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RecommendFragment extends Fragment {
    /**
     * Reassigned by every onCreateView, so initMagicIndicator finds the indicator in the current
     * view.
     */
    View view;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Moves the indicator's selection by hand, because no pager drives it.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();

    /**
     * Its emptiness also marks whether the fragments have been created yet.
     */
    private List<String> titles = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);

        // This order must match initFragments: 推荐 to VedioFragment, 头条 to TouTiaoFragment, 资讯 to
        // NewsFragment. Both lists are filled once, so a rebuilt view reuses them.
        if (titles.isEmpty()) {
            titles.addAll(Arrays.asList("推荐", "头条", "资讯"));
            initFragments();
        }
        initMagicIndicator();
        // False asks for no smooth transition when the first tab is marked.
        mFragmentContainerHelper.handlePageSelected(0, false);
        // A rebuilt view always returns to the first tab and shows fragments that were already
        // added.
        switchPages(0);

        return view;
    }

    /**
     * Hides every other added fragment and shows or adds the chosen one. Each fragment is
     * therefore added once and keeps its state across tab switches. They live in this fragment's
     * own manager, as their container is in its view. commitAllowingStateLoss lets a switch go
     * through even after state has been saved.
     */
    private void switchPages(int index) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0, j = mFragments.size(); i < j; i++) {
            if (i == index) {
                continue;
            }
            Fragment fragment = mFragments.get(i);
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // index must lie within mFragments; a value outside that range makes get throw.
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void initFragments() {
        mFragments.add(new VedioFragment());
        mFragments.add(new TouTiaoFragment());
        mFragments.add(new NewsFragment());
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = view.findViewById(R.id.indicator_recommend);
        // Tab count and text come from titles, so titles and mFragments must stay the same length.
        CommonNavigator commonNavigator = new CommonNavigator(view.getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends its text between the normal and selected colours as the
                // selection moves.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#000000"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#3F51B5"));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(20);

                // Each listener keeps its own final index, so a click selects that tab and shows
                // that page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentContainerHelper.handlePageSelected(index);
                        switchPages(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the underline as wide as the title text and not the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#3F51B5"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Attached after setNavigator, so the helper's selection calls reach this navigator.
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
    }
}
