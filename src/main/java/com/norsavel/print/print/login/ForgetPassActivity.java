/*
 * Password-reset screen: the user enters a phone, SMS code and a new password twice.
 * checkResetInfo validates these, then resetPassword posts them to auth/forget_password. A
 * successful reset chains into requestLogin with the new password. parseLogin stores the token,
 * phone and password in AppSetting, then opens HomePrintActivity. Each request shows a
 * non-cancelable progress dialog, which every callback closes before doing anything else.
 */
package com.norsavel.print.print.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.VerCodeUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.LoginEditText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.home.HomePrintActivity;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code under which startActivityForResult launches this screen; the caller sees it in
     * its onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;

    private EditText et_phone;
    private LoginEditText let_content;
    private LoginEditText let_password;
    private LoginEditText let_password2;
    private LoginEditText let_incvitecode;

    private ImageView iv_qq;
    private ImageView iv_wx;
    private ImageView iv_wb;
    private TextView tv_getvercode;
    private TextView tv_zhidian;
    private TextView tv_xieyi;
    private TextView tv_tongyi;
    private SuperTextView stv_tologin;
    private SuperTextView stv_confirm;
    private ImageView iv_bg;

    private static final String ID = "ID";

    /**
     * Same flags as the no-argument start, plus an ID extra that initIntent reads.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, ForgetPassActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, ForgetPassActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * The context must really be an AppCompatActivity, or the cast throws ClassCastException; no
     * flags are set here, unlike the start methods.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, ForgetPassActivity.class);
        ((AppCompatActivity)context).startActivityForResult(it,REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the ID extra nothing is shown; with it, the value is only displayed in a toast.
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id" + id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        // Must follow setContentView, since initView looks up every view in the inflated layout.
        initView();
    }

    private void initView() {
        tv_getvercode = (TextView) findViewById(R.id.tv_getVerCode);
        tv_getvercode.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);



        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        stv_tologin = (SuperTextView) findViewById(R.id.stv_tologin);
        stv_tologin.setOnClickListener(this);

        stv_confirm = (SuperTextView) findViewById(R.id.stv_confirm);
        stv_confirm.setOnClickListener(this);

        let_content = (LoginEditText) findViewById(R.id.let_content);

        let_password = (LoginEditText) findViewById(R.id.let_password);
        let_password2 = (LoginEditText) findViewById(R.id.let_npassword);

        let_incvitecode = (LoginEditText) findViewById(R.id.let_invitecode);

        tv_zhidian = (TextView) findViewById(R.id.tv_zhidian);
        tv_zhidian.setOnClickListener(this);

        tv_tongyi = (TextView) findViewById(R.id.tv_tongyi);
        tv_tongyi.setOnClickListener(this);


        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_xieyi.setOnClickListener(this);

        iv_qq = (ImageView) findViewById(R.id.iv_qq);
        iv_qq.setOnClickListener(this);

        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_wx.setOnClickListener(this);

        iv_wb = (ImageView) findViewById(R.id.iv_wb);
        iv_wb.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.stv_tologin:
                finish();
                break;

            case R.id.stv_confirm:
                checkResetInfo();
                break;

            // The phone text is passed as typed, without the empty or format checks that
            // checkResetInfo applies before a reset.
            case R.id.tv_getVerCode : {
                String phone = et_phone.getText().toString();
                VerCodeUtils verCodeUtils = new VerCodeUtils(this);
                verCodeUtils.showImageCode(phone,tv_getvercode);
                break;
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is toasted. For example, an empty
     * phone with mismatched passwords reports only the phone error. resetPassword is reached only
     * when all six checks pass.
     */
    private void checkResetInfo() {

        String verCode = let_content.getContent();
        String phone = et_phone.getText().toString();


        String password = let_password.getContent();
        String password2 = let_password2.getContent();


        let_incvitecode.getContent();

        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
        } else if (XStringUtils.isEmpty(verCode)) {
            ToastUtils.showMessage(getString(R.string.vercode_can_not_normal));
        } else if (XStringUtils.isEmpty(password)) {
            ToastUtils.showMessage(getString(R.string.password_can_not_null));
        } else if (XStringUtils.isEmpty(password2)) {
            ToastUtils.showMessage(getString(R.string.password2_can_not_null));
        } else if (!password2.equals(password)) {
            ToastUtils.showMessage(getString(R.string.password_not_equl));
        } else {

            resetPassword(phone, verCode, password, password2);
        }

    }

    /**
     * phone and password are final because the anonymous listener below captures them for the
     * follow-up login.
     */
    private void resetPassword(final String phone, String verCode,
                              final String password, String password2) {
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("auth/forget_password")
                .setParams("smscode", verCode)
                .setParams("phone", phone)
                .setParams("password", password)
                .setParams("repassword", password2)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                RegisterBean registerBean = JSONObject.parseObject(data, RegisterBean.class);
                int code = registerBean.getCode();
                String msg = registerBean.getMsg();
                // Success needs both code 1 and this exact message text. Any other combination,
                // such as code 1 with a different message, falls to the else branch and shows the
                // server's msg.
                if (code == 1 && msg.equals("修改成功")) {
                    ToastUtils.showMessage("密码修改成功");
                    // Logs in straight away with the password just set, so the user does not
                    // return to the login screen.
                    requestLogin(phone, password);
                } else {
                    ToastUtils.showMessage(msg);
                }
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

    /**
     * Posts to auth/login. Unlike resetPassword, every failure callback here also shows a toast,
     * so the user always gets feedback on a login failure.
     */
    private void requestLogin(final String phone, final String password) {
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("auth/login")
                .setParams("phone", phone)
                .setParams("password", password)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                parseLogin(data, phone, password);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    /**
     * Handles three outcomes in order. A null bean means an unparseable reply. A wrong-credentials
     * message is checked before the data field. A null data field gives a generic error. Only a
     * non-null data field with any other message counts as a successful login.
     */
    private void parseLogin(String data, String phone, String password) {
        LoginBean loginBean = JSONObject.parseObject(data, LoginBean.class);
        if (loginBean != null) {
            LoginBean.DataBean loginData = loginBean.getData();
            if (loginBean.getMsg().equals("账号或密码错误")) {
                ToastUtils.showMessage("账号或密码错误");
            } else if (loginData == null) {
                ToastUtils.showMessage("出现未知错误,请与相关人员联系");
            } else {

                String token = loginData.getToken();
                loginData.getUser_name();
                // The CommonData phone and token are cleared before the new values are written to
                // AppSetting under USER_TOKEN and USER_PHONE.
                CommonData.clearUserPhone();
                CommonData.clearToken();
                AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
                AppSetting.putBoolean("USER_IS_LOGIN", true);
                AppSetting.putString("USER_TOKEN", token);
                AppSetting.putString("USER_PHONE", phone);
                AppSetting.putString("USER_PASSWORD", password);
                // Home opens first and this screen then finishes, so Back from home does not
                // return to the reset form.
                HomePrintActivity.start(ForgetPassActivity.this);
                ForgetPassActivity.this.finish();
            }
        } else {
            ToastUtils.showMessage("服务器正在休息,请稍微再试");
        }

    }

}
