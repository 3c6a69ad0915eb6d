/*
 * Builds share actions for several platforms from one invite setup and fires each one at once. The
 * constructor appends the current user's padded id and the language to three server-configured
 * links and loads the share images. Each create method configures a ShareAction, calls share(),
 * stores it in actions and reports the share to analytics. The same listener is attached to the
 * Facebook, Messenger and Twitter shares.
 */
package com.evmevex.ready.message

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.sysadex.share.ShareAction
import com.sysadex.share.common.Platform
import com.sysadex.share.common.ShareListener
import com.evmevex.ready.R
import com.evmevex.ready.Ready
import com.evmevex.ready.adjust.AdjustHelper
import com.evmevex.ready.base.analyze.DataPointNew
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil
import com.evmevex.ready.base.utils.StringUtil
import java.io.File

class ShareHelp(context: Activity, sharelistener: ShareListener) {

    private val tag = javaClass.simpleName
    private var activity: Activity = context
    private var shareListener: ShareListener = sharelistener
    //link
    private var inviteUrl = RequestUrlUtil.getUrl("invite_friend_share")
    private var twitterUrl = RequestUrlUtil.getUrl("share_twitter_invite")
    private var facebookUrl = RequestUrlUtil.getUrl("share_facebook_invite")
    private var shareTitle : String? = activity.getString(R.string.InvitationPage_InviteTitle)

    private var shareImageUri: Uri? = null
    private var shareBitmap: Bitmap? = null

    private var actions : ArrayList<ShareAction>

    /**
     * Requires a current user with a user id, since uid!! throws when the user or the id is
     * missing. With padded id P and language L, inviteUrl becomes base?lan=L&code=P. The Twitter
     * and Facebook links become base/P?language=L.
     */
    init {

        var uid = Ready.getInstance()?.user?.userId?.toInt()
        var temp = StringUtil.getPaddedUid(uid!!)
        inviteUrl += "?lan=" + Ready.getLanguage() + "&code=" + temp
        twitterUrl += "/" + temp + "?language=" + Ready.getLanguage()
        facebookUrl += "/" + temp + "?language=" + Ready.getLanguage()


        // 加载需要分享的图片
        shareImageUri = Uri.parse("android.resource://"+activity.getPackageName() + "/" + R.drawable.foot_prepare_n)
        shareBitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, Uri.parse(
                "android.resource://" + activity.getResources().getResourcePackageName(R.mipmap.ic_launcher)
                        + '/' + activity.getResources().getResourceTypeName(R.mipmap.ic_launcher) + '/'
                        + activity.getResources().getResourceEntryName(R.mipmap.ic_launcher)))

        actions = ArrayList<ShareAction>()
    }

    fun createFacebookAction(): ShareAction {
        Log.e(tag,"facebooklinkUrl=" + facebookUrl)
        //fb
        var facebookAction =  ShareAction(activity).setPlatform(Platform.FACEBOOK)
                .setLink(facebookUrl)
                .setText(shareTitle)
                .setListener(shareListener)
                .share()
        actions.add(facebookAction)

        trackShare()
        return facebookAction
    }

    fun createMessengerAction(): ShareAction {
        //messenger
        val uri = Uri.fromFile(File(Environment.getExternalStorageDirectory().toString() + "/temp.jpg"))
        var messengerAction =  ShareAction(activity).setPlatform(Platform.FACEBOOK_MESSENGER)
                .setLink(facebookUrl)
                .setText(shareTitle)
                .setListener(shareListener)
                .setImage(uri)
                .share()

        actions.add(messengerAction)
        trackShare()
        return messengerAction
    }

    fun createTwitterAction(): ShareAction {
        Log.e(tag,"twitterlinkUrl=" + twitterUrl)
        // Twitter gets only the Twitter link as its text, with no separate title.
        var action =  ShareAction(activity).setPlatform(Platform.TWITTER)
                .setText(twitterUrl)
                .setListener(shareListener)
                .share()
        actions.add(action)
        trackShare()
        return action
    }

    fun createWhatsAppAction(): ShareAction {
        // The WhatsApp and system shares have no listener set. WhatsApp uses the resource image,
        // the title and the invite link, while the system share sends only the invite link as
        // text.
        var action =  ShareAction(activity).setPlatform(Platform.WHATS_APP)
                .setImage(shareImageUri)
                .setText(shareTitle)
                .setLink(inviteUrl)
                .share()
        actions.add(action)
        trackShare()
        return action
    }

    fun createSystemAction(): ShareAction {
        var action =  ShareAction(activity).setPlatform(Platform.SYSTEM)
                .setText(inviteUrl)
                .share()
        actions.add(action)
        trackShare()
        return action
    }
    /**
     * Every create method runs this after share() returns, so it counts each started share rather
     * than each completed one.
     */
    fun trackShare(){
        DataPointNew.reportShare()
        //adjust
        AdjustHelper.trackSimpleEvent()
    }
}
