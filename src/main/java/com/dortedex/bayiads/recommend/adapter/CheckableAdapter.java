/*
 * Builds list rows in code for ads that can each be checked, with an icon, title, subtitle, a
 * toggle and a detail label. Checked states live in checkedStates keyed by position: the
 * constructor fills one entry per item, CheckClickListener flips them, and getView draws the
 * matching icon. submitChecked then starts a download for each checked item through
 * AdDownloadManager. Rows are reused through convertView, with the holder kept in the view's tag,
 * and rebound on every call.
 */
package com.dortedex.bayiads.recommend.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.view.builder.ads.AdDownloadManager;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

import java.util.HashMap;
import java.util.List;

public class CheckableAdapter extends BaseAdapter {
    private HashMap<Integer, View> viewCache;
    private List<AppWallAdInfo> items;
    private Context context;
    /**
     * Package-private so CheckClickListener can read it. getView and submitChecked unbox the value
     * at each position, so every position they reach needs an entry; the constructor creates one
     * for each index 0 to size minus 1.
     */
    HashMap<Integer, Boolean> checkedStates;
    @SuppressWarnings("unused")
    private int mode;

    public CheckableAdapter(Context context, List<AppWallAdInfo> items, int mode) {
        super();
        viewCache = new HashMap<Integer, View>();
        checkedStates = new HashMap<Integer, Boolean>();
        this.context = context;
        this.items = items;
        this.mode = mode;
        // Mode 1 checks items whose getHasBoundAd() is 1; e.g. values 1, 0, 1 give states true,
        // false, true. Any other mode starts every item unchecked.
        if (mode == 1) {
            for (int t = 0; t < items.size(); t++) {
                setChecked(t, items.get(t).getHasBoundAd() == 1);
            }
        } else {
            for (int t = 0; t < items.size(); t++) {
                setChecked(t, false);
            }
        }
    }

    public void submitChecked() {
        // Does nothing for a missing or empty list or a missing context.
        if (items == null || items.size() == 0 || context == null) {
            return;
        }
        // Walks keys 0 to checkedStates.size() minus 1, relying on the keys being those contiguous
        // indices; with states true, false, true the items at 0 and 2 are downloaded. The 5, the
        // base URL from ReDirector and a null last argument go to each download call.
        for(int t=0;t<checkedStates.size();t++) {
            if(checkedStates.get(t)) {
                AdDownloadManager.getInstance(context).download(5, ReDirector.getInstance().getBaseUrl(), items.get(t), null);
            }
        }    
    }

    public void setChecked(Integer key, Boolean state) {
        // put replaces any earlier state for the same position, so calling it twice keeps only the
        // last value.
        checkedStates.put(key, state);
    }

    @Override
    public int getCount() {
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
        CheckableViewHolder holder;
        // A recycled row keeps its holder in the tag set further down, so only new rows build
        // their children.
        View view = convertView;
        AppWallAdInfo info = items.get(position);
        if (convertView == null) {
            holder = new CheckableViewHolder();
            RelativeLayout root = new RelativeLayout(context);
            view = root;

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, BitmapUtils.dpToPx(context, 66));
            root.setLayoutParams(params);
            root.setBackgroundColor(Color.TRANSPARENT);

            holder.iconView = new ImageView(context);
            holder.iconView.setId(39312);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 40), BitmapUtils.dpToPx(context, 40));
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.setMargins(BitmapUtils.dpToPx(context, 13.3f), 0, 0, 0);
            holder.iconView.setLayoutParams(iconParams);

            holder.detailButton = new TextView(context);
            holder.detailButton.setId(39313);
            // The detail label is a 44 by 21.3dp filled box at the right edge, vertically
            // centered.
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 44), BitmapUtils.dpToPx(context,
                    21.3f));
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.setMargins(0, 0, BitmapUtils.dpToPx(context, 13.3f), 0);
            holder.detailButton.setLayoutParams(arrowParams);
            holder.detailButton.setText("详情");
            holder.detailButton.setTextSize(10.6f);
            holder.detailButton.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            holder.detailButton.setBackgroundColor(Color.rgb(0x53, 0xbd,
                    0x4c));
            holder.detailButton.setGravity(Gravity.CENTER);
            
            // The toggle sits left of the detail label (39313); title and subtitle end left of the
            // toggle (39316) so text does not run under it.
            holder.toggleView = new TextView(context);
            holder.toggleView.setId(39316);
            RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(
                    BitmapUtils.dpToPx(context, 42.6f), BitmapUtils.dpToPx(context, 42.6f));
            toggleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            toggleParams.addRule(RelativeLayout.LEFT_OF, 39313);
            holder.toggleView.setLayoutParams(toggleParams);

            holder.titleView = new TextView(context);
            holder.titleView.setId(39314);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.LEFT_OF, 39316);
            titleParams.addRule(RelativeLayout.RIGHT_OF, 39312);
            titleParams.addRule(RelativeLayout.ALIGN_TOP, 39312);
            titleParams.setMargins(BitmapUtils.dpToPx(context, 13.3f),
                    BitmapUtils.dpToPx(context, 2), 0, 0);
            holder.titleView.setLayoutParams(titleParams);
            holder.titleView.setSingleLine();
            holder.titleView.setTextColor(Color.rgb(0x4c, 0x4c, 0x4c));
            holder.titleView.setTextSize(18.6f);

            holder.subtitleView = new TextView(context);
            holder.subtitleView.setId(39315);
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.addRule(RelativeLayout.LEFT_OF, 39316);
            descParams.addRule(RelativeLayout.RIGHT_OF, 39312);
            descParams.addRule(RelativeLayout.BELOW, 39314);
            descParams.setMargins(BitmapUtils.dpToPx(context, 13.3f),
                    0, 0, 0);
            holder.subtitleView.setLayoutParams(descParams);
            holder.subtitleView.setSingleLine();
            holder.subtitleView.setTextSize(12.0f);
            holder.subtitleView.setTextColor(Color.rgb(0x66, 0x66, 0x66));

            root.addView(holder.iconView);
            root.addView(holder.detailButton);
            root.addView(holder.toggleView);
            root.addView(holder.titleView);
            root.addView(holder.subtitleView);

            view.setTag(holder);
        } else {
            holder = (CheckableViewHolder) view.getTag();
        }
        
        // Tag and listener are set on every bind because a reused row may have shown another
        // position; the listener reads this tag to know which entry to flip.
        holder.toggleView.setTag(position);
        holder.toggleView.setOnClickListener(new CheckClickListener(this));
        // The icon follows the current state, so after a click and notifyDataSetChanged the row
        // redraws with the other icon.
        if(checkedStates.get(position)) {
            holder.toggleView.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
                    AdStrings.CHECKED_ICON));
        } else {
            holder.toggleView.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
                    AdStrings.UNCHECKED_ICON));
        }
        // When an item has no icon the background is cleared, so a reused row does not keep the
        // previous item's image.
        if (info.getIcon() != null) {
            ImageLoader loader = ImageLoader.getInstance();
            loader.loadImage(context, ReDirector.getInstance().getBaseUrl(), info.getIcon(),
                    new CheckableImageCallback(this, holder.iconView));
        } else {
            holder.iconView.setBackgroundDrawable(null);
        }
        holder.titleView.setText(info.getAppName());
        holder.subtitleView.setText(info.getRecommend());
        return view;
    }

}
