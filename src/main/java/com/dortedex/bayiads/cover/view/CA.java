/*
 * Hosts the cover ad on screen. onCreate registers a receiver for StorageKeys.closeAction, marks
 * the ad as showing, and builds either the framed CoverFilterContainer or the full-screen
 * CoverAdView from the launch intent. The close broadcast or the full view's dismiss listener ends
 * the activity, and release() tears down the receiver and views. The static isShowing flag follows
 * the lifecycle and is checked by FilterView before it loads ads.
 */
package com.dortedex.bayiads.cover.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dortedex.bayiads.view.builder.keys.StorageKeys;

/**
 * Activity hosting the cover ad. A coverModeKey extra of 1 shows the framed cover and 2 the
 * full-screen one; any other value sets no content view.
 */
public class CA extends Activity {

    private final String TAG = CA.class.getSimpleName();
    BroadcastReceiver receiver;
    private final int delayMillis=500;
    CoverFilterContainer coverView;
    private CoverAdView fullView;
    private int displayMode;



    private int screenWidth;
    private int screenHeight;

    public CA(){
        // The receiver exists from construction so onCreate can register it right away.
        receiver=new CoverCloseReceiver(this);
    }
    /**
     * 注销广播并释放视图
     */
    final void release() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Clearing the field makes a second release, such as the one from onDestroy after the
            // close animation, skip unregistering.
            receiver=null;
        }
        if (coverView != null) {
            coverView.pause();

        }
        if (fullView!=null){
            fullView.cancelHide();
        }
    }

    /**
     * 是否正在显示贴片广告
     */
    public static boolean isShowing = false;

    private void setupCover(int width, int height) {
        coverView = new CoverFilterContainer();
        coverView.show(this, width, height);
        setContentView(coverView.getView());
    }
    private void handleIntent(Intent intent) {
        //1 普通广告 2全屏广告
        displayMode = intent.getIntExtra(StorageKeys.coverModeKey, 1);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        switch (displayMode){
            case  1:
                setupCover(screenWidth, screenHeight);
                break;
            case 2:
                // Window features must be requested before setContentView, which setupFullCover
                // calls, so this order is required.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setupFullCover();
                break;
        }
    }
    private void setupFullCover() {
        fullView =new CoverAdView();
        fullView.init(this,screenWidth,screenHeight);
        fullView.setListener(new CoverCloseListener(this));
        setContentView(fullView.getContainer());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(receiver,new IntentFilter(StorageKeys.closeAction));
        isShowing = true;
        handleIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed and ignored, so the cover cannot be dismissed with the back key;
            // other keys get the default handling.
            flag = true;
            break;
        default:

            flag = super.onKeyDown(keyCode, event);
            break;
        }

        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch intent only marks the ad as showing; the existing view is kept and the
        // intent's mode is not re-read.
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        if (coverView != null)
            coverView.resume();
    }
}
