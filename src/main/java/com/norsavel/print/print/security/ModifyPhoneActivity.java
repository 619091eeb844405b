/*
 * Lets a user move the account to a new phone number by giving the current number, the new number,
 * an SMS code and the login password. initView binds the views, and both SuperTextViews call
 * onClick. Submit runs checkRegisterInfo, which calls changePhone only when every field passes.
 * changePhone posts the form asynchronously behind a non-cancellable progress dialog that each
 * result callback closes. On success the stored settings are wiped except for the first-login
 * flag, the activity finishes, the home screen starts and a TO_LOGIN event goes out on the default
 * EventBus.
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
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.VerCodeUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.home.HomePrintActivity;

import de.greenrobot.event.EventBus;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar title_modify_phone;
    /**
     * et_phone_mod1 holds the current number, et_phone_mod2 the new one, and et_login_mod the
     * login password that confirms the change.
     */
    private EditText et_phone_mod1,et_phone_mod2,et_getvercode_mod,et_login_mod;

    private SuperTextView tv_getvercode_mod,stv_modify;

    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private static final String ID = "ID";

    public static void start(Context context, String id) {
        Intent it = new Intent(context, ModifyPhoneActivity.class);
        it.putExtra(ID, id);
        // NEW_TASK permits a non-Activity Context, and EXCLUDE_FROM_RECENTS hides the resulting
        // task from the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 直接启动 */
    public static void start(Context context) {
        Intent it = new Intent(context, ModifyPhoneActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 需要返回数据的启动方式 */
    public static void startActivityForResult(Context context){
        Intent it = new Intent(context, ModifyPhoneActivity.class);
        // The context must be an AppCompatActivity or the cast throws. The result comes back to it
        // under REQUEST_CODE 1001.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Absent, and so null, when the screen is started through the overloads that add no ID
        // extra.
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id"+id);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
    }

    private void initView() {
        title_modify_phone = (TitleBar) findViewById(R.id.title_modify_phone);
        et_phone_mod1 = (EditText) findViewById(R.id.et_phone_mod1);
        et_phone_mod2 = (EditText) findViewById(R.id.et_phone_mod2);
        et_getvercode_mod = (EditText) findViewById(R.id.et_getvercode_mod);
        et_login_mod = (EditText) findViewById(R.id.et_login_mod);
        tv_getvercode_mod = (SuperTextView) findViewById(R.id.tv_getvercode_mod);
        tv_getvercode_mod.setOnClickListener(this);
        stv_modify = (SuperTextView) findViewById(R.id.stv_modify);
        stv_modify.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.stv_modify:
                checkRegisterInfo();
                break;
            case R.id.tv_getvercode_mod:
                // The code request uses the new number from et_phone_mod2, not the current one. It
                // reads the number without any of the checks that submit applies.
                String phone = et_phone_mod2.getText().toString();

                VerCodeUtils verCodeUtils = new VerCodeUtils(this);
                verCodeUtils.showImageCode(phone,tv_getvercode_mod);
                break;
        }
    }

    /**
     * Checks the current number, then the new number, then the code, then the password, and shows
     * only the first failing message. The request goes out only if every check passes.
     */
    private void checkRegisterInfo() {
        //验证码
        String vercode = et_getvercode_mod.getText().toString();
        //手机号
        String phone1 = et_phone_mod1.getText().toString();
        String phone2 = et_phone_mod2.getText().toString();
        //登录密码
        String login_pass = et_login_mod.getText().toString();

        if (XStringUtils.isEmpty(phone1)) {
            ToastUtils.showMessage(getString(R.string.original_phone_can_not_null));
            //判断手机号格式是否正确
        } else if (!XStringUtils.checkPhoneNum(phone1)) {
            ToastUtils.showMessage(getString(R.string.original_phone_can_not_normal));
        }else if (XStringUtils.isEmpty(phone2)) {
            ToastUtils.showMessage(getString(R.string.new_phone_can_not_null));
            //判断手机号格式是否正确
        } else if (!XStringUtils.checkPhoneNum(phone2)) {
            ToastUtils.showMessage(getString(R.string.new_phone_can_not_normal));
        } else if (XStringUtils.isEmpty(vercode)) {
            ToastUtils.showMessage(getString(R.string.vercode_can_not_normal));
        } else if (XStringUtils.isEmpty(login_pass)) {
            ToastUtils.showMessage(getString(R.string.password_can_not_null));
        } else if (login_pass.length() < 6 || login_pass.length() > 16) {
            ToastUtils.showMessage(getString(R.string.password_can_not_be_less_than_6_bits));
        } else if (XStringUtils.isEmpty(login_pass)) {
            ToastUtils.showMessage(getString(R.string.password2_can_not_null));
        } else {
            // The argument order matches changePhone's parameters: current number, new number,
            // password, code.
            changePhone(phone1,phone2,login_pass,vercode);
        }

    }

    private void changePhone(String phone,String new_phone,String password,String sms_code) {
        // Stays up until one of the four callbacks below dismisses it.
        showprogressDialogCanNotCancel();

        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("user/update_phone")
                .setParams("phone", phone)
                .setParams("new_phone", new_phone)
                .setParams("password",password)
                .setParams("sms_code", sms_code)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // Failures only close the dialog, so the form keeps its input for a retry.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ToastUtils.showMessage("修改成功");
                // Clearing first and then writing the flag keeps USER_IS_NOT_FIRST_LOGIN set; in
                // the reverse order the clear would remove it.
                AppSetting.clear();
                AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
                finish();

                // Started after finish, so the form is no longer on the back stack beneath the
                // home screen.
                HomePrintActivity.start(ModifyPhoneActivity.this);
                // Posted after the home screen is requested; subscribers on the default EventBus
                // decide what TO_LOGIN triggers.
                EventBus.getDefault().post(new EventBusBundle("TO_LOGIN"));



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
