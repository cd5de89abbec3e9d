/*
 * Supplies expert cards to a horizontally scrolling view: a circular logo, a shortened name and a
 * profit rate shown as a percentage. Data comes in through appendData, setList or updateList into
 * a list the adapter owns. Every getView call inflates a fresh fragment_expert_item view, sets its
 * minimum width to about a fifth of the screen, and binds the map at that position.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.utils.CommUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotExpertHScrollViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public HotExpertHScrollViewAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    /**
     * The adapter owns this list. appendData and setList copy element references into it and keep
     * no hold on the caller's list. Duplicates are not filtered.
     */
    private List<Map<String, Object>> listDatas = new ArrayList();

    public void appendData(List<Map<String, Object>> listDatas) {
        this.listDatas.addAll(listDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setList replaces the contents without notifying observers. Callers must then call
     * notifyDataSetChanged, or use updateList, which does both.
     */
    public void setList(List<Map<String, Object>> lists) {
        listDatas.clear();
        listDatas.addAll(lists);
    }

    public void updateList(List<Map<String, Object>> lists) {
        setList(lists);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ImageView logoUrl;
        public TextView expertName;
        private TextView lastProfitRate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the holder type of JaltavioListExpertViewAdapter, since both inflate
        // fragment_expert_item with the same ids.
        JaltavioListExpertViewAdapter.ViewHolder holder = new JaltavioListExpertViewAdapter.ViewHolder();

        convertView = layoutInflater.inflate(R.layout.fragment_expert_item, null);
        // With an empty list the freshly inflated layout is returned unbound.
        if(listDatas.size()==0){
            return convertView;
        }
        Map<String, Object> map = listDatas.get(position);
        holder.logoUrl = (ImageView) convertView.findViewById(R.id.hot_expert_logo);
        holder.expertName = (TextView) convertView.findViewById(R.id.hot_expert_name);
        holder.lastProfitRate = (TextView) convertView.findViewById(R.id.hot_expert_lastProfitRate);
        convertView.setTag(holder);
        // Five cards fit across the screen, less a 10 px margin. For example, a 1080 px wide
        // display gives 1080 / 5 − 10 = 206 px.
        convertView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels / 5 - 10);
        String expertName = (String) map.get("expertName");
        holder.expertName.setText(CommUtils.cutString(expertName, 10, "…"));

        // The "0%" pattern multiplies by 100 and rounds to a whole number: 0.256 becomes "26%" and
        // 1.5 becomes "150%". A null or empty value shows "0%". The value goes through toString,
        // so it can be a Double or a numeric String.
        DecimalFormat df = new DecimalFormat("0%");
        String lastProfitRate = map.get("lastProfitRate") == null || "".equals(map.get("lastProfitRate")) ? "0%" : df.format(Double.valueOf(map.get("lastProfitRate").toString()));
        holder.lastProfitRate.setText(lastProfitRate);
        String logoUrl = (String) map.get("logoUrl");
        // isEmpty covers both null and "", and either one shows the bundled expertlogo drawable.
        if (TextUtils.isEmpty(logoUrl)) {
            holder.logoUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.expertlogo));
        } else {
            Glide.with(context).load(logoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.logoUrl);
        }
        return convertView;
    }


}
