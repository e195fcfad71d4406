/*
 * This base class gives account fragments a set of shared helpers. They cover phone and account
 * format checks, a stored verified phone, and an image captcha box with a failure threshold. It
 * also provides a send-code flow with a 60-second countdown, and removal of child fragments. The
 * countdown state in countdownSeconds, sendingCode and countdownTimer is shared by sendVerifyCode,
 * the timer task and resetSendButton. sendVerifyCode sets sendingCode, and only resetSendButton
 * clears it, so subclasses must call resetSendButton on failure or wait for the countdown to end
 * before another send is allowed. The captcha views are looked up once the view is created.
 */
package com.synono.sdk.core.account.fragment.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synono.sdk.core.base.view.custom.VerificationCodeView;
import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.fragment.BaseFragment;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.utils.RegexUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public abstract class AcBaseFragment<T extends BaseContract.BasePresenter> extends BaseFragment<T> {

    /**
     * countdownSeconds counts down from 60 once per timer tick. sendingCode blocks new sends while
     * true. countdownTimer is non-null only while a countdown runs.
     */
    public int countdownSeconds;
    public boolean sendingCode;
    public Timer countdownTimer;

    public final String menuTitleKey = "menu_title";
    public final String menuFragmentKey = "menu_fragment";
    /**
     * The image captcha is required once failedImageCodeCount is greater than
     * maxImageCodeFailures, which means from the sixth counted failure onward.
     */
    public int failedImageCodeCount = 0;
    public final int maxImageCodeFailures = 5;
    public LinearLayout imageCodeLayout;
    public VerificationCodeView imageCodeView;
    /**
     * The verified phone starts empty, and setVerifiedPhone stores only numbers that pass
     * isValidMobile.
     */
    public String verifiedPhone = "";

    public boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean isValidMobile(String phone) {
        return RegexUtils.isMobileExact(phone);
    }

    /**
     * Only 13-character strings can pass. The loop requires positions 3 to 12 to be digits, and
     * the regex then requires "jy" followed by 11 digits. For example, "jy12345678901" returns
     * true, while "ab12345678901" passes the loop but fails the regex.
     */
    public boolean isValidJyAccount(String jyAccount) {
        if (TextUtils.isEmpty(jyAccount)) return false;
        if (jyAccount.length() == 13) {
            for (int i = 3; i < 13; i++) {
                if (jyAccount.charAt(i) < '0' || jyAccount.charAt(i) > '9') {
                    return false;
                }
            }
            return Pattern.compile("^(jy)\\d{11}$").matcher(jyAccount).matches();
        }
        return false;
    }

    public void setVerifiedPhone(String phone) {
        // An invalid number clears the stored phone rather than keeping the previous valid one.
        if (isValidMobile(phone)) {
            verifiedPhone = phone;
        } else {
            verifiedPhone = "";
        }
    }

    public boolean requireImageCode() {
        // Calling this also shows or hides the captcha box as a side effect. A count of 5 hides
        // it, and a count of 6 shows it.
        if (failedImageCodeCount > maxImageCodeFailures) {
            showImageCode(true);
            return true;
        } else {
            showImageCode(false);
            return false;
        }
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void initImageCodeView() {
        // This runs before imageCodeView is bound, so the refreshCode call inside showImageCode is
        // skipped this first time.
        showImageCode(false);
        imageCodeView = (VerificationCodeView) bindingView("jy_sdk_imgcode_verify_imgcodeView");
    }

    public boolean isImageCodeShowing() {
        if (imageCodeLayout == null) return false;
        return imageCodeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated so that the captcha views can be found by id in the
        // created view.
        initImageCodeView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a running code countdown with the fragment.
        resetSendButton(null, null);
    }

    /**
     * 开启倒计时
     */
    private void startCountdown(EditText editText, TextView textView) {
        // The phone field is locked while a countdown runs, so the number cannot change after a
        // code was requested.
        if (null != editText) {
            editText.clearFocus();
            editText.setEnabled(false);
        }
        if (null != textView) {
            textView.setTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_666666")));
            textView.setText(String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_send_verification_code"), 60));
        }
        // The TimerTask runs on the Timer's own thread, so each tick passes the view update to
        // Run.onUiAsync instead of touching views directly.
        countdownTimer = new Timer();
        TimerTask countdownTask = new TimerTask() {
            @Override
            public void run() {
                Run.onUiAsync(()-> updateCountdown(textView, editText));
            }

            private void updateCountdown(TextView textView, EditText editText) {
                // The first tick comes 1 second after scheduling and shows 59. At the 60th tick
                // the value reaches 0, and resetSendButton restores the link, about 60 seconds
                // after the send.
                if (--countdownSeconds > 0) {
                    if (null != textView) {
                        textView.setTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_666666")));
                        textView.setText(String.format(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_has_send_verification_code"), countdownSeconds));
                    }
                } else {
                    resetSendButton(editText, textView);
                }
            }
        };
        // The count is set before scheduling, and the first run is delayed 1000 ms, so the initial
        // label showing 60 is not decremented early.
        countdownSeconds = 60;
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * 显示图片验证码框
     *
     * @param isShow 是否显示
     * @return false初始化失败，不可显示，true初始化成功，可以显示
     */
    public boolean showImageCode(boolean isShow) {
        // The layout is looked up once, and activeViewVisible sets it to GONE on that lookup. If
        // the id is missing, the method returns false and changes nothing.
        if (imageCodeLayout == null) {
            imageCodeLayout = (LinearLayout) activeViewVisible("jy_sdk_imgcode_verify_Ll", View.GONE);
        }
        if (imageCodeLayout == null) return false;
        imageCodeLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // 清空玩家上次输入的数据
        setText("jy_sdk_imgcode_verify_codeEt", "");
        // The captcha is redrawn and the input cleared on every call, including when the box is
        // hidden.
        if (imageCodeView != null) {//重绘验证码
            imageCodeView.refreshCode();
        }
        return true;
    }

    /**
     * 校验验证码是否输入正确
     */
    public boolean checkImageCode() {

        String editCode = getText("jy_sdk_imgcode_verify_codeEt");
        // An empty entry shows a toast and shakes the captcha box by sliding it from -10 to +10
        // pixels over 125 ms, then reports failure.
        if (TextUtils.isEmpty(editCode)) {//请输入验证码
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_input_imgcode_empty"));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillBefore(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -10, Animation.ABSOLUTE, 10,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(125);
            animationSet.addAnimation(translateAnimation);
            if (imageCodeLayout != null) {
                imageCodeLayout.clearAnimation();
                imageCodeLayout.startAnimation(animationSet);
            }
            return false;
        }

        // When imageCodeView is null, no comparison is made and any non-empty entry is accepted.
        if (imageCodeView != null && !editCode.equals(imageCodeView.getVerificationCode())) {//验证码错误
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_imgcode_verify_error"));
            // 清空玩家上次输入的数据
            setText("jy_sdk_imgcode_verify_codeEt", "");
            imageCodeView.refreshCode();

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillBefore(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, -10, Animation.ABSOLUTE, 10,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            translateAnimation.setDuration(125);
            animationSet.addAnimation(translateAnimation);
            if (imageCodeLayout != null) {
                imageCodeLayout.clearAnimation();
                imageCodeLayout.startAnimation(animationSet);
            }
            return false;
        }

        // On success the failure counter resets, so requireImageCode hides the box until more than
        // 5 new failures are counted. The subclass's adapterViewToScreen then gets a chance to
        // re-lay out the now smaller view.
        failedImageCodeCount = 0;
        showImageCode(false);
        adapterViewToScreen(getContextActivity());
        return true;
    }

    /**
     * 验证码发送
     */
    public void sendVerifyCode(int type, EditText phoneInputEditView, TextView sendCodeTv, BaseContract.BasePresenter presenter) {
        // While a countdown is running, repeated taps return here before any validation or toast.
        if (sendingCode) return;
        String phoneNumber = phoneInputEditView != null ? phoneInputEditView.getText().toString().trim() : "";
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_empty"));
            return;
        }
        if (!isValidMobile(phoneNumber)) {
            ToastUtils.showToast(getBaseContext(), ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_phone_number_format_error"));
            return;
        }
        // The flag is set and the countdown started before the presenter call, so the send link
        // shows the countdown even while the request is still in flight.
        sendingCode = true;
        startCountdown(phoneInputEditView, sendCodeTv);
        if (null != presenter) {
            presenter.sendVerifyCode(phoneNumber, type);
        }
    }

    /**
     * 重置发送按钮和倒计时
     */
    public void resetSendButton(EditText phoneInputEditView, TextView sendCodeTv) {
        // Null views are allowed. onDetach passes both as null to stop only the timer and clear
        // the flag.
        if (null != phoneInputEditView) {
            phoneInputEditView.setEnabled(true);
        }
        if (null != sendCodeTv) {
            sendCodeTv.setTextColor(getBaseContext().getResources().getColor(ResourcesUtils.getColorId(getBaseContext(), "jy_sdk_color_169bd5")));
            sendCodeTv.setText(ResourcesUtils.getStringFromResources(getBaseContext(), "jy_sdk_login_send_verification_code"));
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Clearing the timer and the flag together lets the next sendVerifyCode go ahead.
        countdownTimer = null;
        sendingCode = false;
    }

    public void removeChildFragments(Map<Integer, Object> fragments) {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null && fragments != null) {
                    // Only integer keys 0 to size-1 are visited, so entries under other keys are
                    // not removed. A value may be a Fragment or a Map holding the fragment under
                    // menuFragmentKey.
                    for (int i = 0; i < fragments.size(); i++) {
                        Object item = fragments.get(i);
                        Fragment fragment = null;
                        if (null != item) {
                            if (item instanceof Fragment) {
                                fragment = (Fragment) item;
                            } else if (item instanceof Map) {
                                fragment = ((Map<String, Fragment>) item).get(menuFragmentKey);
                            }
                            if (null != fragment && fragment.isAdded()) {
                                ft.remove(fragment);
                            }
                        }
                    }
                    // All removals are committed in one transaction. commitAllowingStateLoss lets
                    // the commit go through even after the activity state has been saved.
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {}
    }
}
