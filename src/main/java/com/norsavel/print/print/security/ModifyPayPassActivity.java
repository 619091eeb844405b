/*
 * Lets a user set a new payment password, identified by phone number and SMS code. It uses the
 * same form flow as the login-password screen but a different layout and endpoint. initView binds
 * the views and wires both SuperTextViews to onClick. The submit button runs checkRegisterInfo,
 * and changePayPass sends an asynchronous POST only if every check passes. A non-cancellable
 * progress dialog covers the request and each result callback closes it; on success a toast is
 * shown and the screen closes, leaving stored settings and the login session untouched.
 */
package com.norsavel.print.print.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.VerCodeUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;

public class ModifyPayPassActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar title_modify_pass;
    private EditText et_phone_mod,et_getvercode_mod,et_pass_mod,et_pass_mod1;

    private SuperTextView tv_getvercode_mod,stv_modify;

    /**
     * Request code returned to the caller's onActivityResult when this screen is opened with
     * startActivityForResult.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private static final String ID = "ID";

    public static void start(Context context, String id) {
        Intent it = new Intent(context, ModifyPayPassActivity.class);
        it.putExtra(ID, id);
        // NEW_TASK allows starting from a non-Activity Context, and EXCLUDE_FROM_RECENTS keeps the
        // new task out of the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 直接启动 */
    public static void start(Context context) {
        Intent it = new Intent(context, ModifyPayPassActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 需要返回数据的启动方式 */
    public static void startActivityForResult(Context context){
        Intent it = new Intent(context, ModifyPayPassActivity.class);
        // Throws ClassCastException unless the context is an AppCompatActivity. Without NEW_TASK
        // the screen opens in the caller's task, so the result can be delivered there.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Null when the screen was started through start(Context) or startActivityForResult,
        // neither of which sets an ID extra.
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id"+id);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_paypass);
        initView();
    }

    private void initView() {
        title_modify_pass = (TitleBar) findViewById(R.id.title_modify_pass);
        et_phone_mod = (EditText) findViewById(R.id.et_phone_mod);
        et_getvercode_mod = (EditText) findViewById(R.id.et_getvercode_mod);
        et_pass_mod = (EditText) findViewById(R.id.et_pass_mod);
        et_pass_mod1 = (EditText) findViewById(R.id.et_pass_mod1);
        tv_getvercode_mod = (SuperTextView) findViewById(R.id.tv_getvercode_mod);
        tv_getvercode_mod.setOnClickListener(this);
        stv_modify = (SuperTextView) findViewById(R.id.stv_modify);
        stv_modify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Both listeners registered in initView arrive here and are told apart by view id.
        switch (v.getId()){
            case R.id.stv_modify:
                checkRegisterInfo();
                break;
            case R.id.tv_getvercode_mod:
                // Taken straight from the field, without the empty or format checks that the
                // submit path applies.
                String phone = et_phone_mod.getText().toString();

                VerCodeUtils verCodeUtils = new VerCodeUtils(this);
                verCodeUtils.showImageCode(phone,tv_getvercode_mod);
                break;
        }
    }

    /**
     * Uses the same ordered checks as the login-password form: the first failing one shows its
     * message and nothing further runs. changePayPass is called only when all of them pass.
     */
    private void checkRegisterInfo() {
        //验证码
        String vercode = et_getvercode_mod.getText().toString();
        //手机号
        String phone = et_phone_mod.getText().toString();
        //登录密码
        String password = et_pass_mod.getText().toString();
        //确认密码
        String password2 = et_pass_mod1.getText().toString();

        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
            //判断手机号格式是否正确
        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
        } else if (XStringUtils.isEmpty(vercode)) {
            ToastUtils.showMessage(getString(R.string.vercode_can_not_normal));
        } else if (XStringUtils.isEmpty(password)) {
            ToastUtils.showMessage(getString(R.string.password_can_not_null));
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showMessage(getString(R.string.password_can_not_be_less_than_6_bits));
        } else if (XStringUtils.isEmpty(password2)) {
            ToastUtils.showMessage(getString(R.string.password2_can_not_null));
        } else if (password2.length() < 6 || password2.length() > 16) {
            ToastUtils.showMessage(getString(R.string.password2_can_not_be_less_than_6_bits));
        } else if (!password2.equals(password)) {
            ToastUtils.showMessage(getString(R.string.password_not_equl));
        } else {
            changePayPass(phone, password, password2, vercode);
        }

    }

    private void changePayPass(String phone, String password, String repeat_password, String sms_code) {
        // Must come before AsynPost, since every callback below dismisses it.
        showprogressDialogCanNotCancel();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl(CommonUrl.user_update_pay_pwd)
                .setParams("phone", phone)
                .setParams("password", password)
                .setParams("repeat_password", repeat_password)
                .setParams("sms_code", sms_code)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // The error callbacks only close the dialog. The activity stays open with its
                // input for another attempt.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("修改成功");
                // Unlike the login-password and phone screens, success neither clears AppSetting
                // nor opens the home screen. Closing simply reveals whatever sits below this
                // screen in the back stack.
                finish();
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
