/*
 * Wraps a single Button inside a RelativeLayout. Ids and click listeners are sent on to the inner
 * button, setImages gives it a two-state background built from two asset names, and the button is
 * then sized from the default image. Calling setImages again replaces the background and adds the
 * same button again.
 */
package com.dortedex.bayiads.view.builder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.ads.DrawableFactory;

/**
 * Stores the image being used to draw with, and adds that image to a button
 * along with the rest of the code required to have the button appear on the screen.
 */
@SuppressWarnings("unused")
public class ImageButtonView extends RelativeLayout {

    private final String tag = ImageButtonView.class.getSimpleName();

    /**
     * The clickable child, created once and reused by every setImages call.
     */
    private Button button;
    /**
     * The button exists from construction on, because setId and setOnClickListener forward to it
     * and may be called before setImages.
     */
    public ImageButtonView(Context context) {
        super(context);
        button = new Button(getContext());
    }

    // Sizes the button to the dimensions of the default image
    private void sizeButtonToBitmap(String defaultName, String pressedName) {

        // Only the default image decides the size. Each bitmap dimension goes through
        // BitmapUtils.dpToPx before it becomes a layout param.
        Bitmap bitmap = BitmapLoader.decodeBitmap(getContext().getApplicationContext(), defaultName);
        // The bitmap is decoded again on every call, so each resize costs a fresh decode.
        int width = BitmapUtils.dpToPx(getContext().getApplicationContext(), bitmap.getWidth());
        int height = BitmapUtils.dpToPx(getContext().getApplicationContext(), bitmap.getHeight());
        LayoutParams layoutParams = new LayoutParams(width, height);
        button.setLayoutParams(layoutParams);
    }

    public void resizeButton(String defaultName, String pressedName) {
        // Public entry point for resizing without changing the background; pressedName does not
        // affect the size.
        sizeButtonToBitmap(defaultName, pressedName);
    }

    //Overwritten so that the id is set on our internal button
    //instead of on this layout.
    @Override
    public void setId(int id) {
        // super.setId is not called, so this layout keeps no id of its own and lookups by that id
        // find the button.
        button.setId(id);
    }
    /**
    * Add the button and sets it's appearance.
    * @param defaultName The name of the asset to use for the default background.
    * @param pressedName The name of the asset to use for the pressed background.
    * */
    public void setImages(String defaultName, String pressedName) {

        Drawable background = DrawableFactory.create(getContext(), defaultName, pressedName, null, null);
        button.setBackgroundDrawable(background);
        // Clearing first keeps setImages repeatable. Adding the same button again while it still
        // has a parent would throw.
        removeAllViews();
        addView(button);
        // Runs after addView, so the size taken from the image replaces whatever params the button
        // was added with.
        resizeButton(defaultName, pressedName);
    }
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only touches on the inner button fire the listener; the layout area around it does not.
        button.setOnClickListener(listener);
    }
}
