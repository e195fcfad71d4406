/*
 * The reduced account view the game receives: only the user id is copied out of a UserInfo.
 */
package com.synono.sdk.openapi.base.open.bean;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 登录成功时交给游戏的用户数据
 */
public class UserData {

    private String userId;

    public static UserData createUserData(UserInfo userInfo) {
        UserData userData = new UserData();
        // A null UserInfo still yields a UserData, with a null userId.
        if (userInfo != null) {
            userData.userId = userInfo.getUserId();
        }
        return userData;
    }

    public String getUserId() {
        return userId;
    }
}
