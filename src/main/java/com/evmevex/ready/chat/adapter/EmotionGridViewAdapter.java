/*
 * Supplies one emotion grid page. Each position maps to an emotion string, and getView shows it by
 * looking that string up in EmotionUtils.emotionResIds to get a drawable resource. Recycled rows
 * keep their ImageView in a ViewHolder tag, so only new rows are inflated.
 */
package com.evmevex.ready.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evmevex.ready.R;
import com.evmevex.ready.chat.utils.EmotionUtils;

import java.util.List;

/**
 * Description: 表情adapter
 */

public class EmotionGridViewAdapter extends BaseAdapter {

    private List<String> emotions;
    private Context context;
    private int itemWidth;


    public EmotionGridViewAdapter(Context context, List<String> emotions, int itemWidth) {
        this.context = context;
        this.emotions = emotions;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return getEmotion(position);
    }

    /**
     * Reads straight from the list given to the constructor, so the position must be between 0 and
     * getCount() - 1.
     */
    public String getEmotion(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        String emotion = emotions.get(position);
        // A null convertView means no recycled row is available. The holder stored as its tag lets
        // later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_emotion, null);
            holder.icon = convertView.findViewById(R.id.iv_emotion);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(EmotionUtils.emotionResIds.get(emotion));
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
    }
}
