/*
 * Draws the current progress as a red percentage centered over the bar. setProgress recomputes the
 * text before passing the value on, and onDraw measures and centers it.
 */
package com.dortedex.bayiads.view.builder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 *  Display progress and display it in percentage
 */
@SuppressWarnings("unused")
public class TextProgressBar extends ProgressBar {

    private Paint  paint;
    /**
     * Set only by setProgress; onDraw reads it.
     */
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
    }

    private void updateText(int progress) {
        // Multiplying by 1.0f avoids integer division, and the cast truncates, e.g. 37 of 120
        // gives 30.8, shown as 30%.
        int percent = (int) ((progress * 1.0f / (float) getMax()) * 100);
        text = String.valueOf(percent) + '%';
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Subtracting the bounds center, not half the text width, also corrects for the glyphs'
        // offset from the baseline, so the text sits in the middle both ways.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void setProgress(int progress) {
        updateText(progress);
        super.setProgress(progress);
    }
}
