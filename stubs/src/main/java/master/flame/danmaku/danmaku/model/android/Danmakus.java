// Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku.danmaku.model.android).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** A list of danmakus. */
public class Danmakus extends ArrayList<BaseDanmaku> implements IDanmakus {
    @Override
    public BaseDanmaku d() {
        return isEmpty() ? null : get(size() - 1);
    }
}
