/*
 * Shows a page of app-wall ads for one category. Construction adds a loading view, builds the
 * ListView and asks AppWallDedupHandler to load ads, passing an RviewHandler that later calls
 * showAds, clearViews or onEmpty. showAds swaps the loading view for the list with a floor footer,
 * and a click opens either an ad or the full app wall through IntentFactory.
 */
package com.dortedex.bayiads.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortedex.bayiads.recommend.adapter.CheckableAdapter;
import com.dortedex.bayiads.recommend.callback.AppWallDedupHandler;
import com.dortedex.bayiads.recommend.manage.ReDirector;
import com.dortedex.bayiads.recommend.util.IntentFactory;
import com.dortedex.bayiads.view.builder.image.BitmapLoader;
import com.dortedex.bayiads.view.builder.image.BitmapUtils;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;
import com.dortedex.bayiads.view.builder.text.AdStrings;

import java.util.List;

public class Rview extends RelativeLayout implements AdapterView.OnItemClickListener {

	private static final String TAG = Rview.class.getName();
	private Context context;
	private CheckableAdapter adapter;
	private RLoadingView loadingView;// 加载进度条
	private ListView listView;
	private RLoadfailview failView;// 加载失败的提示
	private ImageView footerImage;
	/**
	 * Field initialisers run before any constructor body, so the handler already exists when
	 * initViews passes it to loadAds; a Handler made this way posts to the Looper of the
	 * constructing thread.
	 */
	private Handler handler = new RviewHandler(this);
	private int pageIndex;// 页码
	private int categoryId;// 分类ＩＤ

	public Rview(Context context, int categoryId, int pageIndex) {
		super(context);
		this.context = context;
		// Page and category must be set before initViews, which uses them to request ads; the
		// other constructors leave both at 0.
		this.pageIndex  = pageIndex;
		this.categoryId = categoryId; 
		initViews();
	}

	public Rview(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public Rview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public Rview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private View getLoadingView(Context context) {
		if (loadingView == null) {
			loadingView = new RLoadingView(context);
		}
		return loadingView;
	}

	void showAds(List<AppWallAdInfo> list) {

		removeAllViews();
		
		// Dropping the reference means a later getLoadingView call builds a new loading view
		// instead of returning the removed one.
		loadingView = null;

		RFloorView view = new RFloorView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, BitmapUtils.dpToPx(context, 72)));
		listView.addFooterView(view);

		LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, BitmapUtils.dpToPx(context, list
						.size() * 66 + 66 + 6));
		listView.setLayoutParams(rParams);

		adapter = new CheckableAdapter(context, list, categoryId);

		listView.setAdapter(adapter);

		addView(listView);
	}

	private void initViews() {

		addView(getLoadingView(context));

		listView = new ListView(context);
		listView.setId(110);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(BitmapLoader.loadDrawable(context,
				AdStrings.LIST_DIVIDER));
		listView.setDividerHeight(BitmapUtils.dpToPx(context, 1));
		listView.setOnItemClickListener(this);

		failView = new RLoadfailview(context);

		AppWallDedupHandler h = AppWallDedupHandler.getInstance(context);
		h.loadAds(categoryId, pageIndex, 1,handler);

		footerImage = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		footerImage.setLayoutParams(params);
		footerImage.setBackgroundDrawable(BitmapLoader.loadDrawable(context,
				AdStrings.listFooter));

	}

	final void onEmpty() {

	}

	// 清理界面的方法
	final void clearViews() {
		removeAllViews();
	}
	
	
	public void refresh() {
		if (adapter != null)
		adapter.submitChecked();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter count includes the footer: with 3 ads it is 4, so positions 0 to 2 give next
		// below 4 and open an ad, while position 3 takes the app-wall branch.
		int next = position + 1;
		// the last row is the footer, which opens the full app wall
		if (next < parent.getAdapter().getCount()) {
			AppWallAdInfo adInfo = (AppWallAdInfo) parent.getAdapter().getItem(position);
			Intent intent = IntentFactory.createAdIntent(context, adInfo,
					ReDirector.getInstance().getBaseUrl(), 5);
			context.startActivity(intent);
			// Only ad rows report a click to ReDirector; the footer branch does not.
			ReDirector.getInstance().onAdClick(adInfo);
		} else {
			Intent intent = IntentFactory.createAppWallIntent(context);
			context.startActivity(intent);
		}
	}

}
