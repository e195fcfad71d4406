/*
 * Contract a user plugin implements, set up through initUser with the Application. Account calls
 * take an Activity and a listener for the outcome. Game progress reports take a JYGameInfo or a
 * stage code, and share and mini program calls answer through their own listeners.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;

/**
 * 用户插件接口：账号、游戏事件上报与分享
 */
public interface UserBaseProxy {

    void initUser(Application application);

    void login(Activity activity, LoginListener loginListener);

    void logout(Activity activity, LogoutListener logoutListener);

    /**
     * Takes no arguments and no listener, so it reports nothing back through this interface.
     */
    void switching();

    void loadingStart();

    void loadingEnd();

    void stageStart(int stageCode);

    void stageEnd(int stageCode, boolean stageResult);

    void loginFinish(JYGameInfo gameInfo);

    void roleLevel(JYGameInfo gameInfo);

    void createRole(JYGameInfo gameInfo);

    void enterGame(JYGameInfo gameInfo);

    void openWXMiniProgram(Activity activity, String minID, String minPath,
                           OpenMiniProgramListener openMiniProgramListener);

    void shareQQ(Activity activity, String title, String summary, String imageUrl,
                 String targetUrl, String appName, ShareListener shareListener);

    /**
     * The WX shares take the thumbnail as a Bitmap, while shareQQ takes an image url string.
     */
    void shareWX(Activity activity, String title, Bitmap thumb, String summary,
                 String targetUrl, ShareListener shareListener);

    void shareWXTimeLine(Activity activity, String title, Bitmap thumb, String summary,
                         String targetUrl, ShareListener shareListener);

    /**
     * Unlike shareQQ, it takes no image but adds siteUrl and fromSite.
     */
    void shareQQZone(Activity activity, String title, String summary, String targetUrl,
                     String siteUrl, String fromSite, ShareListener shareListener);
}
