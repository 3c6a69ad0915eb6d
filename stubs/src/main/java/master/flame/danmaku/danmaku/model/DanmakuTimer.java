// Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model).
package master.flame.danmaku.danmaku.model;

/** The view's clock, in ms since start (pauses excluded). */
public class DanmakuTimer {
    public long currentTime;
}
