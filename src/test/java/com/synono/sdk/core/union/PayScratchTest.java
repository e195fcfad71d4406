package com.synono.sdk.core.union;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayScratchTest {
    @Test
    public void pay() throws Exception {
        AuthInitBuilder.getInstance().setWxAppId("wx_test").build();
        AuthTestSupport.installWeChat();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AuthInitBuilder.forWeChat(game).setType(100).setPartnerId("p").setPrepayId("prepay-1").setPackageValue("Sign=WXPay")
                .setNonceStr("n").setTimeStamp("1").setSign("s").execute(new SdkResultCallback() {
            @Override public void onFailure(int c, String m) { System.out.println("FAIL " + c + m); }
        });
        System.out.println("MODULES " + AuthInitBuilder.modules.size());
        AuthTestSupport.idle();
    }
}
