/*
 * Lets a user reset the login password using a phone number, an SMS code and a repeated new
 * password, then drops the stored session. initView binds the layout views, and both clickable
 * SuperTextViews route through onClick. Submitting runs checkRegisterInfo, which calls changePass
 * for an asynchronous POST only when every field passes. A progress dialog is opened before the
 * request, and whichever of the four result callbacks fires closes it. On success the local
 * settings are wiped, the activity closes, the home screen starts and a TO_LOGIN event is posted
 * on the default EventBus.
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

public class ModifyPassActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar title_modify_pass;
    private EditText et_phone_mod,et_getvercode_mod,et_pass_mod,et_pass_mod1;

    private SuperTextView tv_getvercode_mod,stv_modify;

    /**
     * Request code the caller receives in onActivityResult when this screen is opened through
     * startActivityForResult.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private static final String ID = "ID";

    public static void start(Context context, String id) {
        Intent it = new Intent(context, ModifyPassActivity.class);
        it.putExtra(ID, id);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context such as an Application start this
        // screen, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new task out of the recent-apps
        // list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 直接启动 */
    public static void start(Context context) {
        Intent it = new Intent(context, ModifyPassActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 需要返回数据的启动方式 */
    public static void startActivityForResult(Context context){
        Intent it = new Intent(context, ModifyPassActivity.class);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException. No
        // flags are set, so the screen joins the caller's task and the result goes back to it.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Null when the activity was started without the ID extra, for example through
        // start(Context).
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id"+id);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        initView();
    }

    private void initView() {
        title_modify_pass = (TitleBar) findViewById(R.id.title_modify_pass);
        et_phone_mod = (EditText) findViewById(R.id.et_phone_mod);
        et_getvercode_mod = (EditText) findViewById(R.id.et_getvercode_mod);
        et_pass_mod = (EditText) findViewById(R.id.et_pass_mod);
        et_pass_mod1 = (EditText) findViewById(R.id.et_pass_mod1);
        tv_getvercode_mod = (SuperTextView) findViewById(R.id.tv_getvercode_mod);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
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
                // The phone is read as typed. Unlike the submit path, no empty or format check
                // runs before it is handed to VerCodeUtils together with the button.
                String phone = et_phone_mod.getText().toString();

                VerCodeUtils verCodeUtils = new VerCodeUtils(this);
                verCodeUtils.showImageCode(phone,tv_getvercode_mod);
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing only that message.
     * Nothing is sent unless every check passes.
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
            changePass(phone, password,password2, vercode);
        }

    }

    private void changePass(String phone, String password,String repeat_password, String sms_code) {
        // Opened before the request, and each of the four callbacks below dismisses it, so it
        // stays up until one of them fires.
        showprogressDialogCanNotCancel();

        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("user/update_pwd")
                .setParams("phone", phone)
                .setParams("password", password)
                .setParams("repeat_password", repeat_password)//确认密码
                .setParams("sms_code", sms_code)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // The failure callbacks only close the dialog. The form keeps its input, so the
                // user can submit again.
                dismissProgressDialog();

            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The clear runs before the put, so the USER_IS_NOT_FIRST_LOGIN flag survives the
                // wipe; swapping the two lines would erase it again.
                AppSetting.clear();
                AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);

                ToastUtils.showMessage("修改成功");
                // finish is called before the home screen starts, so this form leaves the back
                // stack and pressing back from home does not return to it.
                finish();

                HomePrintActivity.start(ModifyPassActivity.this);
                // Posted on the default EventBus after the home screen is requested; what follows
                // depends on the subscribers registered for this event.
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
