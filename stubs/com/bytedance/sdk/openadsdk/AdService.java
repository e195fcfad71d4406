// Stand-in for the ByteDance ad SDK behind JYSDK's splash and reward-video calls (the TTAdManager
// that MajApplication.initTTAdManager names; not served): no slot has an ad unless a test's own
// call to fill() gives it one.
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

public class AdService {
    private static final Map<String, Integer> ads = new HashMap<>();

    /** Gives the slot one ad to show. */
    public static synchronized void fill(String slot) {
        ads.merge(slot, 1, Integer::sum);
    }

    public static synchronized boolean hasAd(String slot) {
        return ads.getOrDefault(slot, 0) > 0;
    }

    /** Takes the slot's ad for showing; false when it has none. */
    public static synchronized boolean takeAd(String slot) {
        if (!hasAd(slot)) {
            return false;
        }
        ads.merge(slot, -1, Integer::sum);
        return true;
    }
}
