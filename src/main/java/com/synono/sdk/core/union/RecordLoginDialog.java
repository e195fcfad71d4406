/*
 * Shows a dialog that lists saved accounts and logs in with the chosen one through
 * LoginTransferPresenter. setAccountList fills two parallel lists of ids and records, show binds
 * the ids to a spinner, and the spinner's selection and delete callbacks keep selectedIndex and
 * currentUser in step. The login button sends currentUser to the presenter, and the login
 * callbacks re-enable the button and report to the listener held by UnionCallbackManager. When no
 * account is left, or certain failure codes arrive, the dialog closes and AccountErrorDialog is
 * shown.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.synono.sdk.core.base.view.custom.XSpinnerView;
import com.synono.sdk.openapi.base.open.adapter.XSpinnerListAdapter;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.hook.HookHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 已有账号登录弹框
 */

public class RecordLoginDialog extends BaseLoginDialog<LoginTransferPresenter> implements
        LoginCallbacks.AutoLoginCallback, XSpinnerListAdapter.OnSpinnerItemSelectedListener,
        XSpinnerListAdapter.OnDeleteItemClickListener {

    /**
     * Shared dialog; volatile so the double-checked creation in getInstance publishes a fully
     * built object to other threads. Cleared by dismiss.
     */
    public static volatile RecordLoginDialog instance;
    /**
     * User ids shown as spinner rows, kept index for index with userInfos; selectedIndex points
     * into both lists.
     */
    public List<String> accountIds = new ArrayList<>();
    public List<UserInfo> userInfos = new ArrayList<>();
    /**
     * Record sent on login; set only by selectAccount, and kept as it is when no id matches.
     */
    public UserInfo currentUser;
    public int selectedIndex = 0;

    public RecordLoginDialog(Context context) {
        super(context);
    }

    public RecordLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Creates the dialog with the current context activity on first use or after dismiss has
     * cleared instance; later calls return the same dialog even if that activity has changed.
     */
    public static RecordLoginDialog getInstance() {
        if (instance == null) {
            synchronized (RecordLoginDialog.class) {
                if (instance == null) {
                    instance = new RecordLoginDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }

    public RecordLoginDialog setAccountList(List<UserInfo> userInfos) {
        // A null or empty list leaves the previous accounts in place. Records with an empty user
        // id are dropped, so for input [a, "", b] the lists become [a, b] and spinner row 1 is b.
        if (null == this.userInfos || null == userInfos || userInfos.isEmpty()) {
            return this;
        }
        this.accountIds.clear();
        this.userInfos.clear();
        // The spinner shows the first row of a new list, so the selection starts there too.
        this.selectedIndex = 0;
        for (UserInfo userInfo : userInfos) {
            if (isStringEmpty(userInfo.getUserId())) {
                continue;
            }
            this.accountIds.add(userInfo.getUserId());
            this.userInfos.add(userInfo);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing instance makes the next getInstance build a new dialog instead of reusing this
        // closed one.
        instance = null;
    }

    @Override
    public void show() {
        super.show();
        // With nothing to choose from, this dialog closes and AccountErrorDialog is shown instead.
        if (null == accountIds || accountIds.isEmpty()) {
            dismiss();
            AccountErrorDialog.getInstance().show();
            return;
        }
        // Resolves currentUser from selectedIndex before the spinner is filled, so a login without
        // touching the spinner uses that row.
        selectAccount(accountIds.get(selectedIndex));
        // The spinner reports selection and deletion back to this dialog, which keeps both lists
        // and selectedIndex matching its rows.
        if (null != bindingView("jy_sdk_login_by_records_phone")) {
            ((XSpinnerView) bindingView("jy_sdk_login_by_records_phone"))
                    .setMaxVisibleItems(3.8f)
                    .setItems(accountIds)
                    .setEditable(true)
                    .setOnItemSelectedListener(this)
                    .setOnDeleteItemClickListener(this);
        }
    }

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(), "jy_sdk_login_by_records_layout"));
        showTopBarTitle(true, ResourcesUtils.getStringFromResources(BaseDialog.getBaseContext(), "jy_sdk_login_account"));
        // A non-empty related company name replaces the default title set just above.
        String relatedCompanyName = AppInfoHelper.getInstance().getAppInfo().getRelatedCompanyName();
        if (!isStringEmpty(relatedCompanyName)) {
            showTopBarTitle(true, relatedCompanyName);
        }
        showBackButton(true);
    }

    @Override
    public void initViewById() {
        activeViewVisible("jy_sdk_login_nav_view_exchangeRl", View.VISIBLE); // 更换账号
        setText("jy_sdk_login_nav_view_exchangeTv",
                ResourcesUtils.getStringFromResources(BaseDialog.getBaseContext(), "jy_sdk_login_others_account"));
        // 下划线
        ((TextView) bindingView("jy_sdk_login_nav_view_exchangeTv")).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) bindingView("jy_sdk_login_nav_view_exchangeTv")).getPaint().setAntiAlias(true); // 抗锯齿
    }

    @Override
    public void initListener() {
        bindingViewListener("jy_sdk_login_by_records_loginnowBtn", this::onLoginNowClick);
        bindingViewListener("jy_sdk_login_nav_view_exchangeTv", this::onSwitchAccountClick);
        HookHelper.hookOnClickListener(bindingView("jy_sdk_login_by_records_loginnowBtn"),
                new ClickInterceptProxy(this));
    }

    @Override
    public void onBackPressedClick() {
        if (null != mPresenter) {
            mPresenter.cancelLogin();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    private void onLoginNowClick(View v) {
        // Looks the record up again from selectedIndex so currentUser matches the row now chosen.
        // The button stays disabled until a login callback below enables it again, so repeated
        // taps cannot start a second login.
        selectAccount(accountIds.get(selectedIndex));
        setViewEnabled("jy_sdk_login_by_records_loginnowBtn", false);
        if (null != mPresenter && null != currentUser) {
            mPresenter.login(currentUser);
        }
    }

    private void onSwitchAccountClick(View v) {
        // Hides rather than dismisses, so the dismiss override that clears instance does not run
        // here.
        hide();
        AccountErrorDialog.getInstance().show();
    }

    @Override
    public void sendVerifyCodeSuccess() {
    }

    @Override
    public void sendVerifyCodeFail(int resultCode, String resultMsg) {
    }

    @Override
    public void adapterViewToScreen(Activity activity) {
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        LogUtils.d("已有账号登录-登录成功: " + userInfo.toString());
        setViewEnabled("jy_sdk_login_by_records_loginnowBtn", true);
        dismissAll();
    }

    @Override
    public void onLoginFailure(int code, String msg) {
        LogUtils.e("已有账号登录-登录失败：code：" + code + " | msg：" + msg);
        // Code -1002 is shown with the cancel tip and reported to the listener as a cancel; -1001
        // is shown with the timeout text; any other code keeps the given message. For example,
        // code 5 with msg "x" toasts "x" and calls onLoginFailure(5, "x").
        msg = code == -1002 ?
                ResourcesUtils.getStringFromResources(getContext(), "jy_sdk_login_cancel_tip") :
                (code == -1001 ?
                        ResourcesUtils.getStringFromResources(getContext(), "jy_sdk_login_time_out") : msg); // 登录超时
        ToastUtils.showToast(getContext(), msg);
        LoginListener loginListener = UnionCallbackManager.getInstance().getLoginCallback();
        // 取消 | 失败
        if (code == -1002) {
            if (null != loginListener) {
                loginListener.onLoginCancel();
            }
        } else if (null != loginListener) {
            loginListener.onLoginFailure(code, msg);
        }
        setViewEnabled("jy_sdk_login_by_records_loginnowBtn", true);
        // Codes 1002 and 1003, positive unlike the codes above, close this dialog and open
        // AccountErrorDialog after the listener has been told.
        if (code == 1002
                || code == 1003) {
            dismiss();
            AccountErrorDialog.getInstance().show();
        }
    }

    @Override
    public void onLoginCancel() {
        LogUtils.d("已有账号登录-取消登录成功");
        // Clears loading and re-enables the button before passing the cancel on to the listener.
        hideLoading();
        setViewEnabled("jy_sdk_login_by_records_loginnowBtn", true);
        LoginListener loginListener = UnionCallbackManager.getInstance().getLoginCallback();
        if (null != loginListener) {
            loginListener.onLoginCancel();
        }
    }

    @Override
    public void onLoginCancelFailure(String msg) {
        LogUtils.d("已有账号登录-取消登录失败：" + msg);
    }

    @Override
    public void onSpinnerItemSelected(View view, int position, String selectedItem) {
        // position indexes accountIds, which holds the same rows in the same order as the spinner.
        selectedIndex = position;
        selectAccount(accountIds.get(position));
    }

    @Override
    public void onSpinnerDeleteClick(int position, String deletedItem, int remainSize) {
        // removeAccount runs first, so accountIds.get(0) below reads the list without the deleted
        // row.
        removeAccount(deletedItem);
        // Deleting the last account ends this dialog. Deleting the selected account moves the
        // selection to the first entry; deleting one above it moves it up with its row.
        if (remainSize == 0) {
            dismiss();
            AccountErrorDialog.getInstance().show();
        } else if (selectedIndex == position) {
            selectedIndex = 0;
            selectAccount(accountIds.get(0));
        } else if (selectedIndex > position) {
            // For example, with row 3 selected and row 1 deleted, the same account now sits at row
            // 2, so selectedIndex becomes 2.
            selectedIndex--;
        }
    }

    /**
     * Removes only the first record whose id matches, from storage and from both lists, so the
     * lists stay in step with the spinner's rows. Does nothing for an empty id or an empty list.
     */
    private void removeAccount(String id) {
        if (null == userInfos || userInfos.isEmpty() || isStringEmpty(id)) {
            return;
        }
        for (UserInfo userInfo : userInfos) {
            if (id.equals(userInfo.getUserId())) {
                UserHelper.getInstance().removeUserInfo(userInfo);
                // List.remove(Object) drops only the first equal id, matching the single record
                // removed here.
                accountIds.remove(id);
                userInfos.remove(userInfo);
                // Returning right after the removal stops the for-each loop before it moves on
                // over the changed list, which could otherwise throw
                // ConcurrentModificationException.
                return;
            }
        }
    }

    /**
     * Sets currentUser to the first record with this id; with no match or an empty id, currentUser
     * keeps its previous value.
     */
    private void selectAccount(String id) {
        if (null == userInfos || userInfos.isEmpty() || isStringEmpty(id)) {
            return;
        }
        for (UserInfo userInfo : userInfos) {
            if (id.equals(userInfo.getUserId())) {
                currentUser = userInfo;
                return;
            }
        }
    }
}
