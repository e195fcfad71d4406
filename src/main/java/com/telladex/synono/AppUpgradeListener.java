/*
 * Turns a Bugly upgrade strategy into a flat JSON object and passes it to SdkBridge.onUpgradeInfo.
 * When no strategy is given, nothing is sent.
 */
package com.telladex.synono;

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

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", strategy.title);
        jsonObject.addProperty("version", strategy.versionName);
        // Divided by 1024, so for example 1536000 becomes 1500.
        jsonObject.addProperty("fileSize", strategy.fileSize / 1024);
        jsonObject.addProperty("content", strategy.newFeature);
        // forced is true for every upgradeType except 1.
        jsonObject.addProperty("forced", strategy.upgradeType != 1);
        jsonObject.addProperty("md5", strategy.apkMd5);
        // Divided by 1000, so for example 1500000 becomes 1500.
        jsonObject.addProperty("time", strategy.publishTime / 1000);
        jsonObject.addProperty("downloadUrl", strategy.apkUrl);

        SdkBridge.onUpgradeInfo(jsonObject);
    }
}
