/*
 * Handles the server result of a ticket purchase started by AwardPoolActivity.buyTicket. On
 * success it stores the new ticket id on the item, deducts the price from the local balance by
 * ticket type, and redraws that item's row. Known error codes show a toast; other codes and
 * exceptions show nothing.
 */
package com.evmevex.ready.awardpool

import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.awardpool.service.AwardPoolService
import com.evmevex.ready.base.utils.ToastUtil
import com.evmevex.ready.jsonbean.AwardPoolItemBean
import com.evmevex.ready.jsonbean.AwardPoolTicketBean

class BuyTicketCallback constructor(val activity: AwardPoolActivity,val item: AwardPoolItemBean,val position: Int) : AwardPoolService.OnAwardPoolCallback {
    override fun <T : Any?> onSuccess(data: T, requestCode: String) {
        val ticket = data as AwardPoolTicketBean
        // startGame later passes this ticketId to AwardGameActivity.
        item.ticketId = ticket.ticketId
        // 减少积分和金币
        val user = Ready.instance?.user
        // Matches the check in buyTicket; for example, ticketType 1 with diamondCount 30 and
        // ticketAmount 10 leaves 20. Nothing changes if there is no user.
        user?.apply {
            if(item.ticketType==0){
                coinCount -= item.ticketAmount
            }else{
                diamondCount -= item.ticketAmount
            }
        }
        activity.itemAdapter.notifyItemChanged(position)
    }

    override fun onError(code: Int, requestCode: String) {
        when (code) {
            // The first two codes share the same message.
            33000001 -> ToastUtil.show(R.string.JackpotHomePage_End)
            33000002 -> ToastUtil.show(R.string.JackpotHomePage_End)
            33000003 -> ToastUtil.show(R.string.JackpotGamePage_AlreadyBuy)
            33000004 -> ToastUtil.show(R.string.JackpotGamePage_NumberOfPeopleFulled)
            33000005 -> ToastUtil.show(R.string.JackpotGamePage_NotInTime)
        }
    }

    override fun onException2(requestCode: String) {
    }

}
