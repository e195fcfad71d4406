// Stand-in for ByteDance AppLog's game event reports (vendor repository only, not on Maven
// Central): it sends nothing; it records each report as one line in events.
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

public class GameReportHelper {

    public static final List<String> events = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        events.add("purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
