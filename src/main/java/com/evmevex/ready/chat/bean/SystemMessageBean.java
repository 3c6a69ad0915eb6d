package com.evmevex.ready.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One system mail row. itemType picks the row: 1 picture, 2 link, 3 text, 10 click-here, 11
 * action. title, content and linkContent are JSON objects keyed by language code; payload is the
 * picture path or action, extra its argument; time in milliseconds.
 */
public class SystemMessageBean implements MultiItemEntity {

    public int itemType;
    public String title;
    public String content;
    public String linkContent;
    public String payload;
    public String extra;
    public int actionType;
    public long time;

    @Override
    public int getItemType() {
        return itemType;
    }
}
