/*
 * Immutable pair of pixel sizes. BitmapUtils.fitToScreen returns one holding a fitted frame, not
 * the screen itself.
 */
package com.dortedex.bayiads.view.builder.model;

/**
 * A width and a height in pixels.
 */
public class ScreenSize {
    private int screenWidth;
    private int screenHeight;

    public ScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
