/*
 * A single-instance dialog for the forgot-password flow. The caller stores the phone from the
 * login dialog with setAccount, then shows the dialog. show passes that phone to the hosted
 * ChangePasswordMainFragment and opens its verify page. Dismissing removes the page and clears the
 * singleton, and the back key returns to AccountErrorDialog.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.synono.sdk.core.account.fragment.main.ChangePasswordMainFragment;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

/**
 * 忘记密码弹框（登录弹框中点“忘记密码”打开），内含 ChangePasswordMainFragment
 */
public class ChangePasswordDialog extends BaseLoginDialog {

    /**
     * 登录框中输入的手机号（或空），打开时交给 ChangePasswordMainFragment 预填
     */
    public String account;

    /**
     * Cleared in dismiss, so the next getInstance builds a new dialog on the current context
     * activity.
     */
    public static volatile ChangePasswordDialog instance;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    /**
     * Double-checked locking on the volatile field. The dialog is bound to BaseDialog's context
     * activity when first made and reused until dismiss clears it.
     */
    public static ChangePasswordDialog getInstance() {
        if (instance == null) {
            synchronized (ChangePasswordDialog.class) {
                if (instance == null) {
                    instance = new ChangePasswordDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    /**
     * Only stored here: the views exist once the dialog is shown (initViewById).
     */
    public ChangePasswordDialog setAccount(String account) {
        this.account = account;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the page by tag and nulling instance means a later open builds a new dialog and
        // page.
        removeFragment("jy_sdk_change_password_main_fragment");
        instance = null;
    }

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_change_password_layout"));
        // The top bar is VerifyMobileFragment's (attached while the layout is set); it binds back
        // and close to the way back to the login dialog.
        showTopBarTitle(true, null);
        showBackButton(true);
        showTopBarCloseBtn(true);
    }

    @Override
    public void initViewById() {
    }

    @Override
    public void show() {
        super.show();
        // The first page is already up (attached while the layout was set), so it is shown again
        // to read the phone, once the dialog is showing: the page then leaves the phone editable.
        Fragment fragment = findFragment("jy_sdk_change_password_main_fragment");
        // instanceof is also false for null, so if no page is found under this tag the phone is
        // not passed on and no page is switched.
        if (fragment instanceof ChangePasswordMainFragment) {
            ChangePasswordMainFragment main = (ChangePasswordMainFragment) fragment;
            // Whatever account holds, null included, is passed on as is.
            main.setVerifiedPhone(account);
            main.showFragment(main.verifyMobileIndex);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onBackPressedClick() {
        // Same as the back button of the hosted pages: back to the login dialog.
        dismiss();
        // The login-side dialog is shown only after this one is dismissed and its instance
        // cleared.
        AccountErrorDialog.getInstance().show();
    }

    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {
    }
}
