/*
 * Activity that fetches the game list from the URL keyed "game_list_test" and shows it in a
 * three-column grid through GameListAdapter. onCreate sets up the grid before loadGameList, so the
 * adapter has a layout manager when it arrives. loadGameList first shows a loading indicator. If
 * no URL is configured, the activity finishes right away. Otherwise the request is tagged with the
 * class's simple name, and success, exception and error-code outcomes each hide the indicator.
 */
package com.evmevex.ready.game

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.R
import com.evmevex.ready.base.BaseActivity
import com.evmevex.ready.base.baseRequest.RequestFactory
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.home.adapter.GameListAdapter
import com.evmevex.ready.jsonbean.Game

class GameOnlineTest : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: GameListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_test_online)
        recyclerView = findViewById(R.id.game_list)
        val manager = GridLayoutManager(this, 3)
        recyclerView?.layoutManager = manager
        loadGameList()
    }

    private fun loadGameList() {
        showLoading2()
        val url = RequestUrlUtil.getUrl("game_list_test")
        if (TextUtils.isEmpty(url)) {
            // Finishes without calling hideLoading; the activity closes before any request is
            // made.
            finish()
            return
        }
        RequestFactory.getWithTag(url, simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<List<Game>>>() {
            override fun success(data: BaseResponse<List<Game>>?) {
                handleGameList(data)
            }

            override fun onException(t: ResultResponse?) {
                hideLoading()
            }

            // A null response or null dataInfo leaves the grid without an adapter. The cast
            // requires dataInfo to be an ArrayList at runtime.
            fun handleGameList(bean: BaseResponse<List<Game>>?) {
                hideLoading()
                if (null != bean && bean.dataInfo != null) {
                    adapter = GameListAdapter(this@GameOnlineTest,
                            bean.dataInfo as ArrayList<Game>)
                    recyclerView?.adapter = adapter
                }
            }

            override fun onErrorCode(code: Int) {
                hideLoading()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
