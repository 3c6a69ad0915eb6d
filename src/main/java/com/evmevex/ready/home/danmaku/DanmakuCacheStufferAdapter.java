/*
 * Replaces a danmaku's Spanned text with a version that carries the sender's round avatar once the
 * image loads, and clears that text again when resources are released. prepareDrawing builds the
 * image address from headPic and loads it on a ThreadUtil worker. It turns the result into a
 * rounded drawable and, for type 1 messages, rebuilds the text through DanmakuUtil and asks the
 * DanmakuView to redraw that danmaku. releaseResource strips the spans from SpannableStringBuilder
 * text, so the text no longer holds the avatar.
 */
package com.evmevex.ready.home.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.evmevex.ready.R;
import com.evmevex.ready.base.ImageLoadDrawableCallBack;
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil;
import com.evmevex.ready.base.utils.BitMapUtils;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.utils.ThreadUtil;
import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.jsonbean.DanmakuMsg;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.jetbrains.annotations.NotNull;

public class DanmakuCacheStufferAdapter extends BaseCacheStuffer.Proxy {
    private Context context;
    private DanmakuView danmakuView;
    private String TAG = getClass().getSimpleName();

    public DanmakuCacheStufferAdapter(Context context, DanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        // Only Spanned text gets an avatar. A headPic that is empty or gives no full URL leaves
        // the danmaku unchanged.
        if (danmaku.text instanceof Spanned) {
            DanmakuMsg danmakuMsg = (DanmakuMsg) danmaku.e;
            // getFullUrl is called twice: once to check that it gives a non-empty address and once
            // to keep that address. The default suffix is then inserted before the file extension.
            if (!TextUtils.isEmpty(danmakuMsg.headPic) && !TextUtils.isEmpty(RequestUrlUtil.Companion.getFullUrl(danmakuMsg.headPic))) {
                final String imgUrl = RequestUrlUtil.Companion.getFullUrl(danmakuMsg.headPic);
                final String imageUri = ImageUtil.Companion
                        .insertBeforeExtension(imgUrl, ImageUtil.Companion
                        .getDefaultSuffix());
                // The load is synchronous, so it runs inside a ThreadUtil task off the calling
                // thread, and prepareDrawing returns before the image arrives.
                ThreadUtil.Companion.execute(new Runnable() {
                    @Override
                    public void run() {
                        ImageUtil.Companion.loadDrawableSync(imageUri,
                                DpUtil.Companion.dpToPx(30),
                                DpUtil.Companion.dpToPx(30),
                                new ImageLoadDrawableCallBack() {
                                    @Override
                                    public void onLoadFailed() {

                                    }

                                    @Override
                                    public void onLoadSuccess(@NotNull Drawable drawable) {
                                        if (drawable == null) {
                                            return;
                                        }

                                        // This cast requires the loader to return a
                                        // BitmapDrawable, and createThumbnail shrinks the bitmap
                                        // before it is rounded.
                                        Bitmap bitmap = BitMapUtils.createThumbnail(((BitmapDrawable) drawable).getBitmap());
                                        RoundedBitmapDrawable roundedBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);


                                        // 设置圆角半径(这个是为图片本身设置圆角半径, 并不包括在span中)
                                        roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(),
                                                bitmap.getHeight()));
                                        // The corner radius set above is the larger of width and
                                        // height, which is at least half of each side, so the
                                        // corners round fully. These bounds then fix the drawn
                                        // size to DanmakuUtil's icon size, whatever the bitmap's
                                        // size.
                                        roundedBitmapDrawable.setBounds(0,
                                                0,
                                                DanmakuUtil.Companion.getIconSize(),
                                                DanmakuUtil.Companion.getIconSize());
                                        // Only type 1 gets new text; for other types the avatar
                                        // loads and the text stays as it was.
                                        if (danmakuMsg.type == 1) {
                                            SpannableStringBuilder spannable;
                                            // A contentType of 1 shows the message text; any other
                                            // value is treated as voice and formatted from
                                            // voiceLength divided by 1000.
                                            if (danmakuMsg.shoutInfo.contentType == 1) {
                                                spannable = DanmakuUtil.Companion
                                                        .buildIconText(roundedBitmapDrawable,
                                                                danmakuMsg.shoutInfo.getDanmuContent(),
                                                                false);
                                            } else {
                                                //处理语音
                                                String showContent = context.getResources().getString(R.string.chat_voice_length, Math
                                                        .round(danmakuMsg.shoutInfo.voiceLength / 1000));
                                                spannable = DanmakuUtil.Companion
                                                        .buildIconText(roundedBitmapDrawable, showContent,
                                                                true);
                                            }
                                            // invalidateDanmaku asks the view to redraw this
                                            // danmaku with the new text. With no view the text is
                                            // still replaced, but nothing requests a redraw.
                                            danmaku.text = spannable;
                                            if (danmakuView != null) {
                                                danmakuView.invalidateDanmaku(danmaku, false);
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
        }

    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        // Only SpannableStringBuilder text is reset. Clearing the spans first drops the ImageSpan
        // that holds the avatar drawable, and then the text becomes an empty string.
        if (danmaku.text instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = ((SpannableStringBuilder) danmaku.text);
            spannableStringBuilder.clearSpans();
            danmaku.d = null;

            danmaku.text = "";
            if (danmaku.w != null) {
                danmaku.w.b();
            }
        }
    }
}
