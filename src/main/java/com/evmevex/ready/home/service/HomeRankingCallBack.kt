/*
 * Turns the home ranking response into a call on the HomeService listener: a non-null rankingTops
 * list goes to onRankingLoaded, while a missing list, an error code or an exception all go to
 * onLoadFailed.
 */
package com.evmevex.ready.home.service

import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.RankingBean

class HomeRankingCallBack(val homeService: HomeService) : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {


	override fun success(pResults: BaseResponse<GameShowBean>?) {
		handleResponse(pResults)
	}


	override fun onErrorCode(pErrorCode: Int) {
		
		homeService.callBack?.onLoadFailed()
		
	}

	override fun onException(pError: ResultResponse?) {
		
		homeService.callBack?.onLoadFailed()
		
	}

	private fun handleResponse(pResults: BaseResponse<GameShowBean>?) {
		// Logs the whole response object as text before it is read; a null response logs as null.
		LogUtils.logInfo("" + pResults)
		
		// A missing dataInfo or rankingTops is reported as a load failure; rankingTops must be an
		// ArrayList, or this throws.
		val rankings = pResults?.dataInfo?.rankingTops as ArrayList<RankingBean>?
		if (rankings == null) {
			homeService.callBack?.onLoadFailed()
		} else {
			homeService.callBack?.onRankingLoaded(rankings)
		}
		
	}
}
