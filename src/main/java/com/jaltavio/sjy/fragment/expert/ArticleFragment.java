/*
 * Shows one paged list of expert articles for a single sort key, which arrives as the "sort"
 * argument and is read back in onCreate. The first full onCreateView asks ExportService for page
 * 1. Replies come back through the handler as message 3, and updateExpertArticles stores the page
 * count and appends the page's rows to allExpertarticles, the list the adapter reads. A parent
 * calls getNextPage when its scroll reaches the bottom; it asks for the next page or, past the
 * last one, shows the footer. currentNewsPage and totalPages hold the paging state these steps
 * share.
 */
package com.jaltavio.sjy.fragment.expert;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltavio.sjy.R;
import com.jaltavio.sjy.adapter.JaltavioExpertArticlesListViewAdapter;
import com.jaltavio.sjy.fragment.recommend.ExportService;
import com.jaltavio.sjy.model.JaltavioListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends Fragment{
    View fragmentView;

    JaltavioListView expertarticlesView;
    LinearLayout footerLayout;

    ExportService exportService;

    private List<Map<String,Object>> allExpertarticles = new ArrayList<>();

    /**
     * 1-based number of the last page asked for. It only grows in getNextPage and is set back to 1
     * when the view is first built.
     */
    public int currentNewsPage = 1;
    /**
     * Page count from the last reply's "pages" value; 0 means no reply with a count has come in
     * yet.
     */
    public int  totalPages = 0;

    JaltavioExpertArticlesListViewAdapter expertarticlesListViewAdapter;

    /**
     * 排序字段
     */
    public String sort;

    /**
     * The sort key goes into the arguments bundle rather than a field, so onCreate reads it back
     * even when the system recreates the fragment from its arguments.
     */
    public  static  ArticleFragment newInstance(String sort){
        ArticleFragment articleFragment  = new ArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            sort = getArguments().getString("sort");
        }
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Once built, the view is kept and handed back on later calls, after being detached from
        // any old parent. The setup below, including the page 1 request, therefore runs once per
        // instance.
        if (fragmentView != null) {
            ViewGroup viewGroup = (ViewGroup) fragmentView.getParent();
            if (viewGroup != null) viewGroup.removeView(fragmentView);

            return fragmentView;
        }


        fragmentView = inflater.inflate(R.layout.fragment_expert_articles, container, false);
        footerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.fragment_listview_footer, null);
        footerLayout.setVisibility(View.GONE);
        exportService = new ExportService(getContext());

        expertarticlesView = (JaltavioListView) fragmentView.findViewById(R.id.lv_articles);

        expertarticlesView.addFooterView(footerLayout);

        currentNewsPage = 1;
        totalPages = 0;
        allExpertarticles.clear();

        // The adapter is built on the same allExpertarticles list that the handler fills from
        // replies, so a notify is all it needs to show new rows.
        exportService.getExpertArticles(handle, 1,sort);

        expertarticlesListViewAdapter = new JaltavioExpertArticlesListViewAdapter(getContext(), allExpertarticles);
        expertarticlesView.setAdapter(expertarticlesListViewAdapter);


        return fragmentView;
    }


    /**
     * 加载下一页数据
     */
    public void getNextPage(String sort) {
        // Nothing is asked for before onCreateView has made the service. Example with totalPages
        // 3: the first call asks for page 2, the next for page 3, and the one after finds 3 < 3
        // false and shows the footer. While totalPages is still 0, page 1 is asked for again, and
        // since 1 < 0 is false the footer is shown too.
        if (exportService == null) return;
        if (totalPages == 0) exportService.getExpertArticles(handle, 1, sort);

        if (currentNewsPage < totalPages) {
            // The page number is raised before the request, so currentNewsPage names the page
            // asked for, not the last one received.
            exportService.getExpertArticles(handle, ++currentNewsPage,sort );
        } else {
            if (footerLayout != null) footerLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 异步请求结果的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Only message 3 is handled, and its object is read as a map holding "pages" and
                // "records".
                case 3:
                    Map<String, Object> results = (Map<String, Object>) msg.obj;
                    updateExpertArticles(results);
                    break;

            }
        }
    };

    /**
     * 大神观点
     * @param data
     */
    private void updateExpertArticles(Map<String, Object> data) {
        synchronized (allExpertarticles) {

            // A reply without "pages" changes nothing. The value is cast to String and parsed, so
            // "3" sets totalPages to 3.
            if(data == null) return;

            Object pagesValue = data.get("pages");
            if (pagesValue == null) return;
            totalPages = Integer.parseInt((String)pagesValue);

            Object recordsObject = data.get("records");
            if (!(recordsObject instanceof List)) {
                return;
            }

            List<Map<String, Object>> newsDatas = (List<Map<String, Object>>) recordsObject;
            // Rows are appended in the order the replies arrive. While no later page has been asked
            // for, a reply is page 1 and replaces the rows, so page 1 asked for twice shows once.
            if (currentNewsPage == 1) {
                allExpertarticles.clear();
            }
            allExpertarticles.addAll(newsDatas);

            // The adapter is told about the new rows, whether or not the reply carries "total".
            expertarticlesListViewAdapter.notifyDataSetChanged();
        }

    }

}
