/*
 * Base for payment delegates. Each of the three pay entry points only stores the listener with
 * UnionCallbackManager. buildPayParams assembles a query string of game-role, order, device and
 * SDK tracking fields from several helpers. Missing game info or user info leaves those fields at
 * empty strings and zeros.
 */
package com.synono.sdk.core.union;

import android.app.Activity;
import android.os.Build;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.DeviceInfoUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ToolUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付参数构建类
 */
public abstract class PayParamBuilder implements PayDelegate {

    @Override
    public void payByMiniProgram(Activity activity, PayOrderData payOrderData,
            PayListener listener) {
        // Only registers the listener so later pay callbacks can reach it; no request is sent
        // here.
        UnionCallbackManager.getInstance()
            .setPayListener(listener);
    }

    @Override
    public void payByWeb(Activity activity, PayOrderData payOrderData,
            PayListener listener) {
        UnionCallbackManager.getInstance()
            .setPayListener(listener);
    }

    @Override
    public void pay(Activity activity, PayOrderData payOrderData,
            PayListener listener) {
        UnionCallbackManager.getInstance()
            .setPayListener(listener);
    }


    public String buildPayParams(Activity activity, PayOrderData payOrderData) {
        // LinkedHashMap keeps insertion order, so keys appear in the query in the order they are
        // put below.
        Map <String, String> params = new LinkedHashMap <>();
        // A null activity or order returns the query built from an empty map.
        if (activity == null || payOrderData == null) {
            return ToolUtils.buildQuery(params);
        }
        // 游戏角色信息
        String userId = "";
        // These defaults are sent unchanged when no game info is set, for example user_level
        // becomes "0".
        String userName = "";
        int userLevel = 0;
        long userCreateTime = 0;
        String serverId = "";
        String serverName = "";
        String roleId = "";
        String roleName = "";
        int roleLevel = 0;
        long roleCreateTime = 0;
        int vipLevel = 0;
        int age = 0;
        JYGameInfo gameInfo = GameInfoHelper.getInstance().getGameInfo();
        if (gameInfo != null) {
            userId = gameInfo.getUser_id();
            userName = gameInfo.getUser_name();
            userLevel = gameInfo.getUser_level();
            userCreateTime = gameInfo.getUser_create_time();
            serverId = gameInfo.getServer_id();
            serverName = gameInfo.getServer_name();
            roleId = gameInfo.getRole_id();
            roleName = gameInfo.getRole_name();
            roleLevel = gameInfo.getRole_level();
            roleCreateTime = gameInfo.getRole_create_time();
            vipLevel = gameInfo.getVip_level();
        }
        // 获取用户信息
        UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
        // Without a current user, age stays 0 and user_age is sent as "0".
        if (userInfo != null) {
            age = userInfo.getAge();
        }

        String orderId = payOrderData.getOrderId();
        String notifyUrl = payOrderData.getNotify_url();

        String sysName = "android";
        String osVer = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String resolution = DeviceInfoUtils.getDisplayResolution(activity);
        String carrierName = DeviceInfoUtils.getNetworkOperatorName(activity);
        String[] networkAccessMode = DeviceInfoUtils.getNetworkAccessMode(activity);
        // Only the first entry of the access-mode array is sent; a null array sends an empty
        // string.
        String networkAccess = networkAccessMode != null ? networkAccessMode[0] : "";
        String mac = DeviceInfoUtils.getMacAddress();
        String packageName = activity.getPackageName();
        String versionName = AppUtils.getVersionName(activity);
        // 扩展信息
        String ver = "1.3.0";
        String uuid = JYSDK.getInstance().getUUID(activity);
        String channelCode = JYSDK.getInstance().getChannel(activity);
        String traceId = BISysHelper.getInstance().getTraceId();
        String pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
        // Both stored values default to 0 when nothing has been saved under the key.
        int activateCount = SPUtils.getInstance(activity).getInt("jy_sdk_bi_active_num",
            0); // 历史激活次数
        long activateCreateTime = SPUtils.getInstance(activity).getLong("jy_sdk_bi_active_create_time",
            0); // 首次激活时间

        // 构建 args
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("user_level", String.valueOf(userLevel));
        params.put("user_create_time", String.valueOf(userCreateTime));
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", String.valueOf(roleLevel));
        params.put("role_create_time", String.valueOf(roleCreateTime));
        params.put("vip_level", String.valueOf(vipLevel));
        params.put("user_age", String.valueOf(age));
        // 订单信息
        params.put("orderId", orderId);
        params.put("price", String.valueOf(payOrderData.getPrice()));

        params.put("productName", payOrderData.getProductName());
        params.put("extra", payOrderData.getExtra());
        params.put("notify_url", notifyUrl);
        params.put("package_name", packageName);
        // 设备及扩展信息
        params.put("system", sysName);
        params.put("system_version", osVer);
        params.put("brand", brand);
        params.put("model", model);
        params.put("screen", resolution);
        params.put("net_carrier", carrierName);
        params.put("net_access", networkAccess);
        params.put("mac", mac);
        // A second put on the same key replaces the value but keeps the key's first position in
        // the LinkedHashMap, so package_name appears once, after notify_url.
        params.put("package_name", packageName);
        // The version code is read here rather than earlier with versionName, and sent as a
        // decimal string.
        params.put("version_code", String.valueOf(AppUtils.getVersionCode(activity)));
        params.put("version_name", versionName);
        params.put("ver", ver);
        params.put("uuid", uuid);
        params.put("channel", channelCode);
        params.put("track_id", traceId);
        params.put("pid", pid);
        // activate_times and login_times both take activateCount. create_time, reg_time and
        // uuid_create_time all take activateCreateTime.
        params.put("activate_times", String.valueOf(activateCount));
        params.put("create_time", String.valueOf(activateCreateTime));
        params.put("login_times", String.valueOf(activateCount));
        params.put("reg_time", String.valueOf(activateCreateTime));
        params.put("uuid_create_time", String.valueOf(activateCreateTime));
        // utag is read from the BI app-info map and cast to String; when that map is null the
        // value "0" is sent.
        params.put("utag", BISysHelper.getInstance().getBIAppInfo() != null ? (String) BISysHelper
            .getInstance().getBIAppInfo().get("utag") : "0");


        // ToolUtils.buildQuery turns the ordered map into the returned query string.
        return ToolUtils.buildQuery(params);
    }

}
