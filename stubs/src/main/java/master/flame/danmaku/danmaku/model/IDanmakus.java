// Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model).
package master.flame.danmaku.danmaku.model;

/** A group of danmakus. */
public interface IDanmakus extends Iterable<BaseDanmaku> {
    /** The last one, or null when empty. */
    BaseDanmaku d();
}
