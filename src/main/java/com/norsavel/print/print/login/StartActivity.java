/*
 * Launch router with no layout of its own. It reads two stored flags, starts the guide, home or
 * login screen, then finishes itself at once, so Back does not return to it.
 */
package com.norsavel.print.print.login;

import android.os.Bundle;

import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;

/**
 * 启动页(无界面): 从没登录过 → 引导页; 已登录 → 首页; 否则 → 登录.
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-login flag is checked first: until it is set, the guide shows even if the
        // login flag is true.
        if (!AppSetting.getBoolean("USER_IS_NOT_FIRST_LOGIN")) {
            GuideActivity.start(this);
        } else if (AppSetting.getBoolean("USER_IS_LOGIN")) {
            HomePrintActivity.start(this);
        } else {
            LoginActivity.start(this);
        }
        finish();
    }
}
