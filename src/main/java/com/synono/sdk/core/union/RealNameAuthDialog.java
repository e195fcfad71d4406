/*
 * Shows the real-name verification dialog for one user and reports that user back when the dialog
 * closes. A single instance is created on demand from the current context activity. dismiss
 * removes the embedded auth fragment and clears that instance, so the next getInstance builds a
 * new dialog. The dismiss listener set in initListener passes the stored userInfo to the
 * RealNameAuthListener held by UnionCallbackManager. The close button is shown, and a back press
 * closes the dialog, only when the app's real-name submit rule is 1.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.RealNameAuthListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

/**
 * @Description 实名认证弹框
 */
 public class RealNameAuthDialog extends BaseLoginDialog {

    /**
     * 用户信息
     */
    public UserInfo userInfo;
    
    /**
     * Declared volatile for the double-checked locking in getInstance. dismiss resets it to null.
     */
    public static volatile RealNameAuthDialog instance;
    
    public RealNameAuthDialog(Context context) {
        super(context);
    }

    public RealNameAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    public static RealNameAuthDialog getInstance() {
        if (instance == null) {
            synchronized (RealNameAuthDialog.class) {
                if (instance == null) {
                    // Bound to the activity that is current when getInstance is first called.
                    // After a dismiss, the next call binds to whatever activity is current then.
                    instance = new RealNameAuthDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so calls can chain, as in getInstance().setUserInfo(u).show(). A null user is
     * stored and later passed on as is.
     */
    public RealNameAuthDialog setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        removeAuthFragment();
        // Cleared after the dialog closes, so a dismissed dialog is never handed out again.
        instance = null;
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void initListener() {
        // Every dismissal, whether from a back press or any other dismiss call, reports through
        // notifyAuthFinish.
        setOnDismissListener(this::notifyAuthFinish);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewById() {}

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_real_name_auth_layout"));
        showTopBarTitle(true, ResourcesUtils.getStringFromResources(BaseDialog.getBaseContext(), "jy_sdk_real_name_auth_title"));
        // 实名认证提交规则为1时才允许关闭
        if (AppInfoHelper.getInstance().getAppInfo().getRealnameSubmitRule() == 1) {
            showTopBarCloseBtn(true);
        }
    }

    @Override
    public void onBackPressedClick() {
        // 实名认证提交规则为1时才允许关闭
        if (AppInfoHelper.getInstance().getAppInfo().getRealnameSubmitRule() == 1) {
            dismiss();
        }
    }

    @Override
    public void sendVerifyCodeSuccess() {}

    @Override
    public void sendVerifyCodeFail(int errorCode, String errorMessage) {}

    /**
     * 移除实名认证片段
     */
    private void removeAuthFragment() {
        // Any exception is swallowed, including the one from a null activity, so dismiss still
        // finishes clearing the instance.
        try {
            Activity activity = BaseDialog.getContextActivity();
            FragmentManager manager = activity.getFragmentManager();
            Fragment fragment = manager.findFragmentById(ResourcesUtils.getViewID(BaseDialog.getBaseContext(), "jy_sdk_real_name_auth_main_fragment"));
            if (fragment != null && fragment.isAdded()) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where a plain commit would throw.
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {}
    }

    /**
     * 回调关闭实名认证结果
     */
    private void notifyAuthFinish(DialogInterface dialog) {
        RealNameAuthListener callback = UnionCallbackManager.getInstance().getRealNameAuthCallback();
        // With no listener registered, the result is simply not reported.
        if (callback != null) {
            callback.onRealNameAuthFinish(userInfo);
        }
    }
}
