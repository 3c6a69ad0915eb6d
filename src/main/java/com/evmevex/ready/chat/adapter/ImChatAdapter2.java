/*
 * Backs the chat message list. It holds ChatBean messages in order, keeps only supported msgType
 * values, and uses each message's msgType as its view type so createHolder picks the matching
 * holder. Messages enter through setMessages (replace), prependMessages (older messages at the
 * front) or appendMessage (one at the end), and removeMessageByType drops the first match.
 * bindHolder fills a missing avatar from CacheUser and decides whether to show a timestamp from
 * the gap to the previous message. Holders call back through onItemRefresh to redraw their row.
 */
package com.evmevex.ready.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evmevex.ready.R;
import com.evmevex.ready.base.BaseViewHolder;
import com.evmevex.ready.base.cache.CacheUser;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.chat.holder.ChatMessageTextHolder;
import com.evmevex.ready.chat.holder.ChatMessageTipHolder;
import com.evmevex.ready.chat.holder.ChatMessageVoiceHolder;
import com.evmevex.ready.chat.holder.ChatMessagepEmotionHolder;
import com.evmevex.ready.chat.holder.ChatMessagepGameHolder;
import com.evmevex.ready.chat.holder.ChatMessagepGifHolder;
import com.evmevex.ready.chat.holder.ChatMessagepPicHolder;
import com.evmevex.ready.jsonbean.ChatBean;
import com.evmevex.ready.jsonbean.FastUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 聊天列表适配器
 */
public class ImChatAdapter2 extends RecyclerView.Adapter implements BaseViewHolder.OnRefreshItem {
    private List<ChatBean> messages = new ArrayList<>();
    private BaseViewHolder.OnRetrySentFailed retryListener;

    private OnPlayGameEmotion gameEmotionListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ImChatAdapter2(BaseViewHolder.OnRetrySentFailed retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnPlayGameEmotion(OnPlayGameEmotion listener) {
        this.gameEmotionListener = listener;
    }


    public void setMessages(List<ChatBean> messages) {
        // A null or empty list leaves the current messages in place rather than clearing them.
        if (messages == null || messages.isEmpty())
            return;

        // 过滤掉不支持的消息类型
        filterSupported(messages);
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void prependMessages(List<ChatBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        filterSupported(list);
        // Inserting at index 0 shifts every existing position, which is why the whole list is
        // notified instead of an inserted range.
        messages.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Removes entries from the list passed in, so the caller's own list is changed too.
     */
    private void filterSupported(List<ChatBean> messages) {
        Iterator<ChatBean> itr = messages.iterator();
        while (itr.hasNext()) {
            ChatBean item = itr.next();
            if (!isSupportedType(item.msgType)) {
                itr.remove();
            }
        }
    }

    public void appendMessage(ChatBean message) {
        // Unsupported messages are dropped silently, apart from the log line in isSupportedType.
        if (!isSupportedType(message.msgType)) {
            return;
        }
        messages.add(message);
        // Appending notifies only the last position, so existing rows keep their positions.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * 清除第一个指定类型的消息
     */
    public void removeMessageByType(int type) {
        if (messages.isEmpty()) {
            return;
        }

        int position = -1;
        // index counts the iterator's steps, so the removed item's adapter position is known after
        // removal. With types [1, 3, 3] and type 3, position becomes 1.
        int index = -1;
        for (Iterator<ChatBean> itr = messages.iterator(); itr.hasNext(); ) {
            index++;
            ChatBean msg = itr.next();
            if (msg.msgType == type) {
                itr.remove();
                position = index;
                break;
            }
        }
        if (position != -1) {
            notifyItemRemoved(position);
        }
    }

    public ChatBean getMessage(int position) {
        try {
            // Any exception, such as an out-of-range position, yields null instead of propagating.
            return messages.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean isSupportedType(int msgType) {
        // This set matches the cases in createHolder, so every message that passes the filter has
        // a holder; any other type would leave createHolder returning null.
        switch (msgType) {
            case 1:
            case 2:
            case 4:
            case 3:
            case 5:
            case 20:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                Logger.Companion.log("ImChatAdapter2 not supoort msgType [" + msgType + "]");
                return false;
        }
    }

    public void updateGameState(int position, int type) {
        // The position must be valid. The state is set only when gameMsgState exists, but the row
        // is redrawn either way.
        ChatBean bean = messages.get(position);

        if (bean.gameMsgState != null)
            bean.gameMsgState.setState(type);
        Logger.Companion.logInfoWithTag("game_state_log", "position:" + position + ".....type:" + type);
        notifyItemChanged(position);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case 5:
                viewHolder = new ChatMessagepEmotionHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_emotion, parent, false),
                        retryListener, gameEmotionListener);
                break;
            case 20:
                viewHolder = new ChatMessagepGameHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_game, parent, false), this);
                break;
            case 1:
                viewHolder = new ChatMessageTextHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_text, parent, false),
                        retryListener);
                break;
            case 10:
            case 11:
            case 12:
                viewHolder = new ChatMessageTipHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_tips, parent, false));
                break;
            case 2:
                viewHolder = new ChatMessagepPicHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_pic, parent, false),
                        retryListener);
                break;
            case 4:
                viewHolder = new ChatMessagepGifHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_pic, parent, false),
                        retryListener);
                break;
            case 3:
                viewHolder = new ChatMessageVoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_message_voice, parent, false),
                        retryListener);
                break;
        }
        return viewHolder;
    }

    public void bindHolder(@NonNull BaseViewHolder<ChatBean> viewHolder, int position) {
        ChatBean message = messages.get(position);
        // A missing avatar is filled from CacheUser and written back into the message, so later
        // binds skip the lookup.
        if (TextUtils.isEmpty(message.fromAvatar)) {
            FastUser user = CacheUser.Companion.findUser(message.fromUid);
            if (user != null)
                message.fromAvatar = user.headPic;
        }
        // The first message always shows its time. Later ones show it only when more than 300000
        // ms (five minutes) have passed since the previous message, so a gap of exactly five
        // minutes hides it.
        boolean showTime = true;
        if (position != 0) {
            ChatBean preMsg = messages.get(position - 1);
            long timeFrame = message.msgTime - preMsg.msgTime;
            if (timeFrame > 1000 * 60 * 5) {
                // 时间超过 5 分钟显示发送时间
                showTime = true;
            } else {
                showTime = false;
            }
        }
        viewHolder.bindData(position, message, showTime);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the message's msgType, which createHolder switches on.
        if (messages != null && messages.size() > 0)
            return messages.get(position).msgType;
        else return 0;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }


    @Override
    public void onItemRefresh(int position) {
        // Called by holders such as ChatMessagepGameHolder, which is given this adapter when it is
        // created.
        notifyItemChanged(position);
    }

    public interface OnPlayGameEmotion {
        void onEmotionPlayed(String emotion);
    }

}
