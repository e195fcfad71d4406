/*
 * Reads two integer settings from ConfigProvider and treats a stored 0 as unset: report frequency
 * defaults to 100, which is also returned when no context exists, and the HTTP retry count
 * defaults to 2.
 */
package com.synono.sdk.core.union;

import android.content.Context;

public class SdkConfig {

    public static int getReportFrequency(String appId) {
        Context context = AppSignProvider.getContext();
        if(context == null){
            return 100;
        }
        int count = ConfigProvider.get(context,appId).getInt("Common_BusinessReportFrequency");
        return count == 0 ? 100 : count;
    }
    public static int getRetryCount(){
        int count = ConfigProvider.get(AppSignProvider.getContext(),null).getInt("Common_HttpRetryCount");
        return count == 0 ? 2 : count;
    }
}
