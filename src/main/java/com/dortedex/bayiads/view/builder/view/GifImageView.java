/*
 * Plays an animated image decoded by setGifPath, drawing the frame for the time elapsed since the
 * first draw and then invalidating so onDraw runs again.
 */
package com.dortedex.bayiads.view.builder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class GifImageView extends ImageView {

    private long startTime = 0;

    private Movie movie;

    public GifImageView(Context cxt) {

        super(cxt);

    }

    @Override

    public void onDraw(Canvas canvas) {

        long now = SystemClock.uptimeMillis();

        if (startTime == 0) {

            startTime = now;

        }

        if (movie != null) {

            int dur = movie.duration();

            // A zero duration would make the modulo below divide by zero, so 1000 ms is used.
            if (dur == 0) {

                dur = 1000;

            }

            // Wraps elapsed time into one loop, e.g. 2500 ms elapsed with a 1000 ms movie gives
            // frame time 500.
            int relTime = (int) ((now - startTime) % dur);

            movie.setTime(relTime);

            movie.draw(canvas, 0, 0);

            invalidate();

        }

    }

    /**
     * Decodes the gif stored at the given file path
     */
    public void setGifPath(String path) {

        movie = Movie.decodeFile(path);
        postInvalidate();

    }
}
