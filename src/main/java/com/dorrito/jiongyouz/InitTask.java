/*
 * Runnable that shows the init_start string through SdkHelper.showMessage and then calls
 * JYSDK.init with SdkHelper.context.
 */
package com.dorrito.jiongyouz;

import com.evsalia.nzml.R;
import com.synono.sdk.openapi.JYSDK;

final class InitTask implements Runnable {
	@Override
	public void run() {
		SdkHelper.showMessage(SdkHelper.context.getResources().getString(R.string.init_start));
		JYSDK.getInstance().init(SdkHelper.context);
	}
}
