/*
 * Round-trips as JSON through App's preferences, so every field, config included, outlives a
 * restart. status and config are the only fields with setters. LoginActivity sets config after
 * login, and MainActivity reads config back to restore the site; it also copies webcall and
 * website into LoginActivity's statics.
 */
package com.norvovio.mobile.fullcustomerservice.model.entity;

/**
 * The signed-in waiter as the site's login returns it, with the site config it signed in with.
 */
public class User {
    private String openid;
    private String mobile;
    private String name;
    private String avatar;
    private String webcall;
    private String website;
    private boolean status;
    private String config;

    public String getOpenid() {
        return openid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getWebcall() {
        return webcall;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
