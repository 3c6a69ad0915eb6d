/*
 * Runnable passed to GameLoadDialog.loadGame; running it starts the award game for item through
 * the activity.
 */
package com.evmevex.ready.awardpool

import com.evmevex.ready.jsonbean.AwardPoolItemBean

class LoadGameRunnable(val activity: AwardPoolActivity,val item: AwardPoolItemBean) : Runnable {
    override fun run() {
        activity.startGame(item)
    }
}
