package com.norsavel.print.common.application;

import android.app.Application;

/**
 * The application: it holds the one application context that the static helpers
 * (AppSetting, ToastUtils, ImageLoad, WxUtils) work with.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
