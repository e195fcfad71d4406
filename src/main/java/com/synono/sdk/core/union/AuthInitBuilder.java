/*
 * Holds shared configuration, creates ApiRequest objects and keeps the list of modules waiting for
 * results. Setters chain on the shared instance, and build records the app Context in
 * AppSignProvider. The forWeChat, forQq and forAlipay factories are static and only pick the
 * platform.
 */
package com.synono.sdk.core.union;

import android.content.Context;

import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 鉴权初始化配置：保存微信、QQ的AppId等配置，并创建各平台的请求。
 * <p> 每个请求执行后作为一个模块放进 modules 等待结果，报告结果后移除自己。
 */
public class AuthInitBuilder {

    /**
     * Created when the class loads, so getInstance returns non-null unless the field is
     * reassigned.
     */
    public static volatile AuthInitBuilder instance = new AuthInitBuilder();

    /**
     * 等待结果的请求模块，AuthActivity 通过 Sign 在这里找到对应模块
     */
    public static final List<SdkModule> modules = new CopyOnWriteArrayList<>();

    public String wxAppId;
    public String qqAppId;
    public String pid;
    public DeviceInfoProvider deviceInfoProvider;
    public ChannelConfig channelConfig;
    public ConfigProvider configProvider;

    public static AuthInitBuilder getInstance() {
        return instance;
    }

    public AuthInitBuilder setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public AuthInitBuilder setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public AuthInitBuilder setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public AuthInitBuilder setDeviceInfoProvider(DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
        return this;
    }

    public AuthInitBuilder setChannelConfig(ChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public AuthInitBuilder setConfigProvider(ConfigProvider configProvider) {
        this.configProvider = configProvider;
        return this;
    }

    /**
     * 配置完成：记下应用的 Context，供请求配置与网络请求使用
     */
    public AuthInitBuilder build() {
        AppSignProvider.init(AppUtils.getContext());
        return this;
    }

    public static ApiRequest forWeChat(Context context) {
        return new ApiRequest(context, ApiRequest.WECHAT);
    }

    public static ApiRequest forQq(Context context) {
        return new ApiRequest(context, ApiRequest.QQ);
    }

    public static ApiRequest forAlipay(Context context) {
        return new ApiRequest(context, ApiRequest.ALIPAY);
    }

    /**
     * 按 Sign 查找等待结果的模块，没有则返回 null
     */
    public static SdkModule findModule(String sign) {
        for (SdkModule module : modules) {
            // The first match in insertion order wins; a null sign argument matches no module.
            if (module.getSign().equals(sign)) {
                return module;
            }
        }
        return null;
    }
}
