package com.evmevex.ready.home.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.evmevex.ready.Ready
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * The private and system conversations of the signed-in user, shared by the main screen (badge)
 * and the news list. loadConversations reads them again from the IM client.
 */
class ModelConversationList : ViewModel() {
    private val conversations = MutableLiveData<List<Conversation>>()

    fun getConversationsLiveData(): LiveData<List<Conversation>> = conversations

    fun loadConversations() {
        Ready.instance?.rongCloudService?.fetchConversations(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(list: List<Conversation>?) {
                conversations.postValue(list)
            }

            override fun onError(code: RongIMClient.ErrorCode?) {
            }
        })
    }
}
