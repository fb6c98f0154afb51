package com.lorrimex.utility.imagecache;

/**
 * Sizes an avatar is shown at; the value is the longest side, in pixels, it is decoded to.
 */
public enum ImageSize {
    ImageSizeSmall(96),
    ImageSizeRegular(192),
    ImageSizeLarge(480);

    final int pixels;

    ImageSize(int pixels) {
        this.pixels = pixels;
    }
}
