package com.synono.sdk.core.union;

import android.view.View;

import com.synono.sdk.openapi.base.open.hook.proxy.HookedClickListenerProxy;

public class ClickInterceptProxy extends HookedClickListenerProxy {

    public BaseLoginDialog mLoginDialog;

    public ClickInterceptProxy(BaseLoginDialog loginDialog) {
        this.mLoginDialog = loginDialog;
    }

    @Override
    public boolean onClickCall(View v) {
        //是否同意用户协议
        // With no dialog the agreement check is skipped and true is returned. Otherwise the
        // dialog's check decides, called with a null listener.
        return mLoginDialog == null || mLoginDialog.checkProtocolAgreed(null);
    }
}
