/*
 * Public entry point that forwards each call to ReDirector.getInstance(), adding only fixed
 * view-type arguments where a view is made.
 */
package com.dortedex.bayiads.recommend.manage;

import android.content.Context;
import android.view.View;

import com.dortedex.bayiads.recommend.view.Rview;

/**
 * @ClassName: ReManage
 * @PackageName: com.dortedex.bayiads.recommend.manage
 * Describe: 广告实现接口
 */
public class ReManage {
    private static ReManage current = null;

    private ReManage() {
    }

    public static ReManage getInstance() {
        // Holds no state; every call goes to the shared ReDirector instance.
        if (current == null) {
            synchronized (ReManage.class) {
                if (current == null) {
                    current = new ReManage();
                }
            }
        }
        return current;
    }

    /**
     * 返回一个 类型0的视图对象
     *
     */
    public Rview getAView(Context context, int mode) {
        // Passes type 0 with the caller's mode; getBoundAView below differs only in passing type
        // 1.
        return ReDirector.getInstance()
                .createInitializedView(context, 0,
                        mode);
    }

    /**
     * 返回一个 类型1的视图对象
     *
     */
    public Rview getBoundAView(Context context, int mode) {
        return ReDirector.getInstance()
                .createInitializedView(context, 1, mode);
    }

    public View getView() {
        // Passes the fixed arguments 1 and 0 and takes no Context.
        return ReDirector.getInstance().createView(1, 0);
    }

    public int init(Context context, String clientId) {
        // The int result is whatever ReDirector.init returns for this context and clientId.
        return ReDirector.getInstance().init(context, clientId);
    }

    public void openAppWall() {
        ReDirector.getInstance().openAppWall();
    }

}
