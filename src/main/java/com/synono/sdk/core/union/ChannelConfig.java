/*
 * Holds one eagerly created ChannelConfig that getInstance returns; the class has no fields.
 */
package com.synono.sdk.core.union;

/**
 * 渠道配置
 */
public class ChannelConfig {

    public static volatile ChannelConfig instance = new ChannelConfig();

    public static ChannelConfig getInstance() {
        return instance;
    }
}
