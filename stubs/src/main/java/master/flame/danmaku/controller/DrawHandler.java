// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller): the view's callback.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Holds the callback of a DanmakuView (the stand-in view drives its own frames). */
public final class DrawHandler {
    private DrawHandler() {
    }

    /** Reported on the main thread. */
    public interface Callback {
        /** No danmaku is left to draw. */
        void a();

        /** Prepared: the view may be started. */
        void b();

        /** Each frame, with the view's clock. */
        void a(DanmakuTimer timer);

        /** A danmaku entered the screen. */
        void a(BaseDanmaku danmaku);
    }
}
