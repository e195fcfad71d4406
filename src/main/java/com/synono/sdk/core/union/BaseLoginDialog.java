/*
 * Provides the shared behaviour of the SDK's login and account-binding dialogs. Once a subclass
 * calls setContentView, the protocol checkbox, the image-code area and the visitor, WeChat and QQ
 * buttons are found by resource name and wired to handlers. Social logins go through
 * SocialSdkManager and report back to LoginResultHandler. That handler passes the third-party
 * profile to the dialog's presenter: a LoginTransferPresenter to log in, or an
 * AccountBindingPresenter to bind. Each login button first passes checkProtocolAgreed, whose flag
 * is persisted with SPUtils and restored when the window regains focus, while a 60-second timer
 * drives the send-code button and a static map keyed by class name tracks shown dialogs for
 * dismissAll.
 */
package com.synono.sdk.core.union;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.synono.sdk.core.base.view.custom.VerificationCodeView;
import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.BindingListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.RegexUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.BaseDialog;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;
import com.synono.sdk.openapi.base.open.view.dialog.WebViewDialog;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Desc：登录框公共父类
 */
public abstract class BaseLoginDialog<T extends BaseContract.BasePresenter> extends BaseDialog<T> {

    // region 内部成员
    /**
     * 验证码倒计时
     */
    public Timer mCountdownTimer;
    /**
     * 第三方登录返回后是否仍需关闭loading
     */
    public boolean mLoadingPending = false;
    /**
     * 当前发送验证码倒计时（秒）
     */
    public int mCountdownSeconds;
    /**
     * 是否正在发送验证码
     */
    public boolean mSendingCode;
    /**
     * 协议和隐私框根布局
     */
    public LinearLayout mProtocolLayout;
    /**
     * 协议和隐私复选框
     */
    public CheckBox mProtocolCheckBox;
    /**
     * 验证码根布局
     */
    public LinearLayout mImgCodeLayout;
    /**
     * 验证码View
     */
    public VerificationCodeView mImgCodeView;
    /**
     * 图形验证码失败次数
     */
    public int mImgCodeFailCount = 0;
    /**
     * 是否已同意协议和隐私的存储键
     */
    public final String agreedPrivacyKey = "jy_sdk_has_agreed_protocol_privacy";
    /**
     * 图形验证码允许失败的次数
     */
    public final int maxImgCodeRetries = 5;
    // endregion


    // region 内部类
    public class LoginResultHandler implements SocialLoginListener {
        /**
         * Login type given by the button handler (2 for WeChat, 3 for QQ); it is passed unchanged
         * to the login call and mapped to a binding scene on success.
         */
        public int loginType;

        public LoginResultHandler(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            // Loading is cleared before anything else, so the spinner goes away even when no
            // presenter is attached and the method returns early.
            LogUtils.d("登录成功：" + bundle.toString());
            hideLoading();
            // Cleared so onWindowFocusChanged does not hide the loading a second time.
            mLoadingPending = false;
            // Profile fields are read by fixed keys from the social SDK's bundle; a missing key
            // gives null, which is passed on as is.
            String openid = bundle.getString("openid");
            String unionid = bundle.getString("unionid");
            String nickname = bundle.getString("nickname");
            String avatar = bundle.getString("headimgurl");
            if (mPresenter == null) {
                return;
            }
            // The presenter's type decides the outcome: LoginTransferPresenter logs in with the
            // profile and loginType, AccountBindingPresenter binds it, and any other presenter
            // ignores the result.
            if (mPresenter instanceof LoginTransferPresenter) {
                ((LoginTransferPresenter) mPresenter).login(getBaseContext(), openid, unionid, nickname, avatar, loginType, null, null, null);
            } else if (mPresenter instanceof AccountBindingPresenter) {
                // 登录类型对应的绑定类型：2.微信；3.QQ；其余按微信处理
                int scene;
                // Only QQ has its own scene: loginType 3 gives scene 3, while 2 or any other
                // value, such as 6, falls through to scene 2.
                switch (loginType) {
                    case 3:
                        scene = 3;
                        break;
                    case 2:
                    default:
                        scene = 2;
                        break;
                }
                ((AccountBindingPresenter) mPresenter).bindAccount(scene, 0, null, null, openid, unionid, nickname, avatar);
            }
        }

        @Override
        public void onCancel() {
            LogUtils.i("登录取消");
            hideLoading();
            mLoadingPending = false;
            if (mPresenter == null) {
                return;
            }
            // Cancellation is reported to the login callback only in login mode; a binding dialog
            // only drops its loading state.
            if (mPresenter instanceof LoginTransferPresenter) {
                LoginListener loginListener = UnionCallbackManager.getInstance().getLoginCallback();
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtils.e("登录失败：code：" + errorCode + " | msg：" + errorMsg);
            hideLoading();
            // The message is shown to the user only when it is non-empty, so a null or blank
            // message is only logged.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtils.showToast(getBaseContext(), errorMsg);
            }
            mLoadingPending = false;
            if (mPresenter == null) {
                return;
            }
            // Unlike onCancel, a failure is passed on in both modes: to the login callback for
            // LoginTransferPresenter and to the binding callback for AccountBindingPresenter, each
            // only if one is registered.
            if (mPresenter instanceof LoginTransferPresenter) {
                LoginListener loginListener = UnionCallbackManager.getInstance().getLoginCallback();
                if (loginListener != null) {
                    loginListener.onLoginFailure(errorCode, errorMsg);
                }
            } else if (mPresenter instanceof AccountBindingPresenter) {
                BindingListener bindingListener = UnionCallbackManager.getInstance().getBindingCallback();
                if (bindingListener != null) {
                    bindingListener.onBindingFailure(errorCode, errorMsg);
                }
            }
        }
    }
    // endregion

    public BaseLoginDialog(Context context) {
        super(context);
    }

    public BaseLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void dismiss() {
        // Removes this class name from openDialogs so dismissAll will not reach this dialog again,
        // then stops any running countdown. mSendingCode is reset only when a timer existed, so
        // the send button works again if this instance is shown later.
        super.dismiss();
        removeDialog(getClass().getName());
        if (mCountdownTimer != null) {
            // 关闭页面时取消验证码倒计时任务
            mCountdownTimer.cancel();
            mCountdownTimer = null;
            mSendingCode = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back to the dialog when the user returns from the social app. A login still
        // marked pending at that point has its loading hidden here, which also covers a callback
        // that never arrives.
        if (hasFocus) {
            // 登录完成后关闭loading\仍然处于loading状态
            if (mLoadingPending) {
                mLoadingPending = false;
                hideLoading();
            }
            // 隐私政策和用户协议框状态“继承”保留勾选状态
            if (mProtocolCheckBox != null) {
                // The stored agreement defaults to true, so the box appears checked on first use.
                // It shows unchecked only after the user has unchecked it and
                // onProtocolCheckChanged has saved that.
                boolean isChecked = SPUtils.getInstance(getBaseContext()).getBoolean(agreedPrivacyKey, true);
                mProtocolCheckBox.setChecked(isChecked);
            }
        }
    }

    /**
     * 图形验证码视图是否可见
     *
     * @return true可见，false不可见或没有验证码控件
     */
    public boolean isImgCodeVisible() {
        // Returns false when the image-code layout was not found, so callers can treat a missing
        // area like a hidden one.
        if (mImgCodeLayout == null) {
            return false;
        }
        return mImgCodeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Order matters: super inflates the views first, and initProtocolView must come before
        // setupViewListeners because the checkbox listener is attached only if mProtocolCheckBox
        // was already found.
        super.setContentView(layoutResID);
        initProtocolView();
        initImgCodeView();
        setupViewListeners();
    }

    @Override
    public void show() {
        super.show();
        // Registered under the class name, so a second shown instance of the same dialog class
        // replaces the first entry in openDialogs.
        openDialogs.put(getClass().getName(), this);
    }

    /**
     * 初始化协议视图
     */
    public void initProtocolView() {
        // Hides the whole protocol row until setProtocolVisible(true) is called. The checkbox
        // itself is made visible and kept, so checkProtocolAgreed still reads its state while the
        // row is hidden.
        setProtocolVisible(false);
        mProtocolCheckBox = (CheckBox) activeViewVisible("jy_sdk_protocol_privacyCb", View.VISIBLE);
    }

    /**
     * 设置协议视图显隐
     *
     * @param isVisible true为可见，false为不可见
     * @return true执行成功，false执行失败，一般是没有协议控件
     */
    public boolean setProtocolVisible(boolean isVisible) {
        // The layout is looked up on the first call and cached. If the current layout has no such
        // view, the lookup repeats on every call and the method returns false.
        if (mProtocolLayout == null) {
            mProtocolLayout = (LinearLayout) activeViewVisible("jy_sdk_protocol_and_privacyLl", View.GONE);
        }
        if (mProtocolLayout == null) {
            return false;
        }
        mProtocolLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return true;
    }

    /**
     * 初始化图形验证码视图
     */
    public void initImgCodeView() {
        // This runs before mImgCodeView is assigned, so on the first call the refresh inside
        // setImgCodeVisible is skipped and only the area is hidden and its input cleared.
        setImgCodeVisible(false);
        mImgCodeView = findViewById(ResourcesUtils.getViewID(getBaseContext(), "jy_sdk_imgcode_verify_imgcodeView"));
    }

    /**
     * 设置图形验证码视图显隐
     *
     * @param isVisible true为可见，false为不可见
     * @return true执行成功，false执行失败，一般是没有验证码控件
     */
    public boolean setImgCodeVisible(boolean isVisible) {
        if (mImgCodeLayout == null) {
            mImgCodeLayout = (LinearLayout) activeViewVisible("jy_sdk_imgcode_verify_Ll", View.GONE);
        }
        if (mImgCodeLayout == null) {
            return false;
        }
        // Each toggle, whether showing or hiding, clears the typed code and draws a new image, so
        // an old code never carries over a visibility change.
        mImgCodeLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        setText("jy_sdk_imgcode_verify_codeEt", "");
        if (mImgCodeView != null) {
            mImgCodeView.refreshCode();
        }
        return true;
    }


    /**
     * 设置点击事件
     */
    public void setupViewListeners() {
        // Third-party buttons follow the app configuration: each icon shows only if its login is
        // enabled, and the row and its placeholder show when at least one is. For example, WeChat
        // on and QQ off shows the row with only the WeChat icon.
        boolean isOpenWechat = AppInfoHelper.getInstance().getAppInfo().isOpenWXLogin();
        boolean isOpenQQ = AppInfoHelper.getInstance().getAppInfo().isOpenQQLogin();
        int visibility = isOpenWechat || isOpenQQ ? View.VISIBLE : View.GONE;
        activeViewVisible("jy_sdk_login_nav_view_wxIv", isOpenWechat ? View.VISIBLE : View.GONE);
        activeViewVisible("jy_sdk_login_nav_view_qqIv", isOpenQQ ? View.VISIBLE : View.GONE);
        activeViewVisible("jy_sdk_login_nav_view_Ll", visibility);
        activeViewVisible("jy_sdk_login_nav_view_placeholderRl", visibility);
        // 游客登录
        bindingViewListener("jy_sdk_login_nav_view_visitorIv", this::onVisitorClick);
        // 微信登录
        bindingViewListener("jy_sdk_login_nav_view_wxIv", this::onWechatLoginClick);
        // QQ登录
        bindingViewListener("jy_sdk_login_nav_view_qqIv", this::onQqLoginClick);
        // 用户协议
        bindingViewListener("jy_sdk_protocolTv", v -> {
            // Opens the configured user agreement page; when none is configured, it opens a
            // default page built from the related company name.
            WebViewDialog.Builder.create(getContextActivity())
                    .setTitle(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_protocol"))
                    .setUrl(!TextUtils.isEmpty(AppInfoHelper.getInstance().getAppInfo().getUserAgreementUrl()) ? AppInfoHelper.getInstance().getAppInfo().getUserAgreementUrl() : String.format("https://doc.sdk.example/agreement/%s/index.html", AppInfoHelper.getInstance().getAppInfo().getRelatedCompany()))
                    .build()
                    .show();
        });
        // 隐私协议
        bindingViewListener("jy_sdk_privacyTv", v -> {
            // Same fallback as the agreement link, using the configured privacy policy page or the
            // default built from the related company name.
            WebViewDialog.Builder.create(getContextActivity())
                    .setTitle(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_privacy"))
                    .setUrl(!TextUtils.isEmpty(AppInfoHelper.getInstance().getAppInfo().getPrivacyPolicyUrl()) ? AppInfoHelper.getInstance().getAppInfo().getPrivacyPolicyUrl() : String.format("https://doc.sdk.example/privacy/%s/index.html", AppInfoHelper.getInstance().getAppInfo().getRelatedCompany()))
                    .build()
                    .show();
        });
        // 监听协议复选框
        if (mProtocolCheckBox != null) {
            // Every change is persisted, including the one made by the confirm dialog, so
            // onWindowFocusChanged restores it later.
            mProtocolCheckBox.setOnCheckedChangeListener(this::onProtocolCheckChanged);
        }
    }

    /**
     * 游客登录按钮点击
     */
    private void onVisitorClick(View view) {
        // If the box is unchecked, the confirm dialog is shown and the login is handed to
        // doVisitorLogin, which runs only after the user agrees. Otherwise the visitor login
        // starts at once with type 6 and no third-party fields.
        if (!checkProtocolAgreed(this::doVisitorLogin)) {
            return;
        }
        showLoading();
        if (mPresenter instanceof LoginTransferPresenter) {
            // 6：游客登录
            ((LoginTransferPresenter) mPresenter).login(getBaseContext(), null, null, null, null, 6, null, null, null);
        }
    }

    /**
     * 实际游客登录流程
     */
    private void doVisitorLogin(View view) {
        // Repeats the visitor request from onVisitorClick for the path that goes through the
        // agreement dialog.
        showLoading();
        if (mPresenter instanceof LoginTransferPresenter) {
            // 6：游客登录
            ((LoginTransferPresenter) mPresenter).login(getBaseContext(), null, null, null, null, 6, null, null, null);
        }
    }

    /**
     * 微信登录按钮点击
     */
    private void onWechatLoginClick(View view) {
        // When the box is unchecked, onWechatLoginConfirmed takes over after agreement and this
        // call stops here.
        if (!checkProtocolAgreed(this::onWechatLoginConfirmed)) {
            return;
        }
        showLoading();
        // Marked pending so that, if the user comes back from the WeChat app without a callback,
        // onWindowFocusChanged can still hide the loading.
        mLoadingPending = true;
        // 2：微信登录
        SocialSdkManager.getInstance().loginWeChat(getBaseContext(), new LoginResultHandler(2));
    }

    /**
     * 微信登录确认后执行
     */
    private void onWechatLoginConfirmed(View view) {
        // Same steps as the agreed path of onWechatLoginClick; this runs only from the confirm
        // button of the agreement dialog.
        showLoading();
        mLoadingPending = true;
        // 2：微信登录
        SocialSdkManager.getInstance().loginWeChat(getBaseContext(), new LoginResultHandler(2));
    }

    /**
     * QQ登录按钮点击
     */
    private void onQqLoginClick(View view) {
        // When the box is unchecked, onQqLoginConfirmed takes over after agreement and this call
        // stops here.
        if (!checkProtocolAgreed(this::onQqLoginConfirmed)) {
            return;
        }
        showLoading();
        mLoadingPending = true;
        // 3：QQ登录
        SocialSdkManager.getInstance().loginQq(getBaseContext(), new LoginResultHandler(3));
    }

    /**
     * QQ登录确认后执行
     */
    private void onQqLoginConfirmed(View view) {
        // Same steps as the agreed path of onQqLoginClick; this runs only from the confirm button
        // of the agreement dialog.
        showLoading();
        mLoadingPending = true;
        // 3：QQ登录
        SocialSdkManager.getInstance().loginQq(getBaseContext(), new LoginResultHandler(3));
    }

    /**
     * 协议复选框状态变化
     */
    private void onProtocolCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved under agreedPrivacyKey, the same value onWindowFocusChanged reads back.
        SPUtils.getInstance(getBaseContext()).putBoolean(agreedPrivacyKey, isChecked);
    }

    /**
     * 检查是否同意隐私协议
     *
     * @param confirmCallback 确认后回调
     * @return true 已同意，false 未同意
     */
    public boolean checkProtocolAgreed(View.OnClickListener confirmCallback) {
        // A missing checkbox counts as agreed. When the box is unchecked, the method returns false
        // while the dialog is still open; the caller must stop, and the deferred action reaches it
        // only through confirmCallback.
        if (mProtocolCheckBox != null && !mProtocolCheckBox.isChecked()) {
            new ConfirmDialog.Builder(getContextActivity())
                    .setTitle(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_protocol_and_privacy_confirm_tip"))
                    .setMsg(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_protocol_and_privacy_confirm_msg"))
                    .setCancelText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_protocol_and_privacy_confirm_disagree"))
                    .setConfirmText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_protocol_and_privacy_confirm_agree"))
                    .setCancelClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disagreeing leaves the box unchecked and only shows a reminder, so
                            // the login never starts.
                            LogUtils.e("不同意《用户协议》和《隐私政策》");
                            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_please_read_and_agree_the_protocol_and_privacy"));
                        }
                    })
                    .setConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d("同意《用户协议》和《隐私政策》");
                            if (mProtocolCheckBox != null) {
                                // Checking the box fires onProtocolCheckChanged, which persists
                                // the agreement before the deferred action runs with the confirm
                                // button as its view.
                                mProtocolCheckBox.setChecked(true);
                            }
                            if (confirmCallback != null) {
                                confirmCallback.onClick(v);
                            }
                        }
                    })
                    .build()
                    .show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 验证图形验证码
     *
     * @return true验证通过，false验证失败
     */
    public boolean verifyImgCode() {
        String codeInput = getText("jy_sdk_imgcode_verify_codeEt");
        // Both failure paths shake the image-code area with a 125 ms translation from x -10 to x
        // 10 pixels.
        int animDuration = 125;
        if (TextUtils.isEmpty(codeInput)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_input_imgcode_empty"));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillBefore(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -10f, Animation.ABSOLUTE, 10f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            translateAnimation.setDuration(animDuration);
            animationSet.addAnimation(translateAnimation);
            if (mImgCodeLayout != null) {
                // Clearing first restarts the shake when the user taps again while an earlier one
                // is running.
                mImgCodeLayout.clearAnimation();
                mImgCodeLayout.startAnimation(animationSet);
            }
            return false;
        }
        // The comparison is exact and case sensitive, and if there is no code view, any non-empty
        // input passes. A wrong entry clears the field and draws a new code, so the same guess
        // cannot be tried against the old image.
        if (mImgCodeView != null && !codeInput.equals(mImgCodeView.getVerificationCode())) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_imgcode_verify_error"));
            setText("jy_sdk_imgcode_verify_codeEt", "");
            mImgCodeView.refreshCode();
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillBefore(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -10f, Animation.ABSOLUTE, 10f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
            translateAnimation.setDuration(animDuration);
            animationSet.addAnimation(translateAnimation);
            if (mImgCodeLayout != null) {
                mImgCodeLayout.clearAnimation();
                mImgCodeLayout.startAnimation(animationSet);
            }
            return false;
        }
        // Success resets the failure counter and hides the area. Hiding it changes the dialog's
        // content height, which is why the dialog is resized next.
        mImgCodeFailCount = 0;
        setImgCodeVisible(false);
        // 调整弹窗大小
        adapterViewToScreen(getContextActivity());
        return true;
    }

    /**
     * 开启验证码倒计时
     *
     * @param phoneViewId  手机号输入框ID
     * @param sendBtnViewId 发送验证码按钮ID
     */
    private void startCountdown(String phoneViewId, String sendBtnViewId) {
        // 先清除输入框焦点，保证禁用事件生效
        clearFocus(phoneViewId);
        // 手机号输入框禁用
        setViewEnabled(phoneViewId, false);
        // 倒计时显示
        setText(sendBtnViewId, String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_send_verification_code"), 60));
        setTextColor(sendBtnViewId, getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_666666")));
        // Kept in a field so dismiss and resetSendCodeButton can cancel it.
        mCountdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Views must not be touched from the Timer thread, so each tick is passed to
                // Run.onUiAsync, where the counter changes and the label updates.
                Run.onUiAsync(() -> {
                    mCountdownSeconds--;
                    // Counting from 60, the first tick after one second shows 59. The sixtieth
                    // tick, at about 60 seconds, reaches 0 and restores the button, which also
                    // cancels this timer.
                    if (mCountdownSeconds > 0) {
                        setText(sendBtnViewId, String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_send_verification_code"), mCountdownSeconds));
                        setTextColor(sendBtnViewId, getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_666666")));
                    } else {
                        resetSendCodeButton(phoneViewId, sendBtnViewId);
                    }
                });
            }
        };
        // Set before scheduling so the first tick counts down from 60; the label for 60 was
        // already set above.
        mCountdownSeconds = 60;
        mCountdownTimer.schedule(task, 1000, 1000);
    }

    /**
     * 重置发送验证码按钮状态
     *
     * @param phoneViewId   手机号输入框ID
     * @param sendBtnViewId 发送验证码按钮ID
     */
    public void resetSendCodeButton(String phoneViewId, String sendBtnViewId) {
        // Undoes startCountdown: re-enables the phone field, restores the send label and its
        // color, stops the timer and clears mSendingCode so sendPhoneCode accepts the next tap. It
        // also works when no timer is running.
        setViewEnabled(phoneViewId, true);
        setText(sendBtnViewId, ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_send_verification_code"));
        setTextColor(sendBtnViewId, getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_169bd5")));
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        mCountdownTimer = null;
        mSendingCode = false;
    }

    /**
     * 发送手机验证码
     *
     * @param codeType      验证码类型
     * @param phoneViewId   手机号输入框ID
     * @param sendBtnViewId 发送验证码按钮ID
     * @param presenter     验证码发送 Presenter
     */
    public void sendPhoneCode(int codeType, String phoneViewId, String sendBtnViewId, BaseContract.BasePresenter presenter) {
        // 正在倒计时，暂不可点击发送验证码
        if (mSendingCode) {
            return;
        }
        // Spaces at both ends are trimmed before the empty and format checks, and the trimmed
        // number is the one sent.
        String phoneNum = getText(phoneViewId).trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showToast(getContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isMobileValid(phoneNum)) {
            ToastUtils.showToast(getContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_format_error"));
            return;
        }
        // The flag and countdown start before the request goes out, so repeated taps during a slow
        // request are ignored. With a null presenter, only the countdown runs.
        mSendingCode = true;
        startCountdown(phoneViewId, sendBtnViewId);
        if (presenter != null) {
            presenter.sendVerifyCode(phoneNum, codeType);
        }
    }

    // region 公共工具方法
    /**
     * 判断输入字符串是否为空
     *
     * @param str 输入字符串
     * @return true为空，false不为空
     */
    public boolean isStringEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断手机号是否正确
     *
     * @param phoneNum 手机号
     * @return true正确，false错误
     */
    public boolean isMobileValid(String phoneNum) {
        return RegexUtils.isMobileExact(phoneNum);
    }

    /**
     * 判断平台账号是否正确
     *
     * @param jyAccount 账号
     * @return true正确，false错误
     */
    public boolean isJyAccountValid(String jyAccount) {
        // Accepts exactly 13 characters: jy followed by 11 digits, such as jy12345678901. The loop
        // checks positions 3 to 12; position 2 is checked only by the regex, and a prefix such as
        // JY12345678901 passes the loop but fails the regex.
        if (jyAccount == null || jyAccount.isEmpty() || jyAccount.length() != 13) {
            return false;
        }
        for (int i = 3; i < 13; i++) {
            char c = jyAccount.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        String regex = "^(jy)\\d{11}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(jyAccount).matches();
    }

    /**
     * 验证失败次数大于5次更新验证码输入视图显隐
     *
     * @return true视图可见，false视图不可见
     */
    public boolean updateImgCodeVisibility() {
        // 验证失败次数过多，需要显示图形验证码视图
        if (mImgCodeFailCount > maxImgCodeRetries) {
            // The check is strictly greater than maxImgCodeRetries, so the area stays hidden at 5
            // failures and shows at the sixth.
            setImgCodeVisible(true);
            return true;
        } else {
            // This branch also clears the input and refreshes the code, because it goes through
            // setImgCodeVisible.
            setImgCodeVisible(false);
            return false;
        }
    }
    // endregion

    // region 公共全局方法
    public static Map<String, BaseDialog> openDialogs = new ConcurrentHashMap<>();

    /**
     * 从已打开弹窗中移除指定类名的弹窗
     */
    public void removeDialog(String className) {
        // Keys are class names, so at most one entry matches; the iterator removes it by comparing
        // keys and then stops.
        if (openDialogs.containsKey(className)) {
            Iterator<Map.Entry<String, BaseDialog>> iterator = openDialogs.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getKey().equals(className)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 弹框布局中的片段（布局的 <fragment> 在 activity 的 FragmentManager 中）
     *
     * @param fragmentId 片段的 id 名
     */
    public Fragment findFragment(String fragmentId) {
        // The id name is turned into a view id and looked up in the host activity's fragment
        // manager, where fragments declared in the dialog layout are registered.
        return getContextActivity().getFragmentManager().findFragmentById(ResourcesUtils.getViewID(getBaseContext(), fragmentId));
    }

    /**
     * 移除弹框布局中的片段
     *
     * @param fragmentId 片段的 id 名
     */
    public void removeFragment(String fragmentId) {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw; any other failure is logged and ignored.
        try {
            Fragment fragment = findFragment(fragmentId);
            if (fragment != null && fragment.isAdded()) {
                getContextActivity().getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.e("移除片段失败：" + fragmentId + "：" + e.getMessage());
        }
    }

    /**
     * 关闭所有已打开的弹窗
     */
    public void dismissAll() {
        // A BaseLoginDialog's dismiss removes its own entry while this loop runs; the
        // ConcurrentHashMap iterator allows that without a ConcurrentModificationException.
        for (Map.Entry<String, BaseDialog> entry : openDialogs.entrySet()) {
            BaseDialog dialog = entry.getValue();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
    // endregion
}
