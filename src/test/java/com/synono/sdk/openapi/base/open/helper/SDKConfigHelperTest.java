package com.synono.sdk.openapi.base.open.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synono.sdk.openapi.base.open.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKConfigHelperTest {

    @Test
    public void configAndAppInfoComeFromTheAsset() {
        SDKConfigHelper config = SDKConfigHelper.getInstance();
        config.loadSDKConfig(RuntimeEnvironment.getApplication());
        assertEquals("YOUR_PID", config.getSDKConfigValue("pid"));
        assertEquals("YOUR_WX_APPID", config.getSDKConfigValue("wx_appid"));
        assertEquals("YOUR_JRTT_NAME", config.getSDKConfigValue("jrtt_name"));
        assertNull(config.getSDKConfigValue("no_such_key"));

        AppInfoHelper.getInstance().loadAppInfo(RuntimeEnvironment.getApplication());
        AppInfo appInfo = AppInfoHelper.getInstance().getAppInfo();
        assertTrue(appInfo.isOpenVisitorLogin() && appInfo.isOpenWXLogin() && appInfo.isOpenQQLogin());
        assertEquals(1, appInfo.getRealnameSubmitRule());
        assertEquals(1, appInfo.getPayType());
        assertEquals("1,2", appInfo.getPayPlatform());
        assertEquals("YOUR_COMPANY_NAME", appInfo.getRelatedCompanyName());
        assertEquals("YOUR_KEFU_QQ", appInfo.getKefuQQ());
    }
}
