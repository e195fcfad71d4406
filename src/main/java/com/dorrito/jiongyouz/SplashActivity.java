/*
 * Launch screen: onCreate registers a SplashListener with JYSDK; goMainPage finishes this
 * activity, starts AppActivity and applies fade animations; showSplashAd turns off JYSDK debug
 * mode and shows the "main" splash ad with a SplashAdCallback.
 */
package com.dorrito.jiongyouz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsalia.nzml.R;
import com.synono.sdk.openapi.JYSDK;

public class SplashActivity extends Activity {
	private final String tag = "SplashActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(tag, "onCreate: SplashActivity " + savedInstanceState);

		JYSDK.getInstance().onAppSplashListener(new SplashListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(tag, "onDestroy");

		finish();
	}


	/**
	 * 前置启动主入口
	 */
	final void goMainPage() {

		Log.d(tag, "goMainPage: start4");

		// 退出开屏
		finish();

		// 进入主 acitivty
		startActivity(new Intent(this, AppActivity.class));

		// Called straight after startActivity so the fade enter and exit animations apply to this
		// switch.
		overridePendingTransition(R.anim.activity_fade_enter_anim, R.anim.activity_fade_exit_anim);

		Log.d(tag, "goMainPage: end4");

	}

	/**
	 * 显示开屏广告
	 */
	final void showSplashAd() {
		// 显示平台的开屏
		JYSDK.getInstance().setDebug(false);
		JYSDK.getInstance().showSplash(this, "main", new SplashAdCallback(this));
	}
}
