/*
 * Holds settings that Gson fills by field name from the decrypted config JSON. copy takes another
 * instance's share icon and API keys into this one while holding this object's lock.
 */
package com.lordavia.timerhelper.constant;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方API的key
 */
public class Configuration {

    private String configRemoteUrl;

    private String appShareIconUrl;


    private List<ApiKeyInfo> apiKeys;

    public String getConfigRemoteUrl() {
        return configRemoteUrl;
    }

    /**
     * Null or empty input is ignored, so the previous URL stays in place.
     */
    public void setConfigRemoteUrl(String mConfigRemoteUrl) {
        if (isValid(mConfigRemoteUrl)) {
            this.configRemoteUrl = mConfigRemoteUrl;
        }
    }

    private boolean isValid(String url) {
        if (!TextUtils.isEmpty(url)) {
            return true;
        }
        return false;
    }

    public List<ApiKeyInfo> getApiKeys() {
        return apiKeys;
    }

    public void setApiKeys(List<ApiKeyInfo> mApiKeys) {
        this.apiKeys = mApiKeys;
    }

    public String getAppShareIconUrl() {
        return appShareIconUrl;
    }

    public void setAppShareIconUrl(String appShareIconUrl) {
        this.appShareIconUrl = appShareIconUrl;
    }

    /**
     * Clears and refills the existing list instead of replacing it, so anyone holding the list
     * sees the new keys; a null source list leaves it empty. configRemoteUrl is not copied.
     */
    protected synchronized void copy(Configuration config) {
        this.setAppShareIconUrl(config.getAppShareIconUrl());
        if (this.apiKeys != null) {
            this.apiKeys.clear();
        } else {
            this.apiKeys = new ArrayList<ApiKeyInfo>();
        }
        if (config.getApiKeys() != null) {
            this.apiKeys.addAll(config.getApiKeys());
        }
    }
}
