package com.evsalia.nzml.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.synono.sdk.core.base.auth.AuthActivity;
import com.synono.sdk.core.union.AuthInitBuilder;
import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.SdkResultCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void entryActivitiesHandWeChatsAnswerToTheSdkAndFinish() throws Exception {
        AuthInitBuilder.getInstance().setWxAppId("wx_test").build();
        AuthTestSupport.installWeChat();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        for (Class<? extends AuthActivity> entry : Arrays.asList(WXEntryActivity.class, WXPayEntryActivity.class)) {
            AuthInitBuilder.forWeChat(game).setType(100).setPartnerId("p").setPrepayId("prepay-1").setPackageValue("Sign=WXPay")
                    .setNonceStr("n").setTimeStamp("1").setSign("s").execute(new SdkResultCallback() {
                @Override
                public void onPaySuccess(String data, String msg) {
                    results.add(entry.getSimpleName() + " " + data);
                }
            });
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.prepayId = "prepay-1";
            resp.transaction = AuthTestSupport.lastSign();
            AuthActivity activity = Robolectric.buildActivity(entry, new Intent()).setup().get();
            ((IWXAPIEventHandler) activity.lifecycleHandler).onResp(resp);
            AuthTestSupport.idle();
            assertTrue(activity.isFinishing());
        }
        assertEquals(Arrays.asList("WXEntryActivity prepay-1", "WXPayEntryActivity prepay-1"), results);
    }
}
