// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer).
package com.opensource.svgaplayer;

import java.util.Arrays;

/**
 * A parsed source. The SVGA format itself is not decoded here: the entity keeps the source's
 * bytes and plays a nominal movie of FRAMES frames at FPS frames a second.
 */
public class SVGAVideoEntity {
    static final int FRAMES = 60, FPS = 20;
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    /** Placeholder colour, derived from the bytes so different sources look different. */
    int color() {
        return 0xFF000000 | Arrays.hashCode(data);
    }
}
