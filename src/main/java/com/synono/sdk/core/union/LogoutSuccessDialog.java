/*
 * A dialog that tells the user which account was signed out. create builds it on an activity,
 * setUserInfo fills in the message, and the confirm button closes it and calls
 * UnionFacade.switching.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.XBaseDialog;

/**
 * 退出登录成功弹框：告知账号已退出，确认后重新选择账号登录
 */
public class LogoutSuccessDialog extends XBaseDialog {

    public LogoutSuccessDialog(Context context) {
        super(context, ResourcesUtils.getStyleId(context, "jy_sdk_isfloating_dialog"));
        setContentView(ResourcesUtils.getLayoutId(context, "jy_sdk_logout_success_layout"));
        // Not cancelable, so the back key does not close it; the confirm button is the way out.
        setCancelable(false);
        findViewById(ResourcesUtils.getViewID(context, "jy_sdk_logout_success_confirmBtn")).setOnClickListener(this::onConfirmClick);
    }

    public static LogoutSuccessDialog create(Activity activity) {
        return new LogoutSuccessDialog(activity);
    }

    public LogoutSuccessDialog setUserInfo(UserInfo userInfo) {
        // The tip string is a format with one slot for the user id. A null userInfo fills that
        // slot with an empty string.
        setText("jy_sdk_logout_success_msgTv", String.format(ResourcesUtils.getStringFromResources(getContext(), "jy_sdk_logout_success_tip"), userInfo != null ? userInfo.getUserId() : ""));
        return this;
    }

    private void onConfirmClick(View view) {
        dismiss();
        UnionFacade.getInstance().switching();
    }
}
