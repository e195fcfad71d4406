/*
 * Turns every hooked click into showing the shared account error dialog, and returns true for each
 * one.
 */
package com.synono.sdk.core.union;

import android.view.View;

import com.synono.sdk.openapi.base.open.hook.proxy.HookedClickListenerProxy;

public class ShowDialogClickProxy extends HookedClickListenerProxy {

    @Override
    public boolean onClickCall(View view) {
        AccountErrorDialog.getInstance().show();
        return true;
    }
}
