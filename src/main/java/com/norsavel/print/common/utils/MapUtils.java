package com.norsavel.print.common.utils;

import android.app.Activity;

/**
 * 地图导航工具; 导航选择由调用的 Activity 自己完成, 这里只保存 Activity.
 */
public class MapUtils {

    private Activity mActivity;

    public MapUtils(Activity activity) {
        this.mActivity = activity;
    }
}
