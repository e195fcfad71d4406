/*
 * Keeps the saved account list as one JSON string in SharedPreferences and the current login in
 * memory. Each change reads the whole list, edits it and writes it back under the instance lock,
 * so two writers cannot lose each other's edits. The background reader takes the same lock. The
 * current user sits in a volatile field, separate from the saved list.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本机保存的账号列表（Gson JSON 存在 SharedPreferences，最近登录的在前，每个 user id 一条，含 token）
 * 与当前登录用户。
 */
public class UserHelper {

    private static final String USER_INFO_LIST_KEY = "jy_sdk_user_info_list";

    public static volatile UserHelper instance;

    private final Gson gson = new Gson();

    /**
     * Set by saveUserInfo and cleared by clearCurrentUser, never loaded from storage, so it is
     * null after a process restart until the next save.
     */
    private volatile UserInfo currentUserInfo;

    public interface GetUserInfoListListener {
        void onSuccess(List<UserInfo> userInfos);

        void onFailure(Throwable e);
    }

    public static UserHelper getInstance() {
        if (instance == null) {
            synchronized (UserHelper.class) {
                if (instance == null) {
                    instance = new UserHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 登录成功后保存账号（放到列表最前，替换同一 user id 的旧记录）并设为当前用户
     */
    public synchronized void saveUserInfo(UserInfo userInfo) {
        // userInfo must not be null, since its id is read below; with a saved order of A, B, C,
        // saving B again gives B, A, C.
        currentUserInfo = userInfo;
        List<UserInfo> userInfos = readUserInfoList();
        removeById(userInfos, userInfo.getUserId());
        // Removal runs before the insert, so afterwards the list holds exactly one entry for this
        // id.
        userInfos.add(0, userInfo);
        writeUserInfoList(userInfos);
    }

    /**
     * 从保存的账号列表中删除该 user id 的记录
     */
    public synchronized void removeUserInfo(UserInfo userInfo) {
        // The current user is left as is even when it matches; an id that is not saved still
        // rewrites the unchanged list.
        List<UserInfo> userInfos = readUserInfoList();
        removeById(userInfos, userInfo.getUserId());
        writeUserInfoList(userInfos);
    }

    /**
     * 在工作线程读取保存的账号列表，结果回到主线程
     */
    public void getUserInfoList(final GetUserInfoListListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<UserInfo> userInfos;
                    // Shares the lock with the writers, so this read never falls between their
                    // read and write steps.
                    synchronized (UserHelper.this) {
                        userInfos = readUserInfoList();
                    }
                    // Both outcomes reach the listener on the main thread, so the listener must
                    // not be null.
                    Run.onUiAsync(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(userInfos);
                        }
                    });
                } catch (final Exception e) {
                    // Covers malformed stored JSON as well as storage errors; the exception itself
                    // goes to onFailure.
                    LogUtils.e("读取账号列表失败：" + e.getMessage());
                    Run.onUiAsync(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * 当前用户的 UserData；未登录时为 null
     */
    public UserData getCurrentUserData() {
        UserInfo userInfo = currentUserInfo;
        // Builds a new UserData on every call.
        return userInfo != null ? UserData.createUserData(userInfo) : null;
    }

    /**
     * 注销后清除当前用户（保存的账号列表不变）
     */
    public void clearCurrentUser() {
        currentUserInfo = null;
    }

    private List<UserInfo> readUserInfoList() {
        String json = SPUtils.getInstance(AppUtils.getContext()).getString(USER_INFO_LIST_KEY);
        // A missing or empty string, or JSON that parses to null, becomes an empty list, so
        // callers can always add to the result.
        List<UserInfo> userInfos = TextUtils.isEmpty(json) ? null
                : gson.fromJson(json, new TypeToken<List<UserInfo>>() {
                }.getType());
        return userInfos != null ? userInfos : new ArrayList<>();
    }

    private void writeUserInfoList(List<UserInfo> userInfos) {
        SPUtils.getInstance(AppUtils.getContext()).putString(USER_INFO_LIST_KEY, gson.toJson(userInfos));
    }

    private static void removeById(List<UserInfo> userInfos, String userId) {
        Iterator<UserInfo> iterator = userInfos.iterator();
        while (iterator.hasNext()) {
            // Every matching entry is removed, not just the first, and TextUtils.equals treats two
            // nulls as equal, so a null id removes all saved entries whose id is null.
            if (TextUtils.equals(iterator.next().getUserId(), userId)) {
                iterator.remove();
            }
        }
    }
}
