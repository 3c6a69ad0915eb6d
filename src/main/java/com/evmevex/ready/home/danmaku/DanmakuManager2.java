/*
 * Shows shout, ranking, award-pool and arena messages as scrolling danmaku over a DanmakuView, and
 * keeps replaying recent ones. New messages enter through recordMessage, which stores them in a
 * history list capped at 200 and displays them at once. A Handler loop begun by start() polls a
 * PriorityBlockingQueue that is refilled from that list, and reschedules itself every 1–5 seconds.
 * Each message goes through loadAvatarAndShow, which fetches or substitutes an avatar, and then
 * fillDanmaku, which builds the icon-and-text span for the message type and adds the item to the
 * view. Nothing is shown until setDanmakuList has been called; pause, resume, stop and release
 * cancel or restart the loop.
 */
package com.evmevex.ready.home.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.evmevex.ready.R;
import com.evmevex.ready.Ready;
import com.evmevex.ready.base.ImageLoadDrawableCallBack;
import com.evmevex.ready.base.baseRequest.nav.ExchangeRateUtil;
import com.evmevex.ready.base.baseRequest.nav.RequestUrlUtil;
import com.evmevex.ready.base.cache.CacheGame;
import com.evmevex.ready.base.utils.BitMapUtils;
import com.evmevex.ready.base.utils.DpUtil;
import com.evmevex.ready.base.utils.LogUtils;
import com.evmevex.ready.base.utils.Logger;
import com.evmevex.ready.base.utils.ThreadUtil;
import com.evmevex.ready.base.utils.image.ImageUtil;
import com.evmevex.ready.jsonbean.DanmakuMsg;
import com.evmevex.ready.jsonbean.Game;
import com.evmevex.ready.jsonbean.GlobalNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.jetbrains.annotations.NotNull;

/**
 * dispatchMessage ---> showDanmaku --->loadAvatarAndShow
 * --->fillDanmaku
 */

// 世界召唤弹幕v2
public class DanmakuManager2 {
  private final String tag = getClass().getSimpleName();
  /**
   * Stored under key 1 in the max-lines map that initDanmaku hands to the danmaku context.
   */
  private final int maxLines = 15;    //最大显示行数
  /**
   * Replay queue. Poll order follows the queue's priority ordering of DanmakuMsg values, not the
   * order of danmakuList. It is only refilled when empty, by copying the whole history list.
   */
  private PriorityBlockingQueue<DanmakuMsg> pendingQueue = null;
  /**
   * History of shown messages that the replay loop cycles through. After setDanmakuList this is
   * the caller's own list object, so recordMessage and stop change the caller's list too.
   */
  private ArrayList<DanmakuMsg> danmakuList = null;

  /**
   * Message codes for MyHandler. whatDisplay shows one item, or a burst, and reschedules itself;
   * whatPause cancels any pending whatDisplay.
   */
  private final int whatDisplay = 1;
  private final int whatPause = 2;
  /**
   * Example: with 21 stored messages each display tick shows up to 5 queued items, while with 20
   * or fewer it shows at most one.
   */
  private final int queueThreshold = 20;//发消息切换成队列，当列表中的数据大于此值，则从队列中取

  private DanmakuView danmakuView;
  private Context context;
  private MyHandler handler;
  private IDanmakuView.OnDanmakuClickListener clickListener;
  private DanmakuContext danmakuContext;
  private BaseDanmakuParser parser;
  /**
   * Gate for dispatchMessage. It is set only by setDanmakuList, and stop does not reset it.
   */
  private boolean listReady = false; //弹幕列表初始化完毕标志

  /**
   * These four start as dp values and become pixels in scaleDimens. fillDanmaku reads them as
   * pixels.
   */
  private float textSize = 12;
  private int padding = 8;//用来间隔后面的自带的图片
  private int lineSpacing = 7;
  private int textPadding = 11; // 文字和头像距离
  /**
   * Passed as format arguments into the ranking and award resource strings built in fillDanmaku
   * and the text helpers.
   */
  private String trophyEmoji = "\uD83C\uDFC6";
  private String crownEmoji = "\uD83D\uDC51";
  private String moneyEmoji = "\uD83D\uDCB0";

  //国家信息
  private Map<String, String> nations;

  /**
   * Tracks whether pause() last took effect, so repeated pause or resume calls do nothing.
   */
  private boolean paused;
  //用户默认头像
  private Bitmap placeholderBitmap;


  /**
   * Must be built on a thread with a Looper, because MyHandler is created with the no-argument
   * Handler constructor, which binds to the current thread's looper.
   */
  public DanmakuManager2(Context context, @NonNull DanmakuView danmakuView, IDanmakuView.OnDanmakuClickListener clickListener) {
    this.danmakuView = danmakuView;
    this.context = context;
    this.clickListener = clickListener;

    // Runs before initDanmaku and before any fillDanmaku call, so padding, spacing and text size
    // are already in pixels when used.
    this.scaleDimens(context);
    danmakuList = new ArrayList<>();
    pendingQueue = new PriorityBlockingQueue<>();
    handler = new MyHandler();
    // context and danmakuView must already be assigned here, because the cache stuffers and
    // view.prepare use them.
    initDanmaku();
    GlobalNav globalNav = Ready.Companion.getInstance().getGlobalNav();
    if (globalNav != null) {
      nations = globalNav.nations;
    }
    //用户默认头像
    placeholderBitmap = BitMapUtils.createThumbnail(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_placeholder_round));
  }

  /**
   * Converts in place, so it must run only once. A second call would scale values that are already
   * pixels, for example 8dp to 24px and then again.
   */
  private void scaleDimens(Context context) {
    padding = DpUtil.Companion.dp2px(padding);
    lineSpacing = DpUtil.Companion.dp2px(lineSpacing);
    textPadding = DpUtil.Companion.dp2px(textPadding);
    textSize = DpUtil.Companion.dp2px(textSize);
  }


  /**
   * this is used to refill the queue
   */
  private void refillQueue() {
    // An empty or null history leaves the queue as it is, so the replay loop simply shows nothing
    // on that tick.
    if (danmakuList != null && !danmakuList.isEmpty()) {
      // Locked on this, like the poll loop in showQueued, so a refill does not interleave with
      // polls made under that lock.
      synchronized (this) {
        // The whole list is copied only into an empty queue. A partly drained queue is never
        // topped up, which avoids duplicates within one cycle.
        if (pendingQueue.size() == 0) {
          pendingQueue.clear();
          pendingQueue.addAll(danmakuList);
        }
      }
    }
  }

  /**
   * 初始化弹幕配置
   */
  private void initDanmaku() {
    //设置最多显示行数
    HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
    maxLinesPair.put(1, maxLines); // 滚动弹幕最大显示行数

    //设定是否禁止重叠
    HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
    overlappingEnablePair.put(1, true);//右边滚动弹幕是否禁止重叠
    overlappingEnablePair.put(5, true);//顶部弹幕是否禁止重叠

    //初始化弹幕配置对象
    danmakuContext = DanmakuContext.a();
    danmakuContext.a(2, new float[]{10})
        .a(false)
        .c(1.2f)//移动速度
        .b(1.2f)
        .a(new BackgroundCacheStuffer(context),
                       new DanmakuCacheStufferAdapter(context, danmakuView))
        .a(maxLinesPair)
        .b(overlappingEnablePair)
        .a(DpUtil.Companion.dp2px(10));
    //初始化弹幕解析器
    if (parser == null) {
      // Parser whose override returns a fresh, empty Danmakus collection each time it is called;
      // every item shown reaches the view later through addDanmaku.
      parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus b() {
          return createDanmakus();
        }

        protected Danmakus createDanmakus() {
          return new Danmakus();
        }
      };
    }
    //初始化配置
    danmakuView.prepare(parser, danmakuContext);
    //是否启用缓存
    danmakuView.enableDanmakuDrawingCache(true);
    //添加点击弹幕监听事件
    danmakuView.setOnDanmakuClickListener(clickListener);

    // 设置回调函数，准备好了才start
    if (danmakuView != null) {
      // The view is started only from inside this callback; start() itself only shows the view and
      // kicks the handler loop.
      danmakuView.setCallback(new DrawHandler.Callback() {

        @Override
        public void a() {
          Logger.Companion.log(tag, "drawingFinished:");
        }

        @Override
        public void b() {
          danmakuView.start();
        }

        @Override
        public void a(DanmakuTimer timer) {
        }

        @Override
        public void a(BaseDanmaku danmaku) {
        }
      });
    }
  }

  /**
   * 开始弹幕
   */
  public void start() {
    // Shows the view, seeds the replay queue from the history and posts an immediate whatDisplay.
    // From there the handler keeps rescheduling itself.
    if (danmakuView != null) {
      danmakuView.show();
    }
    refillQueue();
    handler.sendEmptyMessage(whatDisplay);
    LogUtils.logInfo("startDanmaku:");
  }

  /**
   * 停止弹幕
   */
  public void stop() {
    // Besides hiding and clearing the view, this cancels the display loop and empties both the
    // queue and the history list. listReady stays true, so recordMessage still displays new
    // messages afterwards.
    if (danmakuView != null) {
      danmakuView.hide();
      danmakuView.clearDanmakusOnScreen();
      danmakuView.clear();
    }
    pendingQueue.clear();
    handler.removeMessages(whatDisplay);
    danmakuList.clear();
    pendingQueue.clear();
    LogUtils.logInfo("stopDanmaku:");
  }

  /**
   * 传入弹幕列表
   */
  public void setDanmakuList(ArrayList<DanmakuMsg> list) {
    // Adopts the given list as the history, with no copy made, and opens the listReady gate so
    // that messages start being displayed.
    listReady = true;
    if (listReady) {
      danmakuList = list;
    }
  }

  /**
   * 把弹幕放到弹幕列表中去
   */
  public void sendDanmaku(@NonNull DanmakuMsg msg) {
    dispatchMessage(msg);
  }

  /**
   * 把弹幕显示在屏幕并加入到列表中去
   */
  public void recordMessage(@NonNull DanmakuMsg msg) {
    // Keeps the history at 200 or fewer: the oldest entry is dropped before a possible add, so at
    // 200 it goes 200 → 199 → 200.
    if (danmakuList.size() >= 200) {
      danmakuList.remove(0);
    }
    // Ranking messages with showType 1 and all type 5 (arena HQ) messages are displayed once but
    // never stored, so the replay loop never repeats them.
    if ((msg.type != 3 || msg.rankingInfo == null || msg.rankingInfo.showType != 1) && msg.type != 5) {
      danmakuList.add(msg);
    }
    // Seeds the queue as soon as the history passes the threshold, so the next tick can take the
    // burst path in MyHandler.
    if (danmakuList.size() > queueThreshold && pendingQueue.size() == 0) {
      refillQueue();
    }
    // Display goes through dispatchMessage, so nothing is shown if setDanmakuList was never
    // called.
    sendDanmaku(msg);
  }

  /**
   * 把弹幕消息放到handler中去处理
   */
  private void dispatchMessage(@NonNull DanmakuMsg msg) {
    // Messages arriving before setDanmakuList are dropped rather than buffered.
    if (listReady) {
      showDanmaku(msg);
    }
  }

  /**
   * 延迟处理行为
   */
  private void scheduleNext() {
    // Uniform in [1000, 5000) ms. For example, Math.random() = 0.5 gives 1000 + 0.5 × 4000 = 3000
    // ms.
    int delay = (int) (1000 + Math.random() * (5000 - 1000));
    handler.sendEmptyMessageDelayed(whatDisplay, delay);
  }

  /**
   * 恢复弹幕处理
   */
  public void resume() {
    if (danmakuView != null) {
      LogUtils.logInfo("mDanmakuView.isPrepared() ==" + danmakuView.isPrepared());
      LogUtils.logInfo("mDanmakuView.isPaused() ==" + danmakuView.isPaused());
    }
    // Acts only after a successful pause(), and only once the view is prepared.
    if (danmakuView != null && danmakuView.isPrepared() && paused) {
      danmakuView.resume();
      // A whatPause still queued would otherwise run after the restart and cancel the new display
      // loop. The old display messages are removed so only one loop runs.
      handler.removeMessages(whatPause);
      handler.removeMessages(whatDisplay);
      handler.sendEmptyMessage(whatDisplay);
      LogUtils.logInfo("onResume:");
      paused = false;
    }
  }

  /**
   * 暂停弹幕处理
   */
  public void pause() {
    LogUtils.logInfo("onPause:");
    if (danmakuView != null) {
      LogUtils.logInfo("mDanmakuView.isPrepared() ==" + danmakuView.isPrepared());
      LogUtils.logInfo("mDanmakuView.isPaused() ==" + danmakuView.isPaused());
    }
    // The whatPause message removes pending display ticks when the handler processes it, not right
    // here.
    if (danmakuView != null && danmakuView.isPrepared() && !paused) {
      danmakuView.pause();
      handler.sendEmptyMessage(whatPause);
      LogUtils.logInfo("onPause 执行");
      paused = true;
    }
  }

  /**
   * 释放引用，清理内存
   */
  public void release() {
    // stop() runs first, while danmakuView is still set. Afterwards danmakuView is null, so any
    // later fillDanmaku returns early and start only refills and posts.
    stop();
    if (danmakuView != null) {
      //显示释放
      danmakuView.release();
      danmakuView = null;
    }
    // The placeholder is recycled here, yet loadAvatarAndShow and fillDanmaku still use it, so the
    // manager should not show messages after release.
    placeholderBitmap.recycle();
  }

  // 弹幕显示回调
  class MyHandler extends Handler {
    /**
     * Runs on the looper of the thread that built the manager, so queue polling and showDanmaku
     * calls from here happen on that thread.
     */
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        case whatDisplay:
          Logger.Companion.log(tag, "WHAT_DISPLAY_SINGLE_DANMAKU:");
          // Checks the history size, not the queue size. With a long history, each tick shows up
          // to 5 queued items via showQueued.
          if (danmakuList.size() > queueThreshold) { // when over threshold, get from queue.
            showQueued();
          } else {
            LogUtils.logInfo("mQueue size " + pendingQueue.size());
            LogUtils.logInfo("danmakuLists size " + danmakuList.size());
            // The short-history path polls one item and does not refill, so once the queue drains
            // it stays empty until start or recordMessage refills it.
            if (pendingQueue.size() > 0) {
              DanmakuMsg poll = pendingQueue.poll();
              showDanmaku(poll);
            }
          }
          // Rescheduled on every tick, even when nothing was shown. Only stop, pause or resume
          // clearing whatDisplay ends the loop.
          scheduleNext();
          break;

        case whatPause:
          LogUtils.logInfo("WHAT_DANMAKU_PAUSE:");
          // Clears pending display ticks, so the loop stays stopped until resume posts a new one.
          handler.removeMessages(whatDisplay);
          break;
      }
    }
  }

  //show danmaku
  public void showQueued() {
    // Takes the smaller of the queue size and 5. A queue of 3 gives 3 iterations; a queue of 12
    // gives 5.
    int size = pendingQueue != null && pendingQueue.size() <= 5 ? pendingQueue.size() : 5;//避免数组越界
    for (int i = 0; i < size; i++) {
      synchronized (this) {
        DanmakuMsg msg = pendingQueue.poll();
        showDanmaku(msg);
        // Refills as soon as the queue drains mid-burst, so the rest of the burst continues from a
        // fresh copy of the history.
        if (pendingQueue.size() == 0) {
          refillQueue();
        }
      }
    }
  }

  /**
   * 显示弹幕
   *
   * @param msg msg
   */
  public void showDanmaku(DanmakuMsg msg) {
    // The avatar may be fetched inside a Runnable handed to ThreadUtil, so the item can be added
    // after this method returns.
    loadAvatarAndShow(msg);
  }

  /**
   * 下载头像并显示弹幕．依赖于fillDanmaku
   */
  public void loadAvatarAndShow(DanmakuMsg msg) {
    // A new BaseDanmaku is taken from the context for each message. A null result, or a null msg
    // (for example from polling an empty queue), ends the method with nothing shown.
    BaseDanmaku danmaku = danmakuContext.t.a(1);

    if (danmaku == null || msg == null) return;
    // Uses a remote avatar only when both headPic and its full URL are non-empty; otherwise the
    // placeholder is used straight away.
    if (!TextUtils.isEmpty(msg.headPic) && !TextUtils.isEmpty(RequestUrlUtil.Companion.getFullUrl(msg.headPic))) {
      String avatarUrl = RequestUrlUtil.Companion.getFullUrl(msg.headPic);
      ThreadUtil.Companion.execute(new Runnable() {
        @Override
        public void run() {

              // The URL gets the default suffix inserted before its extension, and the image is
              // requested at 30dp square.
              String url = ImageUtil.Companion.insertBeforeExtension(avatarUrl, ImageUtil.Companion.getDefaultSuffix());
              ImageUtil.Companion.loadDrawableSync(url, DpUtil.Companion.dp2px(30),
                      DpUtil.Companion.dp2px(30), new ImageLoadDrawableCallBack() {
                @Override
                public void onLoadSuccess(@NotNull Drawable drawable) {
                  // Assumes the loaded drawable is a BitmapDrawable. Any other drawable type would
                  // throw inside this callback, outside fillDanmaku's try.
                  Bitmap bitmap = BitMapUtils.createThumbnail(((BitmapDrawable) drawable).getBitmap());
                  fillDanmaku(danmaku, msg, bitmap);
                }

                @Override
                public void onLoadFailed() {
                  LogUtils.logInfo("onLoadFailed");
                  // Failed loads still display the message, using the placeholder avatar.
                  fillDanmaku(danmaku, msg, placeholderBitmap);
                }
              });
        }

      });

    } else {
      fillDanmaku(danmaku, msg, placeholderBitmap);
    }
  }


  /**
   * 弹幕生成处理
   */
  private void fillDanmaku(BaseDanmaku danmaku, DanmakuMsg msg, Bitmap bitmap) {
    try {
      // Avatar callbacks may arrive after release() has nulled the view; this check turns them
      // into no-ops.
      if (null == danmakuView) {
        return;
      }
      danmaku.a(msg);//设置附加数据
      //draw common elements
      SpannableStringBuilder builder = null;
      if (bitmap == null) {
        //placeholder
        bitmap = placeholderBitmap;
      }
      RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
      // A radius of the larger side exceeds half of either side, so a square thumbnail is drawn as
      // a circle.
      roundedBitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()));
      roundedBitmapDrawable.setBounds(0, 0, DanmakuUtil.Companion.getIconSize(), DanmakuUtil.Companion.getIconSize());

      //draw special elements
      switch (msg.type) {
        case 1: // shout
          DanmakuMsg.ShoutInfoBean shoutInfo = msg.shoutInfo;
          if (shoutInfo == null) {
            return;
          }
          // contentType 1 shows the text content; any other value is treated as voice and shows
          // its length in seconds.
          if (shoutInfo.contentType == 1) {
            builder = DanmakuUtil.Companion.buildIconText(roundedBitmapDrawable, shoutInfo.getDanmuContent(), false);
          } else {
            // voiceLength is divided by 1000 to give seconds for the voice-length string.
            String length = context.getResources().getString(R.string.chat_voice_length, Math.round(shoutInfo.voiceLength / 1000));
            builder = DanmakuUtil.Companion.buildIconText(roundedBitmapDrawable, length, true);
          }
          // The current user's own shouts get 0xFFFFFFFF; everyone else's get the gray resource
          // color.
          if (TextUtils.equals(Ready.Companion.getInstance().getUser().getUserId(), shoutInfo.userId)) {
            danmaku.f = 0xFFFFFFFF;
          } else {
            danmaku.f = context.getResources().getColor(R.color.gray_4d545c);
          }
          break;

        case 2:
          danmaku.f = context.getResources().getColor(R.color.gray_4d545c);
          break;

        case 3: // ranking
          DanmakuMsg.RankingInfoBean rankingInfo = msg.rankingInfo;
          if (rankingInfo == null) {
            return;
          }
          String content = "";
          // showType 0 is a normal ranking line, 1 is a first-place announcement and 2 is a
          // win-streak line. Any other value drops the message.
          switch (rankingInfo.showType) {
            case 0:
              danmaku.f = context.getResources().getColor(R.color.gray_4d545c);
              content = rankingText(msg);
              break;
            case 1:
              danmaku.f = 0xFFFFFFFF;
              // Only ranking types 100 (arena) and 201 (fortune) have first-place text; other
              // types drop the message.
              if (rankingInfo.rankingType == 100) {
                content = arenaFirstText(msg);
              } else if (rankingInfo.rankingType == 201) {
                content = fortuneFirstText(msg);
              } else {
                return;
              }
              break;
            case 2:
              danmaku.f = context.getResources().getColor(R.color.gray_4d545c);
              Game game = CacheGame.Companion.getGame(rankingInfo.gameId);
              if (game == null) {
                return;
              }
              // Only rank 3 has a string here. For example, rank 5 with a cached game still
              // returns with nothing shown.
              if (rankingInfo.rank == 3) {
                content = context.getResources().getString(R.string.WorldCallPage_ExtendedWinning3Games, game.getNameByCode());
              } else {
                return;
              }
              break;
            default:
              return;
          }
          builder = DanmakuUtil.Companion.buildIconText(roundedBitmapDrawable, content, false);
          break;

        case 4: // award pool
          DanmakuMsg.AwardPoolReceiveAwardBean awardPoolReceiveAward = msg.awardPoolReceiveAward;
          if (awardPoolReceiveAward == null) return;
          danmaku.f = 0xFFFFFFFF;

          String formatText = "";
          Game game = CacheGame.Companion.getGame(awardPoolReceiveAward.gameId);
          if (game != null) {
            Double awardAmount;
            // awardType 0 converts coins to local currency; any other value converts diamonds. The
            // Double is printed with String.valueOf, for example "12.5".
            if (awardPoolReceiveAward.awardType == 0) {
              awardAmount = ExchangeRateUtil.Companion.coinsToLocalCurrency(awardPoolReceiveAward.awardAmount);
            } else {
              awardAmount = ExchangeRateUtil.Companion.diamondsToLocalCurrency(awardPoolReceiveAward.awardAmount);
            }
            // Format arguments in order: crown, nickname, game name, trophy, amount.
            formatText = context.getResources().getString(R.string.RewardResultPage_BarrageMessage, crownEmoji, awardPoolReceiveAward.nickname,
                                                          game.getNameByCode(), trophyEmoji, String.valueOf(awardAmount));
            builder = DanmakuUtil.Companion.buildIconText(roundedBitmapDrawable, formatText, false);
          }
          break;
        case 5: // arena hq
          DanmakuMsg.HqMsgBean hqMsg = msg.hqMsg;
          if (hqMsg == null) return;
          danmaku.f = 0xFFFFFFFF;
          String contentText = "";
          Game game1 = CacheGame.Companion.getGame(hqMsg.gameId);
          if (game1 != null) {
            if (hqMsg.awardType == 0) {
              contentText = context.getResources().getString(R.string.BarragePage_TopArenaGold, hqMsg.nickname, game1.getNameByCode(),
                                                             String.valueOf(hqMsg.awardAmount));
            } else {
              contentText = context.getResources().getString(R.string.BarragePage_TopArenaDiamond, hqMsg.nickname, game1.getNameByCode(),
                                                             String.valueOf(hqMsg.awardAmount));
            }
            builder = DanmakuUtil.Companion.buildIconText(roundedBitmapDrawable, contentText, false);
          }
          break;
        default:
          return;
      }
      // Branches that set no text end here. For example, type 4 or 5 whose game is not in
      // CacheGame, or a helper that returned "" for an unknown period, add nothing.
      if (builder == null || builder.length() == 0) return;

      danmaku.text = builder;  //设置弹幕的文本显示

      danmaku.m = padding;          //设置弹幕内边距
      danmaku.n = 0;

      danmaku.x = false;//是否可重叠
      // Example: at current time 10000 the value is 10500 plus 0–1999, that is 10500–12499, so
      // items added together are staggered.
      danmaku.d(danmakuView.getCurrentTime() + 500 + (int) (Math.random() * 2000));//弹幕出现时间
      danmaku.k = textSize;  //设置弹幕字体大小
      danmaku.i = 0;//边框颜色
      //添加弹幕到队列中并显示
      danmakuView.addDanmaku(danmaku);
    } catch (Exception e) {
      // Any exception, including a null field inside msg or a missing resource, drops this one
      // message and only its text is logged.
      LogUtils.logError(e.getMessage());
    }
  }

  /**
   * rankingPeriod 1 is daily and 2 is weekly; scope 1 uses the global string, any other scope uses
   * the nation string. Other periods return "", which fillDanmaku then drops.
   */
  public String arenaFirstText(DanmakuMsg msg) {
    String text = "";
    switch (msg.rankingInfo.rankingPeriod) {
      case 1: // daily
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_DailyArenaGlobalFirst, crownEmoji);
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_DailyArenaFirst, crownEmoji, getNationName(msg.battlefield));
        }
        break;
      case 2: // weekly
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_WeeklyArenaGlobalFirst, crownEmoji);
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_WeeklyArenaFirst, crownEmoji, getNationName(msg.battlefield));
        }
        break;
      default:
        break;
    }
    return text;
  }

  /**
   * Same period and scope rules as arenaFirstText, using the fortune strings.
   */
  public String fortuneFirstText(DanmakuMsg msg) {
    String text = "";
    switch (msg.rankingInfo.rankingPeriod) {
      case 1: // daily
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_DailyFortuneGlobalFirst, crownEmoji);
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_DailyFortuneFirst, crownEmoji, getNationName(msg.battlefield));
        }
        break;
      case 2: // weekly
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_WeeklyFortuneGlobalFirst, crownEmoji);
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_WeeklyFortuneFirst, crownEmoji, getNationName(msg.battlefield));
        }
        break;
      default:
        break;
    }
    return text;
  }

  /**
   * Same period and scope rules. The rank is passed as a string after the trophy; for example,
   * weekly rank 7 in a nation fills the nation, the trophy and "7".
   */
  public String rankingText(DanmakuMsg msg) {
    String text = "";
    switch (msg.rankingInfo.rankingPeriod) {
      case 1: // daily
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_GlobalDivisionDaily, trophyEmoji, String.valueOf(msg.rankingInfo.rank));
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_DailyRankingIn, getNationName(msg.battlefield), trophyEmoji,
                                                  String.valueOf(msg.rankingInfo.rank));
        }
        break;
      case 2: // weekly
        if (msg.rankingInfo.rankingScope == 1) {
          text = context.getResources().getString(R.string.WorldCallPage_GlobalDivisionWeekly, trophyEmoji, String.valueOf(msg.rankingInfo.rank));
        } else {
          text = context.getResources().getString(R.string.WorldCallPage_WeeklyRankingIn, getNationName(msg.battlefield), trophyEmoji,
                                                  String.valueOf(msg.rankingInfo.rank));
        }
        break;
      default:
        break;
    }
    return text;
  }

  /**
   * Gives an empty string when the code is empty or no nation map was loaded.
   */
  private String getNationName(String battleField) {
    if (!TextUtils.isEmpty(battleField) && nations != null) {
      // Returns null when the code is not a key in the map.
      return nations.get(battleField);
    }
    return "";
  }


}
