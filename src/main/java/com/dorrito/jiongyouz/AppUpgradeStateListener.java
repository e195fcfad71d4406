/*
 * Bugly upgrade-state callback whose five handlers each write only one debug line under
 * AppActivity's tag, naming the reported state: download completed, upgrade failed, no new
 * version, upgrade succeeded, or upgrading in progress.
 */
package com.dorrito.jiongyouz;

import android.util.Log;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

class AppUpgradeStateListener implements UpgradeStateListener {
	/**
	 * Activity passed in by AppActivity.initUpgradeListeners when the listener is assigned to
	 * Beta.
	 */
	final AppActivity activity;
	AppUpgradeStateListener(AppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadCompleted(boolean isManual) {
		Log.d(AppActivity.TAG, "onDownloadCompleted: app upgrade upgradeStateListener => download apk file success");
	}

	@Override
	public void onUpgradeFailed(boolean isManual) {

		Log.d(AppActivity.TAG, "onUpgradeFailed: app upgrade upgradeStateListener => upgrade fail");
	}

	@Override
	public void onUpgradeNoVersion(boolean isManual) {

		Log.d(AppActivity.TAG, "onUpgradeNoVersion: app upgrade upgradeStateListener => upgrade has no new version");
	}

	@Override
	public void onUpgradeSuccess(boolean isManual) {
		Log.d(AppActivity.TAG, "onUpgradeSuccess: app upgrade upgradeStateListener => upgrade success");
	}

	@Override
	public void onUpgrading(boolean isManual) {

		Log.d(AppActivity.TAG, "onUpgrading: app upgrade upgradeStateListener => upgrading");
	}
}
