/*
 * A single-instance dialog that hosts the mobile-binding page. Callers set the user with
 * setUserInfo and then show it. However it closes, the dismiss listener hands the current userInfo
 * to the registered BindingListener. dismiss also removes the hosted fragment by tag and clears
 * the singleton, so the next getInstance makes a fresh dialog.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

/**
 * 绑定手机号弹框（游客登录且没有手机号时显示），内含 BindingMainFragment
 */
public class BindMobileDialog extends BaseLoginDialog {

    /**
     * 用户信息：打开时的用户，绑定成功后换成新的用户；关闭时回调
     */
    public UserInfo userInfo;

    /**
     * Cleared in dismiss, so the next getInstance builds a new dialog on the current context
     * activity.
     */
    public static volatile BindMobileDialog instance;

    public BindMobileDialog(Context context) {
        super(context);
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller after a dismiss builds a
     * dialog, on whichever activity BaseDialog reports at that moment; later callers get that same
     * object.
     */
    public static BindMobileDialog getInstance() {
        if (instance == null) {
            synchronized (BindMobileDialog.class) {
                if (instance == null) {
                    instance = new BindMobileDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    public BindMobileDialog setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the page by its tag and nulling instance means a later getInstance builds a new
        // dialog and page instead of reusing this closed one.
        removeFragment("jy_sdk_binding_main_fragment");
        instance = null;
    }

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_binding_mobile_layout"));
        // The top bar is BindingMobileFragment's (attached while the layout is set): its title as
        // that page set it, and the close button, which dismisses.
        showTopBarTitle(true, null);
        showTopBarCloseBtn(true);
    }

    @Override
    public void initListener() {
        // Every close, by button, back key, cancel or a bind success, reports the binding finish.
        setOnDismissListener(this::notifyBindingFinish);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initViewById() {
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
        // The back key closes the dialog like the close button does, so it also ends in the
        // binding-finish callback.
        dismiss();
    }

    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
    }

    /**
     * 回调绑定结束
     */
    private void notifyBindingFinish(DialogInterface dialog) {
        // Looked up at close time, so the listener registered then is the one told; if none is
        // registered, the close goes unreported.
        BindingListener callback = UnionCallbackManager.getInstance().getBindingCallback();
        if (callback != null) {
            callback.onBindingFinish(userInfo);
        }
    }
}
