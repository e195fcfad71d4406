/*
 * Plain mutable holder for the user, server and role details a game reports. Every field has a
 * matching getter and setter, and nothing is checked or derived. A field that is never set stays
 * null if it is a string and 0 if it is a number.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏上报的用户、区服、角色信息
 */
public class JYGameInfo {

    private String user_id;
    private String user_name;
    private int user_level;
    /**
     * Kept as the raw long handed to the setter; no time unit is applied or checked here.
     */
    private long user_create_time;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    /**
     * Treated the same way as user_create_time: stored unchanged, with no unit conversion.
     */
    private long role_create_time;
    /**
     * No range check; 0 both when unset and when the game reports 0.
     */
    private int vip_level;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public long getUser_create_time() {
        return user_create_time;
    }

    public void setUser_create_time(long user_create_time) {
        this.user_create_time = user_create_time;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public long getRole_create_time() {
        return role_create_time;
    }

    public void setRole_create_time(long role_create_time) {
        this.role_create_time = role_create_time;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }
}
