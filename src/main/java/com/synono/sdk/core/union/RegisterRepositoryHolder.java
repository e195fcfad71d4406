/*
 * Sends the phone registration POST to ACCOUNT_PATH plus account/register through one lazily
 * created instance; RegisterPresenter supplies the signed form fields.
 */
package com.synono.sdk.core.union;

import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;

import java.util.Map;

/**
 * @Description 注册接口类
 */
public class RegisterRepositoryHolder extends BaseApiManager {
    private static final String ACCOUNT_REGISTER = AccountApiManager.ACCOUNT_PATH + "account/register";           // 手机号注册
    public static volatile RegisterRepositoryHolder instance;

    /**
     * The null check is repeated inside the lock, so two threads on the first call still make only
     * one instance.
     */
    public static RegisterRepositoryHolder getInstance() {
        if (instance == null) {
            synchronized (RegisterRepositoryHolder.class) {
                if (instance == null) {
                    instance = new RegisterRepositoryHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 手机号注册
     */
    public void register(Map<String, String> params, HttpResultObserver<Map<String, String>> observer) {
        createHttpPostObservable(ACCOUNT_REGISTER, params, null, observer);
    }
}
