/*
 * Shows a welcome dialog for the first saved account and, after a three-second countdown, logs
 * that account in through LoginTransferPresenter unless the user taps the switch button first.
 * Call setUserInfos before show; if no account is set, show dismisses the dialog and opens
 * AccountErrorDialog. The countdown runs on a Timer thread, and volatile flags let the timer task
 * and the UI thread see each other's state. A tap on switch after login has begun logs out through
 * the presenter first and switches in onLogoutSuccess. dismiss clears the lazily created static
 * instance, so the next getInstance builds a fresh dialog.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录页面
 */
public class AutoLoginDialog extends BaseLoginDialog<LoginTransferPresenter>
    implements LoginCallbacks.AutoLoginCallback {


    /**
     * Holds a copy of the accounts passed to setUserInfos; only its first entry is shown.
     */
    public List<UserInfo> userInfoList;

    /**
     * The account the timer logs in; setUserInfos sets it to the first list entry.
     */
    public UserInfo userInfo;

    /**
     * Milliseconds between show and the timer task running the login.
     */
    public final int countdownDelay = 3000; //自动登录时间
    public volatile Timer countdownTimer;
    /**
     * Set by the timer task as login begins; the switch button reads it to choose between a logout
     * and a plain switch.
     */
    public volatile boolean autoLoginTriggered = false;
    /**
     * Read by the timer task, so a countdown stopped before it fires does nothing.
     */
    public volatile boolean countdownActive = false;

    public AutoLoginDialog(Context context) {
        super(context, ResourcesUtils.getStyleId(context, "jy_sdk_isfloating_dialog"));
        userInfoList = new ArrayList<>();
    }

    /**
     * 开始自动登录倒计时（使用成员变量）
     */
    private void startCountdown() {

        // Runs once on the Timer's background thread, not on the UI thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!countdownActive) {
                    return;
                }

                // The flag is set even when the presenter or user is null and no login call
                // follows.
                autoLoginTriggered = true;
                if (mPresenter != null && userInfo != null) {
                    mPresenter.login(userInfo);
                }
            }
        };
        // 设置状态并启动定时器
        countdownActive = true;
        // Flags are reset before the new Timer starts, so a task from this run begins from a known
        // state.
        autoLoginTriggered = false;
        // Each show creates a new Timer, and schedule runs the task once, for example 3000 ms
        // after show.
        countdownTimer = new Timer();
        countdownTimer.schedule(task, countdownDelay);
    }

    public static volatile AutoLoginDialog instance;

    /**
     * Double-checked locking builds the dialog on first use with BaseDialog's context activity.
     */
    public static AutoLoginDialog getInstance() {
        if (instance == null) {
            synchronized (AutoLoginDialog.class) {
                if (instance == null) {
                    instance = new AutoLoginDialog(BaseDialog.getContextActivity());
                }
            }
        }
        return instance;
    }


    /**
     * 终止自动登录倒计时
     */
    private void stopCountdown() {

        // Acts only when a timer exists. cancel drops the task if it has not started, and the null
        // lets a later start create a fresh Timer.
        if (countdownTimer != null) {
            countdownActive = false;
            autoLoginTriggered = false;
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void initPresenter() {
        mPresenter = new LoginTransferPresenter(PresenterFactory.getInstance());
    }

    @Override
    public void initViewById() {

    }

    @Override
    public void initListener() {
        // Wires the switch button in the loaded layout to onSwitchAccountClick.
        bindingViewListener("jy_sdk_login_transfer_switchingBtn", this::onSwitchAccountClick);
    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public void initViewLayout() {
        setContentView(
            ResourcesUtils.getLayoutId(BaseDialog.getBaseContext(),
                "jy_sdk_login_transfer_layout"));
        // 让Dialog位于顶部
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER);

        // 获取Window的布局参数
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 设置x轴方向上的偏移量
        params.x = 0; // 根据实际需要设置值
        Configuration configuration =
            BaseDialog.getContextActivity().getResources().getConfiguration();
        // Landscape uses a 30dp offset from the top and other orientations 60dp; dp2px converts
        // these to pixels for the device.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 设置y轴方向上的偏移量
            params.y = ConvertUtils.dp2px(getContext(), 30); // 根据实际需要设置值
        } else {
            // 设置y轴方向上的偏移量
            params.y = ConvertUtils.dp2px(getContext(), 60); // 根据实际需要设置值
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onBackPressedClick() {

    }

    @Override
    public void show() {
        // super.show runs first so the views exist before setText and the countdown.
        super.show();
        if (userInfoList == null || userInfoList.isEmpty() || userInfo == null) {
            dismiss();
            AccountErrorDialog.getInstance().show();
            return;
        }
        // The first account's user id is formatted into the welcome resource string.
        setText("jy_sdk_login_transfer_welcomeTv",
            String.format(
                ResourcesUtils.getStringFromResources(
                    BaseDialog.getBaseContext(), "jy_sdk_login_welcome"),
                userInfoList.get(0).getUserId()));
        startCountdown();
    }

    public AutoLoginDialog setUserInfos(List<UserInfo> userInfoList) {
        if (userInfoList != null) {
            // A null or empty list leaves the previous list and userInfo as they were; otherwise
            // the list is replaced and userInfo set to its first entry.
            if (this.userInfoList != null && !userInfoList.isEmpty()) {
                this.userInfoList.clear();
                this.userInfoList.addAll(userInfoList);
                this.userInfo = userInfoList.get(0);
            }
        }
        return this;
    }

    /**
     * 切换账号按钮点击
     */
    private void onSwitchAccountClick(View v) {
        // Disabled at once to block repeat taps; only a logout failure enables it again.
        setViewEnabled("jy_sdk_login_transfer_switchingBtn", false);
        // If the timer already started login, the presenter logs out and the switch waits for
        // onLogoutSuccess; otherwise the dialog closes and switching starts directly.
        if (autoLoginTriggered) {
            if (mPresenter != null) {
                mPresenter.logout();
            }
            return;
        }
        dismiss();
        UnionFacade.getInstance().switching();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Any dismissal ends the countdown, so no pending task logs in afterwards.
        stopCountdown();
        // Clearing the static field makes the next getInstance create a new dialog.
        instance = null;
    }


    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        LogUtils.d("自动登录-登录成功: " + userInfo.toString());
        dismissAll();
    }


    @Override
    public void onLoginFailure(int code, String msg) {
        LogUtils.e("自动登录-登录失败：" + "code：" + code + " | msg：" + msg);
        dismiss();
        AccountErrorDialog.getInstance().show();
        // Codes -1002 and -1001 replace the message with the cancel and time-out resource strings;
        // other codes keep the presenter's message. The toast and the login listener both receive
        // the replaced text.
        if (code == -1002) {
            msg = ResourcesUtils.getStringFromResources(getContext(),
                "jy_sdk_login_cancel_tip");
        } else if (code == -1001) {
            msg = ResourcesUtils.getStringFromResources(getContext(),
                "jy_sdk_login_time_out");
        }
        ToastUtils.showToast(getContext(), msg);
        LoginListener loginListener =
            UnionCallbackManager.getInstance().getLoginCallback();
        if (loginListener != null) {
            loginListener.onLoginFailure(code, msg);
        }
    }

    @Override
    public void onLogoutSuccess() {
        LogUtils.d("自动登录-取消登录成功");
        // dismiss stops the countdown, so a pending task cannot log in again after the switch.
        dismiss();
        UnionFacade.getInstance().switching();
    }

    @Override
    public void onLogoutFailure(String failMessage) {
        LogUtils.d("自动登录-取消登录失败：" + failMessage);
        // Enabling the button again lets the user retry the switch.
        setViewEnabled("jy_sdk_login_transfer_switchingBtn", true);
    }

    @Override
    public void sendVerifyCodeSuccess() {

    }

    @Override
    public void sendVerifyCodeFail(int code, String msg) {

    }
}
