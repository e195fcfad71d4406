/*
 * Gives one shared entry point for account and payment calls by implementing both AccountCallback
 * and PayDelegate and forwarding each call to a handler object. Account calls reach an
 * AccountHandler and payment calls reach a PayHandler, both created with the facade and held in
 * final fields. The facade keeps no other state and adds no logic of its own beyond checking that
 * the target handler is non-null, so any change in behaviour belongs in the handlers.
 */
package com.synono.sdk.core.union;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;

public class UnionFacade implements AccountCallback, PayDelegate {

    /**
     * Built when the class loads, so getInstance needs no lock and no null check; being volatile,
     * a later reassignment of this public field is seen by every thread.
     */
    public static volatile UnionFacade instance = new UnionFacade();

    /**
     * Targets of all forwarding; final, so each facade keeps the same two handlers for its whole
     * lifetime.
     */
    public final AccountCallback accountDelegate = new AccountHandler();
    public final PayDelegate payDelegate = new PayHandler();

    public static UnionFacade getInstance() {
        return instance;
    }

    /**
     * payByMiniProgram, pay and payByWeb go to payDelegate. Every other method goes to
     * accountDelegate with its arguments unchanged.
     */
    @Override
    public void payByMiniProgram(Activity activity, PayOrderData payData, PayListener payListener) {
        if (null != payDelegate) {
            payDelegate.payByMiniProgram(activity, payData, payListener);
        }
    }
    @Override
    public void login(Activity activity, LoginListener loginListener) {
        if (null != accountDelegate) {
            accountDelegate.login(activity, loginListener);
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener logoutListener) {
        if (null != accountDelegate) {
            accountDelegate.logout(activity, logoutListener);
        }
    }

    @Override
    public void pay(Activity activity, PayOrderData payData, PayListener payListener) {
        if (null != payDelegate) {
            payDelegate.pay(activity, payData, payListener);
        }
    }

    @Override
    public void switching() {
        if (null != accountDelegate) {
            accountDelegate.switching();
        }
    }

    @Override
    public void payByWeb(Activity activity, PayOrderData payData, PayListener payListener) {
        if (null != payDelegate) {
            payDelegate.payByWeb(activity, payData, payListener);
        }
    }

    @Override
    public void showRealNameAuth(UserInfo userInfo) {
        if (null != accountDelegate) {
            accountDelegate.showRealNameAuth(userInfo);
        }
    }

    @Override
    public void logoutInSdk(Activity activity) {
        if (null != accountDelegate) {
            accountDelegate.logoutInSdk(activity);
        }
    }

    @Override
    public void resetAccountState() {
        if (null != accountDelegate) {
            accountDelegate.resetAccountState();
        }
    }

    @Override
    public void showBindMobile(UserInfo userInfo) {
        if (null != accountDelegate) {
            accountDelegate.showBindMobile(userInfo);
        }
    }

    @Override
    public void onActivityAttached(Activity activity) {
        if (null != accountDelegate) {
            accountDelegate.onActivityAttached(activity);
        }
    }

    @Override
    public void showLogoutSuccess(Activity activity, UserInfo userInfo) {
        if (null != accountDelegate) {
            accountDelegate.showLogoutSuccess(activity, userInfo);
        }
    }
}
