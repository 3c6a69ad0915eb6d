/*
 * GIF descriptor with preview, gif and nanoGif URLs plus width and height in pixels.
 */
package com.evmevex.ready.jsonbean;

public class GifBean {

    public String previewUrl;
    public String gifUrl;
    public String nanoGifUrl;
    public int width;
    public int height;
}
