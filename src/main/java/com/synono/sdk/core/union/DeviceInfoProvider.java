/*
 * Holds one eagerly created DeviceInfoProvider that getInstance returns; the class has no fields.
 */
package com.synono.sdk.core.union;

/**
 * 设备信息提供者
 */
public class DeviceInfoProvider {

    public static volatile DeviceInfoProvider instance = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return instance;
    }
}
