/*
 * Builds app wall list rows in code, each with an icon, name, one-line description, arrow and a
 * colored stripe on the left edge. The adapter reads the caller's list directly, so items the
 * caller adds appear after notifyDataSetChanged. Each row is built once per position and kept in
 * viewCache; later calls for that position return the same view and ignore convertView. Icons load
 * asynchronously through ImageLoader and are set on the row by AppWallImageCallback.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.HashMap;
import java.util.List;

public class AppWallAdapter extends BaseAdapter {

    /**
     * Maps a position to its built row. Entries are only ever added, so it grows with each
     * distinct position shown.
     */
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    private List<AppWallAdInfo> items;
    private Context context;

    public AppWallAdapter(Context context, List<AppWallAdInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the shared list's size on each call, so additions by the caller are counted once
        // the list view asks again.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached row is returned as is, without rebinding, so its text, icon and stripe stay as
        // set when it was first built for that position.
        View view = viewCache.get(position);
        AppWallAdInfo info = items.get(position);
        if (view == null) {
            AppWallViewHolder holder = new AppWallViewHolder();

            RelativeLayout root = new RelativeLayout(context);
            view = root;

            // Rows are 66dp tall; AbsListView.LayoutParams is used because the row's parent is the
            // list view.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(context, 66));
            root.setLayoutParams(params);
            root.setBackgroundColor(Color.TRANSPARENT);

            holder.iconView = new ImageView(context);
            // The ids 39312 to 39315 exist so the RelativeLayout rules below can refer to sibling
            // views; they only need to be unique within the row.
            holder.iconView.setId(39312);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 40), BitmapUtils.dpToPx(context, 40));
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0, 0, 0);
            holder.iconView.setLayoutParams(iconParams);

            holder.arrowView = new ImageView(context);
            holder.arrowView.setId(39313);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 10.6f), BitmapUtils.dpToPx(context,
                    18.6f));
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.setMargins(0, 0, BitmapUtils.dpToPx(context, 13.3f), 0);
            holder.arrowView.setLayoutParams(arrowParams);

            holder.nameView = new TextView(context);
            holder.nameView.setId(39314);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Name and description sit between the icon on the left and the arrow on the right,
            // with the name aligned to the icon's top.
            nameParams.addRule(RelativeLayout.LEFT_OF, 39313);
            nameParams.addRule(RelativeLayout.RIGHT_OF, 39312);
            nameParams.addRule(RelativeLayout.ALIGN_TOP, 39312);
            nameParams.setMargins(BitmapUtils.dpToPx(context, 13.3f),
                    BitmapUtils.dpToPx(context, 2), BitmapUtils.dpToPx(context, 13.3f), 0);
            holder.nameView.setLayoutParams(nameParams);
            holder.nameView.setSingleLine();
            holder.nameView.setTextColor(Color.rgb(0x4c, 0x4c, 0x4c));
            holder.nameView.setTextSize(18.6f);

            holder.descView = new TextView(context);
            holder.descView.setId(39315);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.addRule(RelativeLayout.LEFT_OF, 39313);
            descParams.addRule(RelativeLayout.RIGHT_OF, 39312);
            descParams.addRule(RelativeLayout.BELOW, 39314);
            descParams.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0,
                    BitmapUtils.dpToPx(context, 13.3f), 0);
            holder.descView.setLayoutParams(descParams);
            holder.descView.setSingleLine();
            holder.descView.setTextSize(12.0f);
            holder.descView.setTextColor(Color.rgb(0x66, 0x66, 0x66));

            // A 4dp stripe spanning the full row height along the left edge; the icon's 13.3dp
            // left margin keeps the two apart.
            holder.colorBar = new ImageView(context);
            RelativeLayout.LayoutParams colorParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 4),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            colorParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.colorBar.setLayoutParams(colorParams);

            root.addView(holder.iconView);
            root.addView(holder.arrowView);
            root.addView(holder.nameView);
            root.addView(holder.descView);
            root.addView(holder.colorBar);

            // The icon request is made only when the ad has an icon path; the drawable arrives
            // later through the callback, which writes into this row's holder.
            if (info.getIcon() != null) {
                ImageLoader loader = ImageLoader.getInstance();
                loader.loadImage(context, ReDirector.getInstance().getBaseUrl(),
                        info.getIcon(), new AppWallImageCallback(this, holder));
            }
            holder.arrowView.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
                    AdStrings.ARROW_ICON));
            holder.nameView.setText(info.getAppName());
            holder.descView.setText(info.getRecommend());
            // Stripe colors cycle through seven values by position: position 9 gives 9 % 7 = 2,
            // the third color, the same as position 2. The default branch is reached only by
            // negative positions.
            switch (position % 7) {
                case 0:
                    holder.colorBar.setBackgroundColor(Color.rgb(0xe6, 0x45,
                            0x4a));
                    break;
                case 1:
                    holder.colorBar.setBackgroundColor(Color.rgb(0xe6, 0xa3,
                            0x45));
                    break;
                case 2:
                    holder.colorBar.setBackgroundColor(Color.rgb(0xe5, 0xe6,
                            0x45));
                    break;
                case 3:
                    holder.colorBar.setBackgroundColor(Color.rgb(0x45, 0xe6,
                            0x45));
                    break;
                case 4:
                    holder.colorBar.setBackgroundColor(Color.rgb(0x45, 0xe6,
                            0xb0));
                    break;
                case 5:
                    holder.colorBar.setBackgroundColor(Color.rgb(0x45, 0x7a,
                            0xe6));
                    break;
                case 6:
                    holder.colorBar.setBackgroundColor(Color.rgb(0xb0, 0x45,
                            0xe6));
                    break;
                default:
                    break;
            }
            // Stored only after the row is fully set up, so the next call for this position takes
            // the cache path above.
            viewCache.put(position, view);
        }
        return view;
    }

}
