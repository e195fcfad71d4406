/*
 * Lazily created singleton that keeps the last JYGameInfo handed to it in a volatile field, so any
 * thread reads the latest one.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;

/**
 * 游戏最近一次上报的角色信息（下单参数从这里取）
 */
public class GameInfoHelper {

    public static volatile GameInfoHelper instance;

    private volatile JYGameInfo gameInfo;

    public static GameInfoHelper getInstance() {
        if (instance == null) {
            synchronized (GameInfoHelper.class) {
                if (instance == null) {
                    instance = new GameInfoHelper();
                }
            }
        }
        return instance;
    }

    public void setGameInfo(JYGameInfo gameInfo) {
        // Stores the reference as given, so later changes to that object show through getGameInfo;
        // null clears it.
        this.gameInfo = gameInfo;
    }

    public JYGameInfo getGameInfo() {
        return gameInfo;
    }
}
