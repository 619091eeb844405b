/*
 * Registration screen. The user enters a phone number, fetches a code through VerCodeUtils, then
 * types the code and a password twice. When the register button is tapped, the inputs are checked
 * locally before an auth/register POST is sent. A reply code of 1 leads straight into
 * LoginActivity.requestLogin with the same phone and password, and any other code shows the
 * server's msg. initData, registerAndBind and requestLogin are protected, so a subclass can
 * retitle the screen and change both the submit step and the follow-up login, while the view
 * lookup and validation stay here.
 */
package com.norsavel.print.print.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.VerCodeUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.LoginEditText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;

/**
 * 注册: 手机号 + 图片验证码/短信验证码 + 两次密码. BindActivity 用同一个界面绑定微信账号.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected so a subclass can change the title and button text once initView has found them.
     */
    protected TitleBar titlebar_register;
    protected SuperTextView stv_register;

    private EditText et_phone;
    private LoginEditText let_content;
    private LoginEditText let_password;
    private LoginEditText let_password2;
    private TextView tv_getvercode;

    /**
     * Starts the screen from any Context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * launch it, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, RegisterActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run before initData, because initData writes to the title bar and button
        // that initView looks up. In the other order both would still be null and throw.
        initView();
        initData();
    }

    private void initView() {
        titlebar_register = (TitleBar) findViewById(R.id.titlebar_register);

        et_phone = (EditText) findViewById(R.id.et_phone);

        tv_getvercode = (TextView) findViewById(R.id.tv_getVerCode);
        tv_getvercode.setOnClickListener(this);

        let_content = (LoginEditText) findViewById(R.id.let_content);
        let_password = (LoginEditText) findViewById(R.id.let_password);
        // The second password field is looked up by the npassword id.
        let_password2 = (LoginEditText) findViewById(R.id.let_npassword);

        stv_register = (SuperTextView) findViewById(R.id.stv_register);
        stv_register.setOnClickListener(this);
    }

    /**
     * 标题和按钮文字; BindActivity 在这之后改成"绑定"
     */
    protected void initData() {
        titlebar_register.setTitle("注册");
        stv_register.setText("注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_register:
                checkRegisterInfo();
                break;

            case R.id.tv_getVerCode: {
                String phone = et_phone.getText().toString();
                // A new VerCodeUtils is made on each tap and gets the raw phone text, so an empty
                // or malformed number goes to it unchecked.
                VerCodeUtils verCodeUtils = new VerCodeUtils(this);
                verCodeUtils.showImageCode(phone, tv_getvercode);
                break;
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a single toast. For
     * example, an empty phone and an empty code show only the phone message. The request is sent
     * only when every check passes.
     */
    private void checkRegisterInfo() {
        String verCode = let_content.getContent();
        String phone = et_phone.getText().toString();
        String password = let_password.getContent();
        String password2 = let_password2.getContent();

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
            registerAndBind(verCode, phone, password, password2);
        }
    }

    /**
     * 注册, 成功后直接登录
     */
    protected void registerAndBind(String verCode, final String phone,
                                   final String password, String password2) {
        // The non-cancellable dialog blocks a second submit until the reply arrives, and each of
        // the four callbacks dismisses it first.
        showprogressDialogCanNotCancel();
        // Both password fields are sent, so the server receives the repeat even though the two
        // were already compared here.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("auth/register")
                .setParams("sms_code", verCode)
                .setParams("phone", phone)
                .setParams("password", password)
                .setParams("repeat_password", password2)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // For a reply like {"code":1,...} the login follows, and for any other code the
                // reply's msg becomes the toast text.
                RegisterBean registerBean = JSONObject.parseObject(data, RegisterBean.class);
                int code = registerBean.getCode();
                String msg = registerBean.getMsg();
                if (code == 1) {
                    ToastUtils.showMessage("注册成功");
                    // Logs in with the phone and password just registered, so the user does not
                    // type them again.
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
     * Overridable hook. Here it passes this activity as the context to LoginActivity's static
     * login request.
     */
    protected void requestLogin(String phone, String password) {
        LoginActivity.requestLogin(this, phone, password);
    }
}
