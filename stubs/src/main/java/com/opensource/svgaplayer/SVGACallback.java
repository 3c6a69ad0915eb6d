// Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

/** Playback events of an SVGAImageView. */
public interface SVGACallback {
    /** All loops have played. */
    void a();

    /** Paused by pauseAnimation. */
    void b();

    /** A loop ended and the next one starts. */
    void c();

    /** Frame shown, with the share of the loop played so far. */
    void onStep(int frame, double percentage);
}
