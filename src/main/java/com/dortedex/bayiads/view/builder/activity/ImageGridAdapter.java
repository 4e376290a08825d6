/*
 * Grid adapter over DA.imageUrls. Each position gets a RelativeLayout holding one ImageView of 147
 * by 244 dp, and its image is requested through activity.downloader with a GridImageCallback.
 * Built views are cached by position and returned on later calls, so each url is requested once,
 * and convertView is never reused.
 */
package com.dortedex.bayiads.view.builder.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortedex.bayiads.view.builder.image.BitmapUtils;

import java.util.HashMap;

class ImageGridAdapter extends BaseAdapter {

    final DA activity;
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private RelativeLayout.LayoutParams itemParams;
    private RelativeLayout.LayoutParams itemParamsCopy;

    ImageGridAdapter(DA activity) {
        this.activity = activity;
        // dpToPx sizes the cell in pixels for the screen density, so cells have the same physical
        // size on every screen.
        itemParams = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(activity, 147.0F),
                BitmapUtils.dpToPx(activity, 244.0F));
        itemParamsCopy = new RelativeLayout.LayoutParams(BitmapUtils.dpToPx(activity, 147.0F),
                BitmapUtils.dpToPx(activity, 244.0F));
    }

    @Override
    public int getCount() {
        // imageUrls must be non-null before the grid asks for its count.
        return activity.imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cache is keyed by position only, so if imageUrls changes, a position keeps showing
        // the view built for its old url.
        View view = viewCache.get(position);

        if (view == null) {
            final ImageHolder holder = new ImageHolder();
            view = new RelativeLayout(activity);
            holder.imageView = new ImageView(activity);
            holder.imageView.setLayoutParams(itemParams);

            // The cell stays empty until the callback receives the drawable and sets it as the
            // ImageView background.
            activity.downloader.loadImage(activity, activity.baseUrl, (String) activity.imageUrls.get(position),
                    new GridImageCallback(this, holder));
            ((RelativeLayout) view).addView(holder.imageView);
            viewCache.put(position, view);
        }
        return view;
    }
}
