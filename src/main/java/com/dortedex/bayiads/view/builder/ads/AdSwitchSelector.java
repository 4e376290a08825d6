/*
 * Picks the ad switch set for the current connection type from NetworkUtils. Types 1 and 2 use the
 * G2 set, type 4 uses the Wifi set, and type 3 uses the G3 set.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.content.Context;

import com.dortedex.bayiads.view.builder.model.ad.bean.AdInfo;
import com.dortedex.bayiads.view.builder.model.ad.bean.AdSwitches;

public class AdSwitchSelector {

	public static AdSwitches selectSwitches(Context context, AdInfo info){
		AdSwitches mSwitches;
        
        switch(NetworkUtils.getNetworkType(context)){
        case 1:
        case 2:
        	mSwitches = new AdSwitches(info.getG2Switches());
        	break;
        	
        case 3:
        	mSwitches = new AdSwitches(info.getG3Switches());
        	break;
        	
        case 4:
        	mSwitches = new AdSwitches(info.getWifiSwitches());
        	break;
        	
        // Any other type, for example 0 or 5, falls back to the G3 set, the same as type 3.
        default:
        	mSwitches = new AdSwitches(info.getG3Switches());
        }

        return mSwitches;
	}
	
}
