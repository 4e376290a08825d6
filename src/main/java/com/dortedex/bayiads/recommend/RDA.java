package com.dortedex.bayiads.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortedex.bayiads.recommend.manage.ReManage;
import com.dortedex.bayiads.recommend.view.Rview;
import com.dortedex.bayiads.view.builder.activity.DA;
import com.dortedex.bayiads.view.builder.image.ImageLoader;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.AppWallAdInfo;

/**
 * Detail screen for a single app wall ad. The ad, the base address and the ad type all come from
 * the launching intent.
 */
public class RDA extends DA<AppWallAdInfo> {
    private Rview recommendView;

    @Override
    public void beforeLoad() {
        super.beforeLoad();
        downloader = ImageLoader.getInstance();
        // The launching intent must carry the ad info extra, because viewType is read from it
        // right away. The ad type falls back to -1 when its extra is absent.
        adInfo = (AppWallAdInfo) getIntent()
                .getSerializableExtra(AdStrings.EXTRA_AD_INFO);
        baseUrl = getIntent().getStringExtra(AdStrings.EXTRA_SLOT_ID);
        adType = getIntent().getIntExtra(AdStrings.EXTRA_POSITION, -1);
        viewType = adInfo.getHasBoundAd();
    }

    @Override
    public View createAdView(int viewType, int adId) {
        // A viewType of 1 selects the bound view from ReManage. Any other value gets the plain
        // view.
        if (viewType == 1) {
            recommendView = ReManage.getInstance()
                    .getBoundAView(this, adId);
        } else {
            recommendView = ReManage.getInstance().getAView(this, adId);
        }
        return recommendView;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Refreshes the ad view once an ad closes. This is skipped if createAdView has not run
        // yet.
        if (recommendView != null) {
            recommendView.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
