/*
 * Adapts a list of room maps to a horizontal strip. Each cell is a fresh inflation of the room
 * item layout, with the map's "title" as its text and its "picUrl" loaded into the image by Glide.
 * The list is kept by reference, so getCount and getItem follow whatever the owner puts into it.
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

import java.util.List;
import java.util.Map;

/**
 * Horizontal strip of live rooms: each cell shows the room's picture and title.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> listDatas;

    public HorizontalScrollViewAdapter(Context context, List<Map<String, Object>> listDatas) {
        this.context = context;
        this.listDatas = listDatas;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused and a new cell is inflated every time, so nothing shown in an
        // old cell can carry over into this one.
        convertView = LayoutInflater.from(context).inflate(R.layout.fragment_live_room_item, parent, false);
        Map<String, Object> room = listDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_live_room_title)).setText((String) room.get("title"));
        // "picUrl" is cast to String, so a room map holding another type there throws
        // ClassCastException.
        Glide.with(context).load((String) room.get("picUrl")).into((ImageView) convertView.findViewById(R.id.iv_live_room_pic));
        return convertView;
    }
}
