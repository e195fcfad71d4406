/*
 * Logs each Bugly upgrade state change under the AppActivity tag and does nothing else. All five
 * callbacks only write a debug line, so a download that finishes is not followed by any install or
 * notice step here. The stored activity is never read in this class.
 */
package com.telladex.synono;

import android.util.Log;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

class AppUpgradeStateListener implements UpgradeStateListener {
    final AppActivity activity;
    /**
     * Keeps the activity passed in when AppActivity sets this as Beta.upgradeStateListener.
     */
    AppUpgradeStateListener(AppActivity activity) {

        this.activity = activity;
    }
    /**
     * The isManual argument is ignored in every callback here.
     */
    @Override
    public void onDownloadCompleted(boolean isManual) {
        Log.d(AppActivity.TAG, "onDownloadCompleted: app upgrade upgradeStateListener => download apk file success");

    }
    // 升级失败
    @Override
    public void onUpgradeFailed(boolean isManual) {
        Log.d(AppActivity.TAG, "onUpgradeFailed: app upgrade upgradeStateListener => upgrade fail");
    }
    // 没有新版本可以升级
    @Override
    public void onUpgradeNoVersion(boolean isManual) {
        Log.d(AppActivity.TAG, "onUpgradeNoVersion: app upgrade upgradeStateListener => upgrade has no new version");

    }
    // 升级成功
    @Override
    public void onUpgradeSuccess(boolean isManual) {
        Log.d(AppActivity.TAG, "onUpgradeSuccess: app upgrade upgradeStateListener => upgrade success");

    }
    // 升级中
    @Override
    public void onUpgrading(boolean isManual) {
        Log.d(AppActivity.TAG, "onUpgrading: app upgrade upgradeStateListener => upgrading");

    }
}
