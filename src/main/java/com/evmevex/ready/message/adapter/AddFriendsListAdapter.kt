/*
 * Binds each friend request to a row of item_add_friends_list, showing its nickname, its desc text
 * and an avatar loaded from the resolved image URL with ImageUtil.defaultSuffix inserted before
 * the extension. The request's age and isPass flag decide which one of three buttons is visible.
 * convert only forwards to bindItem, which also registers clicks on bt_agreed and rl_item with the
 * adapter.
 */
package com.evmevex.ready.message.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evmevex.ready.R
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.jsonbean.FriendApplyBean

class AddFriendsListAdapter(data: List<FriendApplyBean>)
    : BaseQuickAdapter<FriendApplyBean, AddFriendsListAdapter.ItemViewHolder>(R.layout.item_add_friends_list, data) {


    protected fun bindItem(helper: ItemViewHolder, item: FriendApplyBean) {
        helper.setText(R.id.tv_name, item.nickName)
        helper.setText(R.id.tv_game_name, item.desc)
        ImageUtil.loadImage(ImageUtil.insertBeforeExtension(RequestUrlUtil.getImageUrl(item.headPic),
            ImageUtil.defaultSuffix), helper.getView<ImageView>(R.id.iv_avatar))
        // Requests older than ten days can no longer be answered
        if (System.currentTimeMillis() - item.timeStmap > 10 * 24 * 3600 * 1000) {
            // The window is 10 × 24 × 3600 × 1000 = 864,000,000 ms, which still fits in an Int.
            // Past it, only bt_agrd_agreed shows, whatever isPass holds.
            helper.setVisible(R.id.bt_past, false)
            helper.setVisible(R.id.bt_agreed, false)
            helper.setVisible(R.id.bt_agrd_agreed, true)
        } else {
            helper.setVisible(R.id.bt_agrd_agreed, false)
            // An isPass of 0 shows the agree button, and any other value shows bt_past.
            if (item.isPass == 0) {
                helper.setVisible(R.id.bt_agreed, true)
                helper.setVisible(R.id.bt_past, false)
            } else {
                helper.setVisible(R.id.bt_past, true)
                helper.setVisible(R.id.bt_agreed, false)
            }
        }
        // These listeners are registered on every bind, even when bt_agreed is hidden.
        helper.addOnClickListener(R.id.bt_agreed)
        helper.addOnClickListener(R.id.rl_item)
    }

    class ItemViewHolder(view: View) : BaseViewHolder(view)

    override fun convert(holder: ItemViewHolder, o: FriendApplyBean) {
        bindItem(holder, o)
    }

}
