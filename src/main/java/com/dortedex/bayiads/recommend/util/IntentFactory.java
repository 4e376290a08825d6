/*
 * Builds, without starting, the Intents that open RLA and RDA.
 */
package com.dortedex.bayiads.recommend.util;

import android.content.Context;
import android.content.Intent;

import com.dortedex.bayiads.recommend.RDA;
import com.dortedex.bayiads.recommend.RLA;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;

/**
 * @ClassName: IntentFactory
 * @PackageName: com.dortedex.bayiads.recommend.util
 * Describe: 页面跳转
 */
public class IntentFactory {

    /**创建应用墙Intent   用于 启动应用墙页面 */
    public static Intent createAppWallIntent(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the caller start this Intent from a Context that is not an
        // Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RLA.class);
        return intent;
    }

    /**
     * 创建携带广告信息的Intent   用于 启动RDA页面
     */
    public static Intent createAdIntent(Context context, AdInfo adInfo,
                                        String slotId, int adType) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, RDA.class);
        // The ad, the slot id and adType travel as extras under AdStrings keys. adType is stored
        // under EXTRA_POSITION, so the receiving screen must read it with that key.
        intent.putExtra(AdStrings.EXTRA_AD_INFO, adInfo);
        intent.putExtra(AdStrings.EXTRA_SLOT_ID, slotId);
        intent.putExtra(AdStrings.EXTRA_POSITION, adType);
        return intent;
    }

}
