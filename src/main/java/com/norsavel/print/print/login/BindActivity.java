/*
 * Turns the registration screen into a phone-binding screen for an account known by an open id. It
 * inherits the form and its checks from RegisterActivity, and only changes the title and button
 * text. It also replaces registerAndBind so that it posts to auth/bindphone. On success it calls
 * the inherited requestLogin with the same phone and password.
 */
package com.norsavel.print.print.login;

import android.content.Context;
import android.content.Intent;

import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;

public class BindActivity extends RegisterActivity {

    /**
     * Read from the launch intent in initIntent; stays null if the caller gave no OPEN_ID extra.
     */
    private String openId;
    public static final String OPEN_ID = "OPEN_ID";

    public static void start(Context context,String openId){
        Intent it = new Intent(context,BindActivity.class);
        it.putExtra(OPEN_ID,openId);
        // FLAG_ACTIVITY_NEW_TASK is what allows this to be started from a non-activity context
        // such as the application context.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(OPEN_ID) != null) {
            openId = intent.getStringExtra(OPEN_ID);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Runs after super.initData, so the title and button text set below override whatever the
        // parent set there.
        initIntent();
        titlebar_register.setTitle("绑定手机号");

        stv_register.setText("绑定");

    }

    @Override
    protected void registerAndBind(String verCode, String phone, String password, String password2) {
        showprogressDialogCanNotCancel();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("auth/bindphone")
                .setParams("openid",openId)
                .setParams("phone",phone)
                .setParams("password",password)
                .setParams("repeat_password",password2)
                .setParams("sms_code",verCode)
                .build();
        // Only onSuccess moves on to login; the three failure callbacks just close the dialog and
        // show no message to the user.
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                requestLogin(phone, password);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }
}
