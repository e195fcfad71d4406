// Stand-in for the ad SDK's ad material (not served): version name, download type, dialog id, app name.
package com.bytedance.sdk.openadsdk.core.f;

public class m {
    public final String appName;
    private final String versionName;
    private final int downloadType;
    private final String dialogId;

    public m(String appName, String versionName, int downloadType, String dialogId) {
        this.appName = appName;
        this.versionName = versionName;
        this.downloadType = downloadType;
        this.dialogId = dialogId;
    }

    public String W() {
        return versionName;
    }

    public int Z() {
        return downloadType;
    }

    public String am() {
        return dialogId;
    }
}
