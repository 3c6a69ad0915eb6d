/*
 * Shows a floating pill whose width is animated between a collapsed and an expanded size, with an
 * SVGA star animation and a ViewFlipper of award-pool entries that open AwardPoolGameActivity when
 * tapped. Entries arrive in one of two ways: as a batch through setData followed by start, or one
 * at a time through add. Queued entries drive a message loop in handleMessage: dequeue, insert and
 * expand, wait five seconds, collapse and hide, then wait ten seconds before the next. Width
 * changes run on Timer threads, share currentWidth, params and the volatile isAnimation flag, and
 * post layout updates back to the UI thread.
 */
package com.evmevex.ready.base.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmevex.ready.R;
import com.evmevex.ready.awardpool.AwardPoolGameActivity;
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.utils.LogUtils;
import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.chat.GameEmotionPlayer;
import com.evmevex.ready.jsonbean.AwardPoolUnderwayBean;
import com.evmevex.ready.jsonbean.Game;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

import org.jetbrains.annotations.NotNull;

public class HorizontalExpandView extends ConstraintLayout {

    /**
     * Written from Timer threads when a width animation ends, which is why it is volatile; holds
     * STATUS_DEFAULT or STATUS_EXPAND.
     */
    private volatile int currentStatus;
    public static int STATUS_DEFAULT = 0;
    public static int STATUS_EXPAND = 1;
    private SVGAImageView svag_image;
    private ViewFlipper filpper;


    private ConstraintLayout btn_floating_content;
    private ConstraintLayout float_root;
    private int iconResource = 0;
    /**
     * Width in pixels applied to btn_floating_content; starts at minWidth and moves by 16 per
     * Timer tick between minWidth and maxWidth.
     */
    private int currentWidth;
    private int maxWidth;
    /**
     * Replaced in the constructor by the pixel value of 50 dp.
     */
    private int minWidth = 50;
    /**
     * The same LayoutParams object is changed on the Timer thread and reapplied on the UI thread
     * after each tick.
     */
    private ConstraintLayout.LayoutParams params;
    /**
     * True while a width animation runs; fabExpandStatus and fabDefaultStatus check it and retry
     * later, so a new resize waits for the running one.
     */
    private volatile boolean isAnimation;
    private String text;
    private Context context;
    private Handler handler;
    /**
     * Batch entries given to setData; turned into views only when start calls initFlipperView.
     */
    private ArrayList<AwardPoolUnderwayBean> lists=new ArrayList<>();
    /**
     * Pending entries from add; holds at most 10, and offer drops an item once the queue is full.
     */
    private ArrayBlockingQueue<AwardPoolUnderwayBean> counDownActivityQueue = new ArrayBlockingQueue<>(10);
    private Runnable getActivtyRunnable;
    private boolean isExpand;
    private int height;
    private boolean isInit;
    /**
     * True from the first add until the queue is found empty after a hide, so only one message
     * loop runs at a time.
     */
    private boolean isPolling;

    public interface OnAnimationHideFloatListener {
        void animationHideFloatFinish();
    }

    public interface OnAnimationShowFloatListener {
        void animationShowFloatFinish();
    }

    public HorizontalExpandView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HorizontalExpandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The indices passed to the getters are positions in the R.styleable.HorizontalExpandView
        // array, so they must follow its declared order; defaults are 50 dp height, 180 dp
        // maxWidth, expanded, and a placeholder icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalExpandView);
        iconResource = typedArray.getResourceId(1, R.mipmap.icon_placeholder_round);
        text = typedArray.getString(4);
        isExpand = typedArray.getBoolean(2, true);
        maxWidth = typedArray.getDimensionPixelSize(3, DpUtil.Companion.dpToPx(180));
        height = typedArray.getDimensionPixelSize(0, DpUtil.Companion.dpToPx(50));
        typedArray.recycle();
        minWidth = DpUtil.Companion.dpToPx(50);
        // The content always starts at minWidth, so an expanded initial state is reached by
        // animating up from here.
        currentWidth = minWidth;
        init(context);
    }

    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.horizontal_expand_view, null);
        addView(inflate);
        btn_floating_content = inflate.findViewById(R.id.btn_floating_content);
        float_root = inflate.findViewById(R.id.float_root);
        svag_image = inflate.findViewById(R.id.svag_image);
        filpper = inflate.findViewById(R.id.filpper);

        params = (ConstraintLayout.LayoutParams) btn_floating_content.getLayoutParams();
        params.width = minWidth;
        params.height =height;
        btn_floating_content.setLayoutParams(params);

        // With isExpand true, the pill grows from minWidth to maxWidth right after construction;
        // otherwise the shrink timer ends on its first tick, because currentWidth already equals
        // minWidth.
        if (isExpand) {
            currentStatus = STATUS_EXPAND;
            fabExpandStatus(null);
        } else {
            currentStatus = STATUS_DEFAULT;
            fabDefaultStatus(null);
        }
        rotation();
        // Created last; the first resize call above finds isAnimation false, so it never reaches
        // handler.postDelayed while handler is still null.
        handler = new MyHandler(this);
    }

    /**
     * Rebuilds the flipper from lists, setting msgType to 1 so every entry shows the
     * HomePage_Ongoing string instead of its own msg, and appends the rows in list order. An empty
     * list leaves the existing views in place.
     */
    private void initFlipperView() {
        if (lists!=null && lists.size()>0){
            filpper.removeAllViews();
            for (int i=0;i<lists.size();i++){
                AwardPoolUnderwayBean item = lists.get(i);
                item.msgType=1;
                addView(item,-1);

            }
        }
    }

    /**
     * Replaces the contents of lists with the given entries without touching the flipper; start
     * must be called to build views from them.
     */
    public void setData(ArrayList<AwardPoolUnderwayBean> lists){
        clearAll();
        this.lists.addAll(lists);
    }

    /**
     * Builds the views, installs the push-up animations and starts flipping; isInit only records
     * that this has run.
     */
    public void start(){
        initFlipperView();
        setFlipperAnimation();
        isInit = true;
    }

    /**
     * Switches to queued mode: if a batch was loaded, the batch list and all flipper views are
     * dropped first. The item is then queued, and a type 1 message starts the loop only when none
     * is already running.
     */
    public void add(AwardPoolUnderwayBean item,int position){
        if (lists.size()!=0){
            clearAll();
            int childCount = filpper.getChildCount();
            if (childCount >0){
                filpper.removeAllViews();
            }
        }
        counDownActivityQueue.offer(item);
        LogUtils.logError("add  -----"+item.toString());
        if (!isPolling){
            handler.sendEmptyMessage(1);
            isPolling =true;
        }
    }

    /**
     * Inflates one flipper row. The icon is set only when CacheGame has the game. A position of -1
     * appends the row, and any other value inserts it at that index.
     */
    private void addView(AwardPoolUnderwayBean item,int position) {
        View viewListItem = LayoutInflater.from(context).inflate(R.layout.item_flipper, null);
        ImageView iv_cover_icon = viewListItem.findViewById(R.id.iv_cover_icon);
        TextView tv_msg = viewListItem.findViewById(R.id.tv_msg);
        ConstraintLayout filpper_item = viewListItem.findViewById(R.id.filpper_item);
        Game game = CacheGame.Companion.getGame(item.gameId);
        if (game != null) {
            ImageUtil.Companion.displayPlain(RequestUrlUtil.Companion.getSystemResourceUrl(game.getIcon()), iv_cover_icon);
        }
        // A msgType of 0 shows the entry's own message; any other value shows the fixed ongoing
        // string.
        if (item.msgType ==0){
            tv_msg.setText(item.msg);
        }else {
            tv_msg.setText(context.getResources().getString(R.string.HomePage_Ongoing));
        }

        filpper_item.setOnClickListener(v ->{
            Intent intent = new Intent(HorizontalExpandView.this.context, AwardPoolGameActivity.class);
            intent.putExtra("award_pool_item_id", item.aptId);
            HorizontalExpandView.this.context.startActivity(intent);
        } );
        if (position!=-1) {
            filpper.addView(viewListItem,position);
        }else {
            filpper.addView(viewListItem);
        }

        // Flipping is kept only when there are at least two rows to cycle through.
        if (filpper.getChildCount()<2){
            filpper.stopFlipping();
        }

    }
    /**
     * Grows the content on a Timer thread: each 8 ms tick adds 16 px and posts the new width to
     * the UI thread. The first tick that finds currentWidth at or past maxWidth ends it, sets
     * STATUS_EXPAND and calls callback on the Timer thread. For example, from 150 px with maxWidth
     * 540 px it takes 25 growing ticks plus one ending tick, about 200 ms.
     */
    public void fabExpandStatus(OnAnimationShowFloatListener callback) {
        LogUtils.logInfo("fabExpandStatus isAnimation==" + isAnimation);
        LogUtils.logInfo("fabExpandStatus currentStatus==" + currentStatus);
        // A call made while a width animation runs is retried until that animation has ended.
        if (isAnimation) {
            handler.postDelayed(() -> fabExpandStatus(callback), 8);
            return;
        }
        isAnimation = true;
        // Each call makes a new Timer, which its own task cancels when the target is reached.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (currentWidth < maxWidth) {
                    isAnimation = true;
                    currentWidth += 16;
                    params.width = currentWidth;
                    // Layout params must be applied on the UI thread, hence the post from the
                    // Timer thread.
                    btn_floating_content.post(() -> btn_floating_content.setLayoutParams(params));
                } else {
                    isAnimation = false;
                    timer.cancel();
                    currentStatus = STATUS_EXPAND;
                    if (callback != null) {
                        callback.animationShowFloatFinish();
                    }
                }
            }
        }, 0, 8);
    }

    /**
     * Mirror of fabExpandStatus: shrinks by 16 px per 8 ms tick until currentWidth is at or below
     * minWidth, then sets STATUS_DEFAULT and calls callback on the Timer thread; while another
     * resize runs it retries through handler.
     */
    public void fabDefaultStatus(OnAnimationHideFloatListener callback) {
        LogUtils.logInfo("fabDefaultStatus isAnimation==" + isAnimation);
        LogUtils.logInfo("fabDefaultStatus currentStatus==" + currentStatus);
        if (isAnimation) {
            handler.postDelayed(() -> fabDefaultStatus(callback), 8);
            return;
        }
        isAnimation = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (currentWidth > minWidth) {
                    isAnimation = true;
                    currentWidth -= 16;
                    params.width = currentWidth;
                    btn_floating_content.post(() -> btn_floating_content.setLayoutParams(params));
                } else {
                    isAnimation = false;
                    timer.cancel();
                    currentStatus = STATUS_DEFAULT;
                    if (callback != null) {
                        callback.animationHideFloatFinish();
                    }
                }

            }
        }, 0, 8);

    }

    /**
     * Collapses first, then hides float_root and notifies listener; the post moves the visibility
     * change off the Timer thread that delivers the collapse callback.
     */
    public void animationHideFloat(OnAnimationHideFloatListener listener) {
        LogUtils.logInfo("animationHideFloat==");
        fabDefaultStatus(() -> float_root.post(() -> {
            float_root.setVisibility(GONE);
            if (listener != null) {
                listener.animationHideFloatFinish();
            }
        }));
    }

    /**
     * Expands first and only then makes float_root visible, again posting from the Timer thread.
     */
    public void animationShowFloat(OnAnimationShowFloatListener listener) {
        LogUtils.logInfo("animationShowFloat==");
        fabExpandStatus(() -> float_root.post(() -> {
            float_root.setVisibility(VISIBLE);
            if (listener != null) {
                listener.animationShowFloatFinish();
            }
        }));
    }

    private void rotation() {
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        playSvga();
    }

    /**
     * Installs the push-up in and out animations and starts flipping, then stops again when fewer
     * than two rows exist; addView repeats the same check as rows arrive.
     */
    private void setFlipperAnimation() {
        Animation push_up_in = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
        Animation push_up_out = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        filpper.setInAnimation(push_up_in);
        filpper.setOutAnimation(push_up_out);
        filpper.startFlipping();
        if (filpper.getChildCount()<2){
            filpper.stopFlipping();
        }
    }

    /**
     * Loads the home_suspend_star.svga asset through the shared parser; on success it wraps the
     * entity in an SVGADrawable and starts playback on svag_image.
     */
    private void playSvga() {
        GameEmotionPlayer.Companion.getOrCreateParser().a("home_suspend_star.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                svag_image.setImageDrawable(drawable);
                svag_image.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Clears only the batch list; the flipper views stay until a caller removes them.
     */
    private void clearAll(){
        lists.clear();
    }
    /**
     * getChildAt returns null for an index outside the children, so an out-of-range index is
     * ignored.
     */
    public void removeFilpperAt(int index){
        if (this.filpper != null && this.filpper.getChildAt(index)!=null){
            filpper.removeViewAt(index);
        }

    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive; messages that arrive
     * after the view is collected are dropped.
     */
    static class MyHandler extends Handler{
        WeakReference<HorizontalExpandView> viewRef;

        MyHandler(HorizontalExpandView view){
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HorizontalExpandView view = viewRef.get();
            if (view!= null){
                view.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the queue display loop. Message 1 dequeues one entry and sends it as a parcelable in
     * message 2. Message 2 inserts it at the top of the flipper, expands, and schedules 3 five
     * seconds after the expansion ends. Message 3 collapses, hides and empties the flipper. It
     * then either schedules 1 after ten seconds or clears isPolling, so the next add restarts the
     * loop. Each entry thus stays on screen for about five seconds, with a ten-second gap before
     * the next.
     */
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                if (counDownActivityQueue.size()>0){
                    //出队
                    AwardPoolUnderwayBean activityBean = counDownActivityQueue.poll();
                    if (activityBean!=null){
                        LogUtils.logError("get -----"+activityBean.toString());
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("award_item", activityBean);
                        message.setData(bundle);
                        message.what=2;
                        handler.sendMessage(message);
                    }
                }
                break;
            case 2:
                AwardPoolUnderwayBean item = msg.getData().getParcelable("award_item");
                if (item!=null){
                    LogUtils.logError("show -----"+item.toString());
                    addView(item,0);
                    animationShowFloat(() ->{
                        // This callback runs on the UI thread through float_root.post, and the
                        // five-second delay counts from the end of the expansion.
                        handler.sendEmptyMessageDelayed(3,1000*5);
                    });

                }
                break;
            case 3:
                animationHideFloat(() -> {
                    LogUtils.logError("remove -----");
                    // The views are cleared only after the hide, so the old row stays visible
                    // while the pill collapses.
                    filpper.removeAllViews();
                    if (counDownActivityQueue.size()>0){
                        handler.sendEmptyMessageDelayed(1,10000);
                    }else {
                        isPolling =false;
                    }
                });
                break;
        }
    }
}
