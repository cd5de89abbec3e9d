/*
 * Builds each row of an expert-article list from one map. A row shows the expert's logo, name,
 * profit and win rates, two optional streak texts, the match with both teams' logos and names, and
 * a price line. It also wires two areas that open pages in WebViewActivity. getView inflates a
 * fresh fragment_expert_articles_item view on every call, so no earlier row's text, listener or
 * visibility carries over. showIntegerStr trims prices to their whole part. checkFunSwitch, called
 * last, may hide the rate blocks.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavio.sjy.Constant;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.WebViewActivity;
import com.jaltavio.sjy.constants.RequestUrls;
import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.CommUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JaltavioExpertArticlesListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This is the list the caller passed in, not a copy, so appendData also grows the caller's
     * list.
     */
    List<Map<String, Object>> listDatas;

    public JaltavioExpertArticlesListViewAdapter(Context context, List<Map<String, Object>> listDatas) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listDatas = listDatas;
    }

    public void appendData(List<Map<String, Object>> listDatas){
        this.listDatas.addAll(listDatas);
        notifyDataSetChanged();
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

        // A new view is inflated on every call and convertView is ignored. The holder is set as a
        // tag but never read back in this class.
        convertView = layoutInflater.inflate(R.layout.fragment_expert_articles_item, null);
        holder.logoUrl = (ImageView) convertView.findViewById(R.id.expert_logo);
        holder.expertName = (TextView) convertView.findViewById(R.id.expert_name);
        holder.lastProfitRate = (TextView) convertView.findViewById(R.id.expertList_lastProfitRate);
        holder.lastWinRate = (TextView) convertView.findViewById(R.id.expertList_lastWinRate);
        holder.createTime = (TextView) convertView.findViewById(R.id.articles_createTime);
        holder.lastTenWin = (TextView) convertView.findViewById(R.id.expert_lastTenWin);
        holder.continuityWinNum = (TextView) convertView.findViewById(R.id.expert_continuityWinNum);
        holder.seriesName = (TextView) convertView.findViewById(R.id.expertList_seriesName_text);
        holder.gameResult = (TextView) convertView.findViewById(R.id.expertList_game_result);
        holder.serierTitle = (TextView) convertView.findViewById(R.id.expertList_serierTitle);
        holder.homeLogoUrl = (ImageView) convertView.findViewById(R.id.expert_series_homeLogoUrl);
        holder.homeTeamName = (TextView) convertView.findViewById(R.id.expert_series_homeTeamName);
        holder.awayLogoUrl = (ImageView) convertView.findViewById(R.id.expert_series_awayLogoUrl);
        holder.awayTeamName = (TextView) convertView.findViewById(R.id.expert_series_awayTeamName);
        holder.customerLevelDesc = (TextView) convertView.findViewById(R.id.articles_customer_level_desc);
        holder.buyPrice = (TextView) convertView.findViewById(R.id.articles_buy_price);

        convertView.setTag(holder);
        String expertName = (String) map.get("expertName");
        holder.expertName.setText(CommUtils.cutString(expertName, 12, "…"));

        // The "0%" pattern multiplies by 100 and rounds to a whole number: 0.125 becomes "12%" and
        // 0.6 becomes "60%". A null or empty rate shows "0%".
        DecimalFormat df = new DecimalFormat("0%");
        String lastProfitRate = map.get("lastProfitRate") == null || "".equals(map.get("lastProfitRate")) ? "0%" : df.format(Double.valueOf(map.get("lastProfitRate").toString()));
        String lastWinRate = map.get("lastWinRate") == null || "".equals(map.get("lastWinRate")) ? "0%" : df.format(Double.valueOf(map.get("lastWinRate").toString()));
        holder.lastProfitRate.setText(lastProfitRate);
        holder.lastWinRate.setText(lastWinRate);

        // The streak text is set only when present. Otherwise the view's background is removed and
        // it keeps whatever text the layout gives it.
        if (map.get("continuityWinNumStr") != null && !"".equals(map.get("continuityWinNumStr"))) {
            holder.continuityWinNum.setText((String) map.get("continuityWinNumStr"));
        } else {
            holder.continuityWinNum.setBackground(null);
        }

        // This follows the same rule for guessProbability: it is shown if present, otherwise the
        // lastTenWin view loses its background.
        if (map.get("guessProbability") != null && !"".equals(map.get("guessProbability"))) {
            holder.lastTenWin.setText((String) map.get("guessProbability"));
        } else {
            holder.lastTenWin.setBackground(null);
        }
        String logoUrl = (String) map.get("logoUrl");
        if (TextUtils.isEmpty(logoUrl)) {
            holder.logoUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.expertlogo));
        } else {
            Glide.with(context).load(logoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.logoUrl);
        }
        holder.createTime.setText((String) map.get("createTime"));

        holder.seriesName.setText((String) map.get("title"));
        // Two spaces pad each side before cutting to 30. A missing group name leaves only the
        // padding.
        String groupName = "  " + (map.get("groupName") == null ? "" : (String) map.get("groupName")) + "  ";
        holder.gameResult.setText(CommUtils.cutString(groupName, 30, "…"));
        holder.serierTitle.setText((String) map.get("leagueName"));

        // series starts as an empty map. A missing or non-map "series" value therefore makes every
        // lookup below return null: both team logos fall back to expertlogo and both team names
        // pass null to cutString.
        Map<String, Object> series = new HashMap();
        Object seriesObj = map.get("series");
        if (seriesObj instanceof Map) {
            series = (Map<String, Object>) seriesObj;
        }
        String homeLogoUrl = (String) series.get("homeLogoUrl");
        if (TextUtils.isEmpty(homeLogoUrl)) {
            holder.homeLogoUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.expertlogo));
        } else {
            Glide.with(context).load(homeLogoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.homeLogoUrl);
        }
        String homeTeamName = (String) series.get("homeTeamName");
        holder.homeTeamName.setText(CommUtils.cutString(homeTeamName, 12, "…"));
        String awayLogoUrl = (String) series.get("awayLogoUrl");
        if (TextUtils.isEmpty(awayLogoUrl)) {
            holder.awayLogoUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.expertlogo));
        } else {
            Glide.with(context).load(awayLogoUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.awayLogoUrl);
        }
        String awayTeamName = (String) series.get("awayTeamName");
        holder.awayTeamName.setText(CommUtils.cutString(awayTeamName, 12, "…"));

        String customerLevelDesc = (String) map.get("customerLevelDesc");
        String buyPriceStr = "";
        String buyPrice;
        // A Double price goes through String.valueOf, so 0.0 becomes "0.0". BigDecimal.compareTo
        // ignores scale, so "0.0" equals 0 and gives the free label. A price of 12.0 becomes
        // "12.0", then "12" followed by the unit suffix.
        if(map.get("buyPrice") instanceof Double){
            buyPriceStr = String.valueOf( map.get("buyPrice"));
            BigDecimal bigDecimal = new BigDecimal(buyPriceStr);
            if(bigDecimal.compareTo(new BigDecimal(0)) == 0){//方案价格为0元
                buyPrice = "免费";
            }else{
                buyPrice = showIntegerStr(buyPriceStr) + "鲨苗";
            }
        }else{
            // Any non-Double value is cast to String here. An empty or missing price shows the free
            // label.
            buyPriceStr = map.get("buyPrice") == null ? "" : (String) map.get("buyPrice");
            // A String price such as "8.50" shows "8" plus the suffix. Only an empty string gives
            // the free label: "0" is not empty, so it shows "0" plus the suffix.
            if(TextUtils.isEmpty(buyPriceStr)){
                buyPrice = "免费";
            }else{
                buyPrice = showIntegerStr(buyPriceStr) + "鲨苗";
            }
        }

        // The level text gets a "  |" separator only when a non-zero price follows. An empty
        // price, or one equal to zero such as "0.00", blanks it. A null or empty level is left as
        // it is.
        if(!TextUtils.isEmpty(customerLevelDesc)){
            customerLevelDesc = customerLevelDesc + "  |";
            if(TextUtils.isEmpty(buyPriceStr)){
                customerLevelDesc = "";
            }else{
                BigDecimal bigDecimal = new BigDecimal(buyPriceStr);
                if(bigDecimal.compareTo(new BigDecimal(0)) == 0){//方案价格为0元
                    customerLevelDesc = "";
                }
            }
        }

        holder.customerLevelDesc.setText(customerLevelDesc);
        holder.buyPrice.setText(buyPrice);
        LinearLayout expertSerierInfoLayout = (LinearLayout) convertView.findViewById(R.id.expert_serierInfo);
        // The row's map is stored on the view's tag, and the listener reads the data back from the
        // view that was clicked.
        expertSerierInfoLayout.setTag(map);
        expertSerierInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> mapData = (Map<String, Object>) view.getTag();
                String expertId = (String) mapData.get("expertId");
                String articleId = (String) mapData.get("articleId");
                // expertId and articleId are appended as they are, after "&expertId=" and
                // "&articleId=", with no URL encoding. A missing id appears as the text "null".
                Log.i("专家方案点击", "专家方案点击" + Constant.URL + RequestUrls.EXPERT_PROGRAM + "&expertId=" + expertId + "&articleId=" + articleId);
                WebViewActivity.startAvtivity(context, Constant.URL + RequestUrls.EXPERT_PROGRAM + "&expertId=" + expertId + "&articleId=" + articleId);
            }
        });
        LinearLayout expertArticleslayout = (LinearLayout) convertView.findViewById(R.id.expert_articles);
        expertArticleslayout.setTag(map);
        expertArticleslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> mapData = (Map<String, Object>) view.getTag();
                String expertId = (String) mapData.get("expertId");
                Log.i("专家信息点击", "专家信息点击" + Constant.URL + RequestUrls.EXPERT_INFO + expertId);
                // expertId is appended straight after EXPERT_INFO, with no separator added here.
                WebViewActivity.startAvtivity(context, Constant.URL + RequestUrls.EXPERT_INFO + expertId);
            }
        });
        // This runs after binding and can only hide the two blocks. Each freshly inflated row
        // starts from the layout's own visibility.
        checkFunSwitch(convertView);
        return convertView;
    }

    /**
     * 去掉小数点后的值显示整数
     */
    private String showIntegerStr(String numberStr){
        if(TextUtils.isEmpty(numberStr)){
            return "";
        }
        if(numberStr.indexOf(".")>0){
            numberStr = numberStr.substring(0, numberStr.indexOf("."));
        }
        return numberStr;
    }

    /**
     * 根据开关隐藏盈利率和胜率
     */
    private void checkFunSwitch(View convertView){
        // versionSwitchMap is a static cache in CacheData. Only the value "-1", ignoring case,
        // hides both blocks. A missing key, an empty value or any other value leaves them as
        // inflated.
        String switchValue = CacheData.versionSwitchMap.get("FUN_EXPERT_EARNING_RATE");
        if(!TextUtils.isEmpty(switchValue)) {
            if("-1".equalsIgnoreCase(switchValue)) {
                LinearLayout expertNameLastProfitRateLayout = (LinearLayout) convertView.findViewById(R.id.expert_name_lastProfitRate);
                expertNameLastProfitRateLayout.setVisibility(View.GONE);
                LinearLayout expertNameLastWinRateLayout = (LinearLayout) convertView.findViewById(R.id.expert_name_lastWinRate);
                expertNameLastWinRateLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * getView fills this holder's views for each row and sets it as the row's tag.
     */
    static class ViewHolder {
        public ImageView logoUrl;
        public TextView expertName;
        public TextView lastProfitRate;
        public TextView lastWinRate;
        private TextView createTime;
        private TextView buyPrice;
        private TextView customerLevelDesc;

        public TextView lastTenWin;
        public TextView continuityWinNum;

        public TextView seriesName;
        public TextView gameResult;
        public TextView serierTitle;

        public ImageView homeLogoUrl;
        public TextView homeTeamName;
        public ImageView awayLogoUrl;
        public TextView awayTeamName;
    }
}
