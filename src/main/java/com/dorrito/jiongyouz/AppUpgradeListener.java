/*
 * Bugly upgrade-check callback that, when an upgrade strategy is supplied, packs its fields into a
 * JSON object and hands it to SdkHelper.sendUpgradeInfo.
 */
package com.dorrito.jiongyouz;

import android.util.Log;

import com.google.gson.JsonObject;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

class AppUpgradeListener implements UpgradeListener {
	final AppActivity activity;

	AppUpgradeListener(AppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
		// Bugly hands in null when there is no newer version.
		if (strategy == null) {
			return;
		}
		Log.d(AppActivity.TAG, "loadUpgradeInfo 需要升级");
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("title", strategy.title);
		jsonObject.addProperty("version", strategy.versionName);
		// Integer division by 1024, e.g. a fileSize of 5242880 gives 5120.
		jsonObject.addProperty("fileSize", strategy.fileSize / 1024);
		jsonObject.addProperty("content", strategy.newFeature);
		// Only upgradeType 1 yields false; every other type is marked forced.
		jsonObject.addProperty("forced", strategy.upgradeType != 1);
		jsonObject.addProperty("md5", strategy.apkMd5);
		// Divided by 1000 with long division, so 12345 becomes 12.
		jsonObject.addProperty("time", strategy.publishTime / 1000);
		jsonObject.addProperty("downloadUrl", strategy.apkUrl);
		SdkHelper.sendUpgradeInfo(jsonObject);
	}
}
