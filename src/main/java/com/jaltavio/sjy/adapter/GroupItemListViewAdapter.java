/*
 * Binds list rows that each hold up to two items, shown side by side, for a LiveRoomActivity. Each
 * row map carries its items under "one" and "two". getView reuses or inflates a fragment_groupitem
 * view and reads each item's status, oddsStatus, rate and isWin. From these it picks one of three
 * displays: the live rate with a click listener, a closed label, or a settled win or loss label. A
 * click packs the item with the series group's "name" and the series' "seriesName" into a Bundle
 * and passes it to context.showOrderBoard.
 */
package com.jaltavio.sjy.adapter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltavio.sjy.R;
import com.jaltavio.sjy.activity.recommend.LiveRoomActivity;
import com.jaltavio.sjy.constants.GroupItemIsWin;
import com.jaltavio.sjy.constants.GroupItemStatus;
import com.jaltavio.sjy.constants.OddsStatus;

import java.util.List;
import java.util.Map;

public class GroupItemListViewAdapter extends BaseAdapter {
    /**
     * Typed as LiveRoomActivity rather than a plain Context because the click listeners call its
     * showOrderBoard. It also supplies the inflater and the label colours.
     */
    private LiveRoomActivity context;
    private List<Map<String, Object>> groupItemDatas;
    private LayoutInflater layoutInflater;
    /**
     * seriesGroupMap gives "name" and seriesMap gives "seriesName" to every Bundle. Both are read
     * when the click happens, not when the row is bound, so later changes to these maps show up in
     * the Bundle.
     */
    private Map<String, Object> seriesGroupMap;
    private Map<String, Object> seriesMap;
    private Map<String, List<Map<String, Object>>> groupItemMap;
    /**
     * Each getView call overwrites these with the current row's items. The click handlers use the
     * final locals copied from them, so a click still reports its own row's item after other rows
     * have been bound.
     */
    Map<String, Object> groupItemOne;
    Map<String, Object> groupItemTwo;


    public GroupItemListViewAdapter(LiveRoomActivity context, List<Map<String, Object>> groupItemDatas,
                                    Map<String, Object> seriesGroupMap, Map<String, Object> seriesMap) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.groupItemDatas = groupItemDatas;
        this.seriesMap = seriesMap;
        this.seriesGroupMap = seriesGroupMap;
    }

    @Override
    public int getCount() {
        return this.groupItemDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return groupItemDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes whole rows unselectable as list items. Clicks reach only the inner
     * item layouts, through the listeners that getView sets.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The four TextViews are looked up once per inflated view and cached on its tag, so a
        // reused convertView skips findViewById.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fragment_groupitem, null);
            holder.groupItemValue = (TextView) convertView.findViewById(R.id.tv_groupitem_value);
            holder.groupItemRate = (TextView) convertView.findViewById(R.id.tv_groupitem_rate);
            holder.groupItemValueTwo = (TextView) convertView.findViewById(R.id.tv_groupitem_value_two);
            holder.groupItemRateTwo = (TextView) convertView.findViewById(R.id.tv_groupitem_rate_two);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row map may lack either key. A missing "one" leaves the first cell untouched, and a
        // missing "two" blanks the second cell.
        Map<String, Object> map = groupItemDatas.get(position);

        // A reused row may still carry another item's listeners; only open items get one again.
        convertView.findViewById(R.id.ll_group_item_one).setOnClickListener(null);
        convertView.findViewById(R.id.ll_group_item_two).setOnClickListener(null);
        Object oneObj = map.get("one");
        if (oneObj != null) {
            this.groupItemOne = (Map<String, Object>) oneObj;
            // keep this row's item for the click handler
            final Map<String, Object> itemOne = groupItemOne;
            holder.groupItemValue.setText((String) groupItemOne.get("itemValue"));
            holder.groupItemRate.setText((String) groupItemOne.get("rate"));
            String oddsStatus = (String) groupItemOne.get("oddsStatus");
            String status = (String) groupItemOne.get("status");
            // A null status fails equalsIgnoreCase, so it falls to the settled branch and shows a
            // win or loss label.
            if(GroupItemStatus.NO_RESULT.getId().equalsIgnoreCase(status)){
                // Unlike status, oddsStatus is compared case-sensitively. A null or any other
                // value gives the closed display.
                if(OddsStatus.OPEN.getId().equals(oddsStatus)){
                    holder.groupItemRate.setText((String) groupItemOne.get("rate"));
                    // A live rate takes the value's colour back from a closed or settled one.
                    holder.groupItemRate.setTextColor(holder.groupItemValue.getTextColors());
                    LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_group_item_one);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item's fields are read when the click happens, from the map
                            // captured for this row.
                            String itemId = (String) itemOne.get("itemId");
                            Bundle bundleItemId = new Bundle();
                            bundleItemId.putString("groupName", (String) seriesGroupMap.get("name"));
                            bundleItemId.putString("itemId", itemId);
                            bundleItemId.putString("itemValue", (String) itemOne.get("itemValue"));
                            bundleItemId.putString("rate", (String) itemOne.get("rate"));
                            bundleItemId.putString("seriesName", (String) seriesMap.get("seriesName"));
                            context.showOrderBoard(bundleItemId);
                        }
                    });


                }else{//封盘
                    // In the closed state the rate is replaced by a fixed label in black_overlay.
                    // No listener is set, so the one cleared above stays null and the cell ignores
                    // taps.
                    holder.groupItemRate.setText("封盘");
                    holder.groupItemRate.setTextColor(ContextCompat.getColor(context, R.color.black_overlay));
                }
            }else{
                // For a settled item the rate cell shows a result label instead of the rate. An
                // isWin equal to WIN's id, ignoring case, gives the blue label. Anything else,
                // including null, gives the other label in black_overlay.
                String isWin = (String) groupItemOne.get("isWin");
                if(GroupItemIsWin.WIN.getId().equalsIgnoreCase(isWin)){
                    holder.groupItemRate.setText("胜");
                    holder.groupItemRate.setTextColor(ContextCompat.getColor(context, R.color.blue));
                }else{
                    holder.groupItemRate.setText("负");
                    holder.groupItemRate.setTextColor(ContextCompat.getColor(context, R.color.black_overlay));
                }
            }
        }
        // The second item follows the same three-way choice as the first. Its rate text is set
        // only inside the open branch, where the label is not used.
        Object twoObj = map.get("two");
        if (twoObj != null) {
            this.groupItemTwo = (Map<String, Object>) twoObj;
            // keep this row's item for the click handler
            final Map<String, Object> itemTwo = groupItemTwo;
            holder.groupItemValueTwo.setText((String) groupItemTwo.get("itemValue"));
            String status = (String) groupItemTwo.get("status");
            if(GroupItemStatus.NO_RESULT.getId().equalsIgnoreCase(status)){
                String oddsStatus = (String) groupItemTwo.get("oddsStatus");
                if(OddsStatus.OPEN.getId().equals(oddsStatus)){
                    holder.groupItemRateTwo.setText((String) groupItemTwo.get("rate"));
                    holder.groupItemRateTwo.setTextColor(holder.groupItemValueTwo.getTextColors());
                    LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_group_item_two);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String itemId = (String) itemTwo.get("itemId");
                            Bundle bundleItemId = new Bundle();
                            bundleItemId.putString("groupName", (String) seriesGroupMap.get("name"));
                            bundleItemId.putString("itemId", itemId);
                            bundleItemId.putString("itemValue", (String) itemTwo.get("itemValue"));
                            bundleItemId.putString("rate", (String) itemTwo.get("rate"));
                            bundleItemId.putString("seriesName", (String) seriesMap.get("seriesName"));
                            context.showOrderBoard(bundleItemId);
                        }
                    });
                }else{//封盘
                    holder.groupItemRateTwo.setText("封盘");
                    holder.groupItemRateTwo.setTextColor(ContextCompat.getColor(context, R.color.black_overlay));
                }
            }else{
                String isWin = (String) groupItemTwo.get("isWin");
                if(GroupItemIsWin.WIN.getId().equalsIgnoreCase(isWin)){
                    holder.groupItemRateTwo.setText("胜");
                    holder.groupItemRateTwo.setTextColor(ContextCompat.getColor(context, R.color.blue));
                }else{
                    holder.groupItemRateTwo.setText("负");
                    holder.groupItemRateTwo.setTextColor(ContextCompat.getColor(context, R.color.black_overlay));
                }
            }
        } else {
            // A row with one item leaves the second cell empty.
            holder.groupItemValueTwo.setText("");
            holder.groupItemRateTwo.setText("");
        }
        return convertView;
    }

    /**
     * This holder is kept as each row view's tag, so getView can reach the cells of a reused view.
     */
    public class ViewHolder {
        public TextView groupItemValue;
        public TextView groupItemRate;
        public TextView groupItemValueTwo;
        public TextView groupItemRateTwo;
    }
}
