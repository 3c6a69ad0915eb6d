/*
 * Paints a rounded, gradient-filled background behind each danmaku and draws no text outline,
 * choosing colours from the DanmakuMsg carried in danmaku.e. The constructor resolves the colour
 * resources and converts padding and radius from dp to pixels once. drawBackground then reuses one
 * shared paint and sets a new shader on every call, so no colour carries over from one danmaku to
 * the next.
 */
package com.evmevex.ready.home.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.jsonbean.DanmakuMsg;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

class BackgroundCacheStuffer extends SpannedCacheStuffer {
    /**
     * paddingPx and radiusPx start as dp values and are overwritten with pixels in the
     * constructor; for example, 7 dp becomes 21 px where dpToPx scales by 3.
     */
    private int paddingPx = 7;
    private int radiusPx = 15;
    private int cornerInsetPx = 40;
    /**
     * One Paint is shared by all drawBackground calls, which set anti-aliasing and the shader
     * again each time.
     */
    final Paint paint = new Paint();

    private Context context;


    int colorWhite;
    int colorBlueStart;
    int colorBlueEnd;
    int colorRedStart;
    int colorRedEnd;
    int colorGreenStart;
    int colorGreenEnd;

    public BackgroundCacheStuffer(Context context) {
        this.context = context;
        colorWhite = context.getResources().getColor(R.color.white);
        colorBlueStart = context.getResources().getColor(R.color.blue_536bff);
        colorBlueEnd = context.getResources().getColor(R.color.blue_61e8fa);
        colorRedStart = context.getResources().getColor(R.color.red_ff5353);
        colorRedEnd = context.getResources().getColor(R.color.red_e261fa);
        colorGreenStart = context.getResources().getColor(R.color.green_71ff56);
        colorGreenEnd = context.getResources().getColor(R.color.green_2ee77f);


        this.paddingPx = DpUtil.Companion.dpToPx(paddingPx);
        this.radiusPx = DpUtil.Companion.dpToPx(radiusPx);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorker) {
        // The value is assigned before super.measure, so the parent's measurement already sees it.
        danmaku.m = DpUtil.Companion.dpToPx(10);             //给每个弹幕设置左右边距为10dp宽
        super.measure(danmaku, paint, fromWorker);
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // 不绘制描边
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        paint.setAntiAlias(true);
        Shader shader = null;
        // This cast requires every danmaku drawn here to carry a DanmakuMsg in e; any other object
        // throws ClassCastException.
        DanmakuMsg danmakuMsg = (DanmakuMsg) danmaku.e;
        // Colours by type: 1 is blue for the signed-in user's own message and white for others, 2
        // is white, 3 is red when rankingInfo.showType is 1 and white otherwise, 4 is green and 5
        // is red. Any other type leaves the shader null.
        if (danmakuMsg.type == 1) {
            // The ids are compared as strings, so the numeric shoutInfo.userId goes through
            // String.valueOf first.
            if (TextUtils.equals(Ready.Companion.getInstance().getUser().getUserId(),
                    String.valueOf(danmakuMsg.shoutInfo.userId))) {
                // Each gradient runs from the canvas origin, not from the rectangle's corner, to
                // the rectangle's inner far corner, and CLAMP holds the end colours beyond that
                // span. The white cases use equal start and end colours, which gives a solid fill.
                shader = new LinearGradient(0,
                        0,
                        left + danmaku.o - paddingPx,
                        top + danmaku.p - paddingPx,
                        colorBlueStart,
                        colorBlueEnd,
                        Shader.TileMode.CLAMP);
            } else {
                shader = new LinearGradient(0,
                        0,
                        left + danmaku.o - paddingPx,
                        top + danmaku.p - paddingPx,
                        colorWhite,
                        colorWhite,
                        Shader.TileMode.CLAMP);
            }
        } else if (danmakuMsg.type == 2) {
            shader = new LinearGradient(0,
                    0,
                    left + danmaku.o - paddingPx,
                    top + danmaku.p - paddingPx,
                    colorWhite,
                    colorWhite,
                    Shader.TileMode.CLAMP);
        } else if (danmakuMsg.type == 3) {
            if (danmakuMsg.rankingInfo.showType == 0) {
                shader = new LinearGradient(0,
                        0,
                        left + danmaku.o - paddingPx,
                        top + danmaku.p - paddingPx,
                        colorWhite,
                        colorWhite,
                        Shader.TileMode.CLAMP);
            } else if (danmakuMsg.rankingInfo.showType == 1) {
                shader = new LinearGradient(0,
                        0,
                        left + danmaku.o - paddingPx,
                        top + danmaku.p - paddingPx,
                        colorRedStart,
                        colorRedEnd,
                        Shader.TileMode.CLAMP);
            } else {
                shader = new LinearGradient(0,
                        0,
                        left + danmaku.o - paddingPx,
                        top + danmaku.p - paddingPx,
                        colorWhite,
                        colorWhite,
                        Shader.TileMode.CLAMP);
            }
        } else if (danmakuMsg.type == 4) {
            shader = new LinearGradient(0,
                    0,
                    left + danmaku.o - paddingPx,
                    top + danmaku.p - paddingPx,
                    colorGreenStart,
                    colorGreenEnd,
                    Shader.TileMode.CLAMP);
        } else if(danmakuMsg.type == 5){
            shader = new LinearGradient(0,
                    0,
                    left + danmaku.o - paddingPx,
                    top + danmaku.p - paddingPx,
                    colorRedStart,
                    colorRedEnd,
                    Shader.TileMode.CLAMP);
        }

        // A null shader clears the one set by the previous call, so unknown types draw in the
        // paint's plain colour.
        paint.setShader(shader);

        // Every side is inset by paddingPx except the right, which is pushed back out by 6 raw
        // pixels. With left 0, danmaku.o 200 and paddingPx 21, the rectangle spans 21 to 185.
        RectF rectF = new RectF(left + paddingPx, top + paddingPx, left + danmaku.o - paddingPx + 6, top + danmaku.p - paddingPx);
        canvas.drawRoundRect(rectF, this.radiusPx, this.radiusPx, paint);
    }

}
