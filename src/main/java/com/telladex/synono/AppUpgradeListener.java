package com.telladex.synono;

import android.util.Log;

import com.google.gson.JsonObject;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

/**
 * Turns a Bugly upgrade notice into JSON and passes it to SdkBridge.
 */
class AppUpgradeListener implements UpgradeListener {

    final AppActivity activity;

    AppUpgradeListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgrade(int i, UpgradeInfo upgradeinfo, boolean flag, boolean flag1) {
        // Bugly hands in null when there is no newer version.
        if (upgradeinfo == null) {
            return;
        }
        Log.d(AppActivity.TAG, "loadUpgradeInfo 需要升级");

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", upgradeinfo.title);
        jsonObject.addProperty("version", upgradeinfo.versionName);
        // fileSize is divided by 1024 using integer division, so 2,097,152 becomes 2048. time is
        // publishTime divided by 1000, so 5000 becomes 5.
        jsonObject.addProperty("fileSize", upgradeinfo.fileSize / 1024);
        jsonObject.addProperty("content", upgradeinfo.newFeature);
        // forced is false only when upgradeType is 1; every other type is reported as forced.
        jsonObject.addProperty("forced", upgradeinfo.upgradeType == 1 ? false : true);
        jsonObject.addProperty("md5", upgradeinfo.apkMd5);
        jsonObject.addProperty("time", upgradeinfo.publishTime / 1000);
        jsonObject.addProperty("downloadUrl", upgradeinfo.apkUrl);

        SdkBridge.onUpgradeInfo(jsonObject);
    }
}
