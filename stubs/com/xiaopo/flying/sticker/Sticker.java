/*
 * Concrete here, whereas the library's Sticker is abstract and draws a drawable.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Matrix;

/**
 * Stand-in for the sticker library's Sticker: a sticker of a given size with its alpha (0..255)
 * and the matrix that places it on the photo.
 */
public class Sticker {
    private final int width;
    private final int height;
    private final Matrix matrix = new Matrix();
    private int alpha = 255;

    public Sticker(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getAlpha() {
        return alpha;
    }

    public Sticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }
}
