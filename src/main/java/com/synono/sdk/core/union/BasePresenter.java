/*
 * Serves as the base MVP presenter: it holds the attached view and signs request parameters before
 * account API calls. attachView and detachView set and clear the shared view field. The
 * verification-code callbacks check that field, so a result that arrives after detach is dropped.
 * addSignParams adds pid, uuid, timestamp and an MD5 signature to the given map.
 */
package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.contract.BaseContract;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.MD5Utils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MVP 架构P层基类
 */
public class BasePresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    public T view;

    /**
     * Changes and returns the same map, and a null map comes back unchanged and unsigned. The sign
     * is the MD5 of pid, uuid, a fixed salt string and the timestamp joined in that order, so the
     * server must build the same string. For example, pid "1", uuid "a" and t 100 hash "1a", then
     * the salt, then "100".
     */
    public Map<String, String> addSignParams(Map<String, String > params){
        if (params != null){
            Context context = AppUtils.getContext();
            // 添加sign校验
            String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
            String uuid = UUIDUtils.getUUID(context);
            long timeStamp = TimeUtils.getTimeStamp();
            String sign = MD5Utils.getMD5Str(pid + uuid + "YOUR_SIGN_SALT" + timeStamp);
            params.put("pid", pid);
            params.put("uuid", uuid);
            params.put("t", String.valueOf(timeStamp));
            params.put("sign", sign);
        }
        return params;
    }

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public boolean isViewAttached() {
        return this.view != null;
    }

    @Override
    public void sendVerifyCode(String phoneNum, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("purpose", String.valueOf(type));
        // Mobile and purpose are put in before signing, and purpose is the type as a decimal
        // string.
        AccountApiManager.getInstance().requestVerificationCode(addSignParams(params), new HttpResultObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                if (view != null) {
                    view.sendVerifyCodeSuccess();
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (view != null){
                    view.sendVerifyCodeFail(code, e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                
            }
        });
    }
    
}
