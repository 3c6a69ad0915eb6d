// Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku.controller).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

/** A view showing danmakus. */
public interface IDanmakuView {
    interface OnDanmakuClickListener {
        /** Tap on danmakus (the ones under the finger). */
        boolean a(IDanmakus danmakus);

        /** Long press on danmakus. */
        boolean b(IDanmakus danmakus);

        /** Tap where there is no danmaku. */
        boolean onViewClick(IDanmakuView view);
    }
}
