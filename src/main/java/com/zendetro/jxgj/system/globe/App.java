package com.zendetro.jxgj.system.globe;

import android.app.Application;
import android.content.Context;

import app.util.ConnectionFactory;
import app.util.PreferenceUtils;

/**
 * 全局Application，保存全局上下文和本地缓存
 */
public class App extends Application {

    private static Context context;

    /** 本地缓存（登录信息、首次启动标志、版本号） */
    public static final Preferences sp = new Preferences();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ConnectionFactory.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 本地缓存，读写都经过 PreferenceUtils。cusId 为 "0" 表示未登录。
     */
    public static class Preferences {
        private static final String KEY_FIRST_RUN = "firstRun";
        private static final String KEY_VERSION_CODE = "versionCode";
        private static final String KEY_CUS_ID = "cusId";
        private static final String KEY_MOBILE = "mobile";
        private static final String KEY_APP_TOKEN_ID = "appTokenId";
        private static final String KEY_APP_TOKEN_KEY = "appTokenKey";

        public boolean isFirstRun() {
            return PreferenceUtils.getBoolean(context, KEY_FIRST_RUN, true);
        }

        public void setFirstRun(boolean firstRun) {
            PreferenceUtils.putBoolean(context, KEY_FIRST_RUN, firstRun);
        }

        public int getVersionCode() {
            return PreferenceUtils.getInt(context, KEY_VERSION_CODE, 0);
        }

        public void setVersionCode(int versionCode) {
            PreferenceUtils.putInt(context, KEY_VERSION_CODE, versionCode);
        }

        public void setCusId(String cusId) {
            PreferenceUtils.putString(context, KEY_CUS_ID, cusId);
        }

        /** 登录状态即 cusId，"0" 表示未登录 */
        public String getLoginStatus() {
            return PreferenceUtils.getString(context, KEY_CUS_ID, "0");
        }

        public void setMobile(String mobile) {
            PreferenceUtils.putString(context, KEY_MOBILE, mobile);
        }

        public String getUserPhone() {
            return PreferenceUtils.getString(context, KEY_MOBILE, "");
        }

        public void setAppTokenId(String appTokenId) {
            PreferenceUtils.putString(context, KEY_APP_TOKEN_ID, appTokenId);
        }

        public void setAppTokenKey(String appTokenKey) {
            PreferenceUtils.putString(context, KEY_APP_TOKEN_KEY, appTokenKey);
        }
    }
}
