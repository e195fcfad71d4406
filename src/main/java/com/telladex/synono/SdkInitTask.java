/*
 * Runnable that shows an init-start tip and then calls JYSDK.init with SdkBridge.context, which
 * must be set before the task runs.
 */
package com.telladex.synono;

import com.evsalia.nzml.R;
import com.synono.sdk.openapi.JYSDK;

final class SdkInitTask implements Runnable {

    @Override
    public void run() {
        SdkBridge.showTip(SdkBridge.context.getResources().getString(R.string.init_start));
        JYSDK.getInstance().init(SdkBridge.context);
    }

}
