// Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model).
package master.flame.danmaku.danmaku.model;

import master.flame.danmaku.danmaku.model.android.DrawingCache;

/** One danmaku scrolling right to left; sizes in px, times in ms of the view's clock. */
public class BaseDanmaku {
    public CharSequence text;
    /** Tag. */
    public Object e;
    /** Text colour. */
    public int f = 0xFFFFFFFF;
    /** Border colour, 0 for none. */
    public int i;
    /** Text size. */
    public float k = 25f;
    /** Padding around the text. */
    public int m;
    /** Priority: above 0 it is shown even where it overlaps others. */
    public int n;
    /** Measured width and height, padding included. */
    public float o, p;
    /** Live danmaku flag, kept for the caller. */
    public boolean x;
    /** The cache stuffer's text layout. */
    public Object d;
    /** Bitmap of the drawn danmaku while the view's drawing cache is on. */
    public DrawingCache w;
    /** When it enters the screen, then when it entered. */
    public long time;
    /** Top of its line on screen. */
    public float top;

    public void a(Object tag) {
        e = tag;
    }

    public void d(long time) {
        this.time = time;
    }
}
