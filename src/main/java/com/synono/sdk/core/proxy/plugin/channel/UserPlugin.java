/*
 * Connects the user-facing SDK calls to the union layer. Login, account switching and logout go to
 * UnionFacade. Mini-program launch and QQ, QQ Zone and WeChat sharing go to SocialSdkManager.
 * initUser runs the base-class steps in order (lifecycle callbacks, auth setup, shake handling),
 * all with the same Application, while the game-progress and role-reporting hooks are left empty.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.synono.sdk.core.proxy.plugin.base.UserBasePlugin;
import com.synono.sdk.core.union.SocialSdkManager;
import com.synono.sdk.core.union.UnionFacade;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;

public class UserPlugin extends UserBasePlugin {

    @Override
    public void initUser(Application application) {
        // init returns early on a null application, but initAuth still runs afterwards, and
        // initShake applies its own null check.
        init(application);
        initAuth(application);
        initShake(application);
    }

    @Override
    public void login(Activity activity, LoginListener loginListener) {
        UnionFacade.getInstance().login(activity, loginListener);
    }

    /**
     * The loading, stage, login-finish and role hooks from here on are empty, so these game events
     * are not forwarded anywhere.
     */
    @Override
    public void loadingStart() {

    }

    @Override
    public void loadingEnd() {

    }

    @Override
    public void stageStart(int stageCode) {

    }

    @Override
    public void stageEnd(int stageCode, boolean stageResult) {

    }

    @Override
    public void loginFinish(JYGameInfo gameInfo) {

    }

    @Override
    public void roleLevel(JYGameInfo gameInfo) {

    }

    @Override
    public void createRole(JYGameInfo gameInfo) {

    }

    @Override
    public void enterGame(JYGameInfo gameInfo) {

    }

    @Override
    public void switching() {
        UnionFacade.getInstance().switching();
    }

    @Override
    public void logout(Activity activity, LogoutListener logoutListener) {
        UnionFacade.getInstance().logout(activity, logoutListener);
    }

    @Override
    public void openWXMiniProgram(Activity activity, String minID, String minPath,
                                  OpenMiniProgramListener openMiniProgramListener) {
        // The mini-program id, path and listener are passed through unchanged.
        SocialSdkManager.getInstance()
            .openMiniProgram(activity, minID, minPath, openMiniProgramListener);
    }

    @Override
    public void shareQQ(Activity activity,
                        String title,
                        String summary,
                        String imageUrl,
                        String targetUrl,
                        String appName, ShareListener shareListener) {
        // The arguments go in as targetUrl then imageUrl, the reverse of this method's own
        // parameter order.
        SocialSdkManager.getInstance()
            .shareQq(activity, title, summary, targetUrl, imageUrl, appName, shareListener);
    }

    @Override
    public void shareWX(Activity activity, String title, Bitmap thumb, String summary,
                        String targetUrl, ShareListener shareListener) {
        // Session and timeline sharing take the same arguments and differ only in which
        // SocialSdkManager method is called.
        SocialSdkManager.getInstance()
            .shareWeChatSession(activity, title, thumb, summary, targetUrl, shareListener);
    }

    @Override
    public void shareWXTimeLine(Activity activity, String title, Bitmap thumb, String summary,
                                String targetUrl, ShareListener shareListener) {
        SocialSdkManager.getInstance()
            .shareWeChatTimeline(activity, title, thumb, summary, targetUrl, shareListener);
    }

    @Override
    public void shareQQZone(Activity activity, String title, String summary,
                            String targetUrl, String siteUrl, String fromSite,
                            ShareListener shareListener) {
        // The arguments are forwarded in the same order this method declares them.
        SocialSdkManager.getInstance().shareQqZone(activity, title, summary, targetUrl,
            siteUrl, fromSite, shareListener);
    }
}
