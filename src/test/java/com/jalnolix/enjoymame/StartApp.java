package com.jalnolix.enjoymame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortedex.bayiads.AdTestSupport;
import com.dortedex.bayiads.stub.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches GameListActivity on Robolectric, as the app's host does,
 * with the ad-server stand-in running; prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before the launch so that any ad request made while the activity is created
        // finds the server listening.
        AdServerStub server = AdTestSupport.startServer();
        try {
            GameListActivity activity = GameListActivityTest.launch().get();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getTitle());
            printTexts(screen);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Exact measure and layout sizes matching the bitmap are needed before draw. An
            // unlaid-out view has zero size and would leave the picture blank.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File file = new File("target/start-screen.png");
            // Creates target/ when it is missing, which the FileOutputStream below would otherwise
            // fail on.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first, printing a parent's text before its children's. A view that is
     * INVISIBLE or GONE returns at once, so its whole subtree is skipped even where descendants
     * are marked visible.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
