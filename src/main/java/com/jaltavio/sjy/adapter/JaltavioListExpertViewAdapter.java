/*
 * Shows a list of experts, each with a circular logo, full name and profit rate as a percentage,
 * read from the list given to the constructor. getView inflates a fresh fragment_expert_item view
 * on every call and binds the map at that position. Its ViewHolder is also used by
 * HotExpertHScrollViewAdapter, which inflates the same layout.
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class JaltavioListExpertViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept by reference, so later changes to it show up here once observers
     * are notified.
     */
    List<Map<String, Object>> listDatas;

    public JaltavioListExpertViewAdapter(Context context, List<Map<String, Object>> listDatas) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listDatas = listDatas;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Map<String, Object> map = listDatas.get(position);
        ViewHolder holder = new ViewHolder();
        // Each call inflates a new view and ignores convertView, so no state from a previous row
        // can remain.
        convertView = layoutInflater.inflate(R.layout.fragment_expert_item, null);
        holder.logoUrl = (ImageView) convertView.findViewById(R.id.hot_expert_logo);
        holder.expertName = (TextView) convertView.findViewById(R.id.hot_expert_name);
        holder.lastProfitRate = (TextView) convertView.findViewById(R.id.hot_expert_lastProfitRate);
        convertView.setTag(holder);

        // The name is shown at full length here, while HotExpertHScrollViewAdapter cuts it to 10.
        holder.expertName.setText((String) map.get("expertName"));

        // The "0%" pattern multiplies by 100 and rounds: 0.256 becomes "26%". A null or empty
        // value shows "0%".
        DecimalFormat df = new DecimalFormat("0%");
        String lastProfitRate = map.get("lastProfitRate") == null || "".equals(map.get("lastProfitRate")) ? "0%" : df.format(Double.valueOf(map.get("lastProfitRate").toString()));
        holder.lastProfitRate.setText(lastProfitRate);
        String logoUrl = (String) map.get("logoUrl");
        // A null or empty logoUrl shows the bundled expertlogo drawable. Any other value is loaded
        // through Glide with a circular crop.
        if (TextUtils.isEmpty(logoUrl)) {
            holder.logoUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.expertlogo));
        } else {
            Glide.with(context).load(logoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.logoUrl);
        }
        return convertView;
    }


    /**
     * Package-visible and static, so HotExpertHScrollViewAdapter can create this holder for the
     * same layout ids.
     */
    static class ViewHolder {
        public ImageView logoUrl;
        public TextView expertName;
        public TextView lastProfitRate;
    }


}
