package com.synono.sdk.core.union;

import static com.synono.sdk.core.union.LoginTestSupport.idle;
import static org.junit.Assert.assertTrue;

import com.example.sdkaccount.AccountServer;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionCallbackManagerTest {

    private LoginTestSupport world;

    @Before
    public void setUp() {
        world = new LoginTestSupport();
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void visitorWithoutMobileAfterFirstLaunchIsSentToBindPhone() {
        SPUtils.getInstance(world.activity).putBoolean("jy_sdk_app_is_first_launch", false);
        AccountServer.User user = world.server.newUser();
        user.visitor = true;
        UnionCallbackManager.getInstance().getLoginCallback().onLoginSuccess(UserInfo.createUserInfo(world.server.userData(user)));
        idle();
        assertTrue(BindMobileDialog.getInstance().isShowing());
        assertTrue(world.codes.isEmpty());
    }

    @Test
    public void unverifiedUserUnderASubmitRuleIsSentToRealNameAuth() {
        LoginTestSupport.submitRule(1);
        AccountServer.User user = world.user("13600136000", "abc123");
        UnionCallbackManager.getInstance().getLoginCallback().onLoginSuccess(UserInfo.createUserInfo(world.server.userData(user)));
        idle();
        assertTrue(RealNameAuthDialog.getInstance().isShowing());
        assertTrue(world.codes.isEmpty());
    }
}
