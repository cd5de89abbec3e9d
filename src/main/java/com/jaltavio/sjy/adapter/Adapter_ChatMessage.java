/*
 * Adapts a list of ChatMessage items to a ListView with one row layout. Each row's text comes from
 * displayText, and it is aligned to the end when isMeSend is 1 and to the start otherwise. The
 * list is held by reference, not copied, so the adapter shows whatever the owner has put into it.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.model.ChatMessage;

import java.util.List;

/**
 * 聊天列表: a chat message as the socket sends it shows as "name: message"; other text shows as
 * it came. The user's own messages stand on the right.
 */
public class Adapter_ChatMessage extends BaseAdapter {
    private Context context;
    private List<ChatMessage> chatMessageList;

    public Adapter_ChatMessage(Context context, List<ChatMessage> chatMessageList) {
        this.context = context;
        this.chatMessageList = chatMessageList;
    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view keeps its old gravity, which is why gravity is set
        // again for every position below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        }
        ChatMessage chatMessage = chatMessageList.get(position);
        TextView content = (TextView) convertView.findViewById(R.id.tv_chat_content);
        content.setText(displayText(chatMessage.getContent()));
        // Any isMeSend other than 1, 0 included, counts as someone else's message.
        content.setGravity(chatMessage.getIsMeSend() == 1 ? Gravity.END : Gravity.START);
        return convertView;
    }

    /**
     * Example: {"fromCustomerName":"A","message":"hi"} becomes "A: hi", and a missing
     * fromCustomerName gives "null: hi". A JSON object without "message", or text that does not
     * parse, comes back unchanged.
     */
    private String displayText(String content) {
        try {
            JSONObject json = JSON.parseObject(content);
            if (json != null && json.containsKey("message")) {
                return json.getString("fromCustomerName") + ": " + json.getString("message");
            }
        } catch (RuntimeException e) {
            // not a chat message: shown as it came
        }
        return content;
    }
}
