/*
 * Holds one eagerly created holder for the current temporary account. setSession(null) ends the
 * session, and getUserIdHolder then returns null.
 */
package com.synono.sdk.core.union;

/**
 * 临时账号会话：保存游客登录开启时获取的临时账号（一键注册使用），null 表示没有会话
 */
public class UserSession {

    public static volatile UserSession instance = new UserSession();

    public UserIdHolder userIdHolder;

    public static UserSession getInstance() {
        return instance;
    }

    public UserIdHolder getUserIdHolder() {
        return userIdHolder;
    }

    public void setSession(UserIdHolder userIdHolder) {
        this.userIdHolder = userIdHolder;
    }
}
