/*
 * Shows the pre-game screen for one game chosen by id. When attached, it reads the game from
 * CacheGame. It then sets up the header, cost and score area according to the game's scene value
 * and fetches that scene's ranking or best-score data from the server. The background is the
 * game's back-image as a Lottie zip, SVGA or PNG file, played from the SD card root or downloaded
 * there first, with a bundled SVGA asset when no path is set. Taps close the activity, open a
 * ranking screen, or send a local broadcast that starts the game.
 */
package com.evmevex.ready.gameSelectPager

import android.content.Context
import android.content.Intent
import android.support.constraint.Group
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.base.libhttp.model.ResultResponse
import com.base.libhttpcomponent.BaseResponse
import com.bumptech.glide.Glide
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.base.BaseFragment
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.cache.CacheGame
import com.evmevex.ready.base.http.HttpHandleCodeCallBack
import com.evmevex.ready.base.requets.RequestGameSingleBegin
import com.evmevex.ready.base.requets.RequstSingleGameRank
import com.evmevex.ready.base.utils.LogUtils
import com.evmevex.ready.base.utils.SdcardUtil
import com.evmevex.ready.base.utils.TextFontUtil
import com.evmevex.ready.base.utils.ThreadUtil
import com.evmevex.ready.base.utils.image.ImageUtil
import com.evmevex.ready.extension.loadAvatar
import com.evmevex.ready.extension.loadOwnAvatar
import com.evmevex.ready.extension.playSvgaAsset
import com.evmevex.ready.extension.playSvgaFile
import com.evmevex.ready.game.LoadGameBackImageTask
import com.evmevex.ready.jsonbean.Game
import com.evmevex.ready.jsonbean.GameShowBean
import com.evmevex.ready.jsonbean.SingleGameBegin
import com.evmevex.ready.jsonbean.TabRankBean
import com.evmevex.ready.rank.ui.FriendsRankActivity
import com.evmevex.ready.rank.ui.OneGameRankActivity
import com.opensource.svgaplayer.SVGAImageView
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

class VideoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Taken from the "game_id" argument in onAttach; if the arguments exist but lack that key,
     * Bundle.getInt yields 0, and if there are no arguments it stays null.
     */
    private var gameId: Int? = null
    /**
     * Cached game for gameId, read in onAttach. initViews and the click handler choose every
     * scene-specific layout, request and rank type from it, so they do nothing scene-specific
     * while it is null.
     */
    private var game: Game? = null

    override fun onClick(v: View?) {
        // v is nullable, so a null view matches no branch and the tap is ignored.
        when (v?.id) {
            R.id.iv_back -> {
                activity?.finish()
            }
            // Both the friends-ranking label and the top area open the same friends ranking, and
            // only when gameId is non-null.
            R.id.tv_friends_ranking, R.id.cons_top -> {
                gameId?.run {
                    hostActivity?.let { FriendsRankActivity.start(it, this) }
                }
            }
            R.id.iv_go -> {
                // The tap only sends the "action_start_game" local broadcast, and a receiver
                // elsewhere starts the game. appContext!! throws if the fragment is no longer
                // attached.
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(Intent("action_start_game"))
            }
            R.id.iv_rank -> {
                // Maps the scene to a rank tab constant, for example scene 3 gives
                // RANK_SINGLE_GAME. Any other scene, or a null game, passes an empty string, and
                // no activity is started when game is null.
                val rankType = when (game?.gameScene) {
                    1 -> TabRankBean.RANK_PK_GAME
                    2 -> TabRankBean.RANK_PAY_GAME
                    3 -> TabRankBean.RANK_SINGLE_GAME
                    else -> ""
                }
                activity?.let { host -> game?.let { OneGameRankActivity.startWithGameId(host, rankType, it.gameId) } }
            }
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs before initViews, so the game lookup below is done before any view reads it.
        gameId = arguments?.getInt("game_id")
        game = CacheGame.getGame(gameId)
    }

    override val layoutId: Int
        get() = R.layout.fm_video

    override fun initViews() {
        // Scenes 1 and 2 show the ticket cost and hide the friends avatars and single-game group,
        // and they differ only in the second header label and the ranking request. Scene 3 does
        // the reverse and asks for the single-game start data. Any other scene leaves the layout
        // defaults and sends no request.
        when (game?.gameScene) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_top_start).text = appContext?.getString(R.string.GamePage_Ranking)
                requireView().findViewById<TextView>(R.id.tv_top_end).text = appContext?.getString(R.string.GamePage_Victory)
                requireView().findViewById<Group>(R.id.group_cost).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_friends).visibility = View.GONE
                requireView().findViewById<Group>(R.id.group_single_game).visibility = View.GONE
                requestWatchRanking()
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tv_top_start).text = appContext?.getString(R.string.GamePage_Ranking)
                requireView().findViewById<TextView>(R.id.tv_top_end).text = appContext?.getString(R.string.GamePage_Earnings)
                requireView().findViewById<Group>(R.id.group_cost).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_friends).visibility = View.GONE
                requireView().findViewById<Group>(R.id.group_single_game).visibility = View.GONE
                requestGameRank()
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tv_top_start).text = appContext?.getString(R.string.GamePage_Ranking)
                requireView().findViewById<TextView>(R.id.tv_top_end).text = appContext?.getString(R.string.GamePage_Optimal)
                requireView().findViewById<Group>(R.id.group_cost).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_friends).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.group_single_game).visibility = View.VISIBLE
                requestSingleGameBegin()
            }
        }
        TextFontUtil.applyFont(requireView().findViewById(R.id.tv_cost))
        TextFontUtil.applyFont(requireView().findViewById(R.id.text_game_vivtory_point))
        TextFontUtil.applyFont(requireView().findViewById(R.id.text_game_today_rankin))
        // Shows the ticket amount as a negative cost, for example amount 50 is shown as "-50".
        requireView().findViewById<TextView>(R.id.tv_cost).text = "-${game?.ticket?.amount}"
        // vpType 0 picks the gold icon and any other value, including a missing ticket, picks the
        // diamond icon.
        val drawable = activity?.resources?.getDrawable(if (game?.ticket?.vpType == 0) R.drawable.icon_daily_task_gold else R.drawable.icon_sign_in_diamond)
        if (drawable != null) {
            // setCompoundDrawablesRelative draws a drawable only at bounds already set on it, so
            // the intrinsic minimum size is applied first.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_cost)?.setCompoundDrawablesRelative(null, null, drawable, null)
        }
        // Loading the images needs the inflated view, since every branch below calls requireView.
        loadGameImages()
        requireView().findViewById<ImageView>(R.id.iv_avatar).loadOwnAvatar()
        requireView().findViewById<ImageView>(R.id.iv_go).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_rank).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.cons_top).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_friends_ranking).setOnClickListener(this)
    }

    private fun loadGameImages() {
        game?.gameImageName?.let {
            // The name image is a remote URL built from the stored image name, and Glide loads it
            // into the title view.
            Glide.with(hostActivity!!).load(RequestUrlUtil.getImageUrl(it)).into(requireView().findViewById<ImageView>(R.id.iv_game_name))
        }

        game?.gameBackImage?.let {
            val fileNames = it.split("/")
            if (fileNames.isEmpty()) return
            // Only the last path segment is kept, so every background is cached flat in the SD
            // card root under its file name, for example "a/b/bg.svga" becomes "<root>/bg.svga".
            val localFileName = fileNames[fileNames.size - 1]
            val outZipDir = File(SdcardUtil.getRootPath())
            // Creates the root directory so the download below has a place to write the file.
            if (!outZipDir.exists()) {
                outZipDir.mkdirs()
            }
            val local = "${SdcardUtil.getRootPath()}/$localFileName"
            val localFile = File(local)
            // The background is shown by the view matching its file type; missing files are downloaded first
            if (it.endsWith(".zip", true)) {
                requireView().findViewById<LottieAnimationView>(R.id.lav_image).visibility = View.VISIBLE
                // Sets the Lottie view to repeat endlessly before a composition is attached,
                // whether that comes from the cache now or from a download later.
                requireView().findViewById<LottieAnimationView>(R.id.lav_image).loop(true)
                if (localFile.exists()) {
                    loadLottieFile(localFile)
                } else
                    loadBackgroundFile(localFile, it)
            }
            if (it.endsWith(".svga", true)) {
                requireView().findViewById<SVGAImageView>(R.id.svga_image).visibility = View.VISIBLE
                if (localFile.exists()) {
                    requireView().findViewById<SVGAImageView>(R.id.svga_image)?.playSvgaFile(localFile)
                } else
                    loadBackgroundFile(localFile, it)
            }
            if (it.endsWith(".png", true)) {
                requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE
                if (localFile.exists()) {
                    ImageUtil.displayPlain(localFile.path, requireView().findViewById(R.id.iv_image))
                } else
                    loadBackgroundFile(localFile, it)
            }
        }
        // A game without a background path falls back to the bundled jumpbox.svga animation.
        if (game?.gameBackImage == null) {
            requireView().findViewById<SVGAImageView>(R.id.svga_image).visibility = View.VISIBLE
            requireView().findViewById<SVGAImageView>(R.id.svga_image)?.playSvgaAsset("jumpbox.svga")
        }
    }

    private fun loadBackgroundFile(localFile: File, url: String) {
        // Runs the download on ThreadUtil, and onLoaded branches on the URL suffix in the same way
        // as loadGameImages. Each update is posted to its target view so it runs on that view's
        // thread. If the fragment's view is gone by then, view is null and nothing is shown.
        ThreadUtil.execute(LoadGameBackImageTask(localFile, url, object : LoadGameBackImageTask.OnLoadCallBack {
            override fun onLoaded(file: File) {
                if (url.endsWith(".zip", true)) {
                    view?.findViewById<LottieAnimationView>(R.id.lav_image)?.post {
                        loadLottieFile(file)
                    }
                } else if (url.endsWith(".svga", true)) {
                    view?.findViewById<SVGAImageView>(R.id.svga_image)?.post {
                        view?.findViewById<SVGAImageView>(R.id.svga_image)?.playSvgaFile(file)
                    }
                } else if (url.endsWith(".png", true)) {
                    view?.findViewById<ImageView>(R.id.iv_image)?.post {
                        // The PNG is shown from localFile, the path the task was given, rather
                        // than from the file passed to the callback.
                        ImageUtil.displayPlain(localFile.path, view?.findViewById(R.id.iv_image))
                    }
                }
            }
        }))
    }

    private fun loadLottieFile(file: File) {
        try {
            // The game id string is the Lottie cache key, so a later load of the same game's zip
            // can reuse the parsed composition. A null game gives the key "null".
            val key = game?.gameId.toString()
            // Parses the zip on the calling thread. If parsing fails, result.value is null, and
            // the !! below throws into the catch, so the animation view stays empty.
            val result = LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), key)
            view?.findViewById<LottieAnimationView>(R.id.lav_image).let {
                it?.setComposition(result.value!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun requestWatchRanking() {
        // Fetches the ranking list and shows only the current user's entry from watchingUsers,
        // keyed by their user id. If the response, the map or that user is missing, the score
        // views keep their previous text. The callback ignores error codes and exceptions.
        RequstSingleGameRank(100, 1, 3, gameId!!, simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {
            override fun success(data: BaseResponse<GameShowBean>?) {
                data?.dataInfo?.watchingUsers?.get(Ready.instance?.user?.userId)?.let {
                    // A score of 0 or below is shown as "0".
                    if (it.score > 0) {
                        view?.findViewById<TextView>(R.id.text_game_vivtory_point)?.text = "${it.score}"
                    } else {
                        view?.findViewById<TextView>(R.id.text_game_vivtory_point)?.text = "0"
                    }
                    // A rank of 0 or below means the user is not ranked, so "999+" is shown. For
                    // example, rank 12 is shown as "12" and rank 0 as "999+".
                    if (it.rank > 0) {
                        view?.findViewById<TextView>(R.id.text_game_today_rankin)?.text = "${it.rank}"
                    } else {
                        view?.findViewById<TextView>(R.id.text_game_today_rankin)?.text = "999+"
                    }
                }
            }

            override fun onErrorCode(i: Int) {}

            override fun onException(response: ResultResponse?) {}

        })
    }

    private fun requestSingleGameBegin() {
        // Shows the best score and rank text exactly as the server sends them, then fills friend
        // avatars from rankingUsersBefore. Failures are ignored.
        RequestGameSingleBegin(gameId!!, simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<SingleGameBegin>>() {
            override fun success(data: BaseResponse<SingleGameBegin>?) {
                data?.let {
                    if (it.dataInfo != null) {
                        view?.findViewById<TextView>(R.id.text_game_vivtory_point)?.text = it.dataInfo.maxScore
                        view?.findViewById<TextView>(R.id.text_game_today_rankin)?.text = it.dataInfo.rankString
                        if (it.dataInfo.rankingUsersBefore != null && it.dataInfo.rankingUsersBefore.isNotEmpty()) {
                            // At most three friend avatars are shown
                            var c = it.dataInfo.rankingUsersBefore.size
                            if (c > 3) {
                                c = 3
                            }
                            // The first c children of fl_friends become visible avatars, and each
                            // child is cast to ImageView. A child index past the layout's child
                            // count returns null and is skipped. For example, five users light up
                            // children 0 to 2.
                            for (i in 0 until c) {
                                view?.findViewById<FrameLayout>(R.id.fl_friends)?.getChildAt(i)?.let { v ->
                                    v.visibility = View.VISIBLE
                                    it.dataInfo.rankingUsersBefore[i].let { sg ->
                                        (v as ImageView).loadAvatar(sg.avatar)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onErrorCode(i: Int) {}

            override fun onException(response: ResultResponse?) {}

        })
    }

    private fun requestGameRank() {
        // Game codes ending in "Gold" send 202 as the first request argument, and other codes or a
        // null game send 201. For example, "JumpGold" sends 202.
        val pattern = game?.let { if (it.gameCode.endsWith("Gold")) 202 else 201 } ?: 201
        // Apart from this first argument, the request and its result handling match
        // requestWatchRanking.
        RequstSingleGameRank(pattern, 1, 3, gameId!!, simpleClassName, object : HttpHandleCodeCallBack<BaseResponse<GameShowBean>>() {
            override fun success(data: BaseResponse<GameShowBean>?) {
                data?.dataInfo?.watchingUsers?.get(Ready.instance?.user?.userId)?.let {
                    if (it.score > 0) {
                        view?.findViewById<TextView>(R.id.text_game_vivtory_point)?.text = "${it.score}"
                    } else {
                        view?.findViewById<TextView>(R.id.text_game_vivtory_point)?.text = "0"
                    }
                    if (it.rank > 0) {
                        view?.findViewById<TextView>(R.id.text_game_today_rankin)?.text = "${it.rank}"
                    } else {
                        view?.findViewById<TextView>(R.id.text_game_today_rankin)?.text = "999+"
                    }
                }
            }

            override fun onErrorCode(i: Int) {}

            override fun onException(response: ResultResponse?) {}

        })
    }

    override fun loadData() {
        // Only logs the game's name and loads nothing. All data requests start from initViews.
        LogUtils.logInfo("loadData....................." + game?.nameByCode)
    }

    companion object
}
