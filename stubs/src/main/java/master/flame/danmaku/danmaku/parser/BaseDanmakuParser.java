// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/** Supplies the danmakus a view starts with. */
public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;

    /** Parses the source. */
    protected abstract IDanmakus b();

    /** The parsed danmakus, parsed once. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) danmakus = b();
        return danmakus;
    }
}
