/*
 * Independent static lookups of device facts: a screen size string, the carrier name, a network
 * type pair and the wlan0 hardware address. The last three return a fixed fallback instead of
 * throwing when a system service or interface is unavailable.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceInfoUtils {

    /**
     * 分辨率，如 1080x2340
     */
    public static String getDisplayResolution(Activity activity) {
        // Joins the two ScreenUtils values with "x", width first.
        return ScreenUtils.getHasVirtualWidth(activity) + "x" + ScreenUtils.getHasVirtualHeight(activity);
    }

    /**
     * 运营商名称
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No TelephonyManager gives an empty string rather than null.
        return tm != null ? tm.getNetworkOperatorName() : "";
    }

    /**
     * 联网方式：[类型, 子类型]，如 ["WIFI", ""]、["MOBILE", "LTE"]；无网络为 ["Unknown", ""]
     */
    public static String[] getNetworkAccessMode(Context context) {
        // The defaults stay when there is no ConnectivityManager, no active network, or the
        // network is not connected. A null type or subtype name keeps its slot's default.
        String[] mode = {"Unknown", ""};
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected()) {
            if (info.getTypeName() != null) {
                mode[0] = info.getTypeName();
            }
            if (info.getSubtypeName() != null) {
                mode[1] = info.getSubtypeName();
            }
        }
        return mode;
    }

    /**
     * wlan0 的 MAC 地址；取不到时为 02:00:00:00:00:00
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read, in any letter case; all others are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    // A null hardware address stops the search and falls through to the fallback.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masks to 0–255 so each byte prints as two uppercase hex digits, for example
                    // -1 as FF.
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e("获取 MAC 地址失败：" + e.getMessage());
        }
        return "02:00:00:00:00:00";
    }
}
