/*
 * Keeps one left-side slide menu, which is built on the first show and opened on the activity's UI
 * thread. Its width depends on orientation, and auto screen sizing is switched on only while the
 * menu layout is inflated and built. An animated close drops the view so the next show builds a
 * new one; a close without animation keeps it for reuse.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.synono.sdk.core.base.view.slideview.XSlideView;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.utils.AutoScreenSizeUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ScreenUtils;

/**
 * 侧拉菜单管理类
 */
public class SlideMenuManager {

    public static volatile SlideMenuManager instance = new SlideMenuManager();
    public XSlideView slideView;

    public static SlideMenuManager getInstance() {
        return instance;
    }

    private void createSlideMenu(Activity activity, XSlideView.SlideListener slideListener) {
        // An existing menu is reused, so the width and listener from the first build stay until an
        // animated close clears it.
        if (slideView == null) {
            int screenWidth  = ScreenUtils.getHasVirtualWidth(activity);
            //屏幕方向（2：横屏）
            int menuWidth = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? (screenWidth * 2 / 3) : (screenWidth * 5 / 6);
            AutoScreenSizeUtils.getInstance().startAutoSize(activity, 360);
            View menuView = LayoutInflater.from(activity).inflate(ResourcesUtils.getLayoutId(activity, "jy_sdk_slide_menu_layout"), null);
            slideView = XSlideView.Builder.create(activity, XSlideView.Side.LEFT)
                    .withMenuView(menuView)
                    .withMenuWidth(menuWidth)
                    .withListener(slideListener)
                    .build();
            AutoScreenSizeUtils.getInstance().closeAutoSize(activity);
        }
    }

    private void showSlideMenuNow(Activity activity, XSlideView.SlideListener slideListener) {
        // This already runs on the UI thread, so runOnUiThread performs the creation at once and
        // the view exists before the null check and open.
        createSlideMenuOnUi(activity, slideListener);
        if (slideView != null) {
            slideView.open();
        }
    }

    public boolean isSlideMenuOpened(){
        return slideView != null && slideView.isOpen();
    }

    private void createSlideMenuOnUi(Activity activity, XSlideView.SlideListener slideListener){
        if(activity != null) {
            activity.runOnUiThread(() -> createSlideMenu(activity, slideListener));
        }
    }

    public void showSlideMenu(Activity activity, XSlideView.SlideListener slideListener){
        if(activity != null) {
            activity.runOnUiThread(() -> showSlideMenuNow(activity, slideListener));
        }
    }

    private void closeSlideMenuNow(boolean animation) {
        if (slideView != null) {
            slideView.close(animation);
            if (animation) {
                slideView = null;
            }
        }
    }

    public void closeSlideMenu(boolean animation){
        Run.onUiAsync(() -> closeSlideMenuNow(animation));
    }
}
