/*
 * Logs the user in, either with phone and password or through WeChat. For phone login,
 * checkLoginInfo checks the inputs, then requestLogin posts auth/login and parseLogin handles the
 * reply. On success parseLogin stores the token and login flags in AppSetting and replaces this
 * screen with HomePrintActivity. For WeChat login, WxUtils starts authorisation, and the resulting
 * code comes back as an EventBus event; that is why the activity registers in onCreate and
 * unregisters in onDestroy. requestWxLogin and parseWxLogin then exchange the code. requestLogin
 * is static and package-visible and takes the hosting activity as a parameter, so other classes in
 * the package can call it with their own screen.
 */
package com.norsavel.print.print.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.LoginEditText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.wxapi.WxUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 登录: 手机号+密码, 或微信登录. 从这里去注册和找回密码.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 微信授权结果: WXEntryActivity 在主线程 post EventBusBundle(WX_LOGIN, code), code 是一次性授权码.
     */
    public static final String WX_LOGIN = "WX_LOGIN";

    private EditText et_phone;
    /**
     * LoginEditText gives its text through getContent rather than getText.
     */
    private LoginEditText let_password;
    private SuperTextView stv_login;
    private TextView tv_register;
    private TextView tv_forgetpass;
    private ImageView iv_wx;

    public static void start(Context context) {
        Intent it = new Intent(context, LoginActivity.class);
        // NEW_TASK: 也会用 Application 的 context 启动(HomePrintActivity 收到 20003 时)
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered before any WeChat result can arrive; wxLoginCode is the subscriber, and
        // onDestroy must unregister so EventBus stops delivering to this activity.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        let_password = (LoginEditText) findViewById(R.id.let_password);

        stv_login = (SuperTextView) findViewById(R.id.stv_login);
        stv_login.setOnClickListener(this);

        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        tv_forgetpass = (TextView) findViewById(R.id.tv_forgetpass);
        tv_forgetpass.setOnClickListener(this);

        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view set up in initView maps to one case, and a click on any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.stv_login:
                checkLoginInfo();
                break;

            case R.id.tv_register:
                RegisterActivity.start(this);
                break;

            case R.id.tv_forgetpass:
                ForgetPassActivity.start(this);
                break;

            case R.id.iv_wx: {
                WxUtils wxUtils = WxUtils.getInstance();
                // Checked first so that WXLogin is only called when WeChat is present and
                // supported; otherwise only a toast appears and no code event will follow.
                if (!wxUtils.isWXAppInstalledAndSupported()) {
                    ToastUtils.showMessage("未安装微信");
                } else {
                    // This only starts authorisation; the code arrives later through wxLoginCode,
                    // not as a return value.
                    wxUtils.WXLogin();
                }
                break;
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty phone, then phone format, then
     * empty password. For example, a phone that checkPhoneNum rejects shows the format message,
     * and the password is never looked at.
     */
    private void checkLoginInfo() {
        String phone = et_phone.getText().toString();
        // The password is only checked for emptiness here, not for length or format.
        String password = let_password.getContent();

        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_null));
        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getString(R.string.phone_can_not_normal));
        } else if (XStringUtils.isEmpty(password)) {
            ToastUtils.showMessage(getString(R.string.password_can_not_null));
        } else {
            requestLogin(this, phone, password);
        }
    }

    /** Logs in with phone and password; on success stores the login and opens home in place of the activity. */
    static void requestLogin(final BaseActivity activity, final String phone, final String password) {
        // The non-cancellable dialog blocks further taps while the request runs; each of the four
        // callbacks dismisses it before anything else.
        activity.showprogressDialogCanNotCancel();
        // Phone and password go to auth/login as plain request parameters.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("auth/login")
                .setParams("phone", phone)
                .setParams("password", password)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                activity.dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                activity.dismissProgressDialog();
                // phone and password are passed on because parseLogin stores them after a
                // successful login.
                parseLogin(activity, data, phone, password);
            }

            @Override
            public void onNoData() {
                activity.dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                activity.dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    /**
     * Decision order: a reply that parses to null gives the server-busy toast; a msg equal to the
     * fixed wrong-credentials text gives that toast; missing data gives the unknown-error toast;
     * otherwise the login is stored and home opens.
     */
    private static void parseLogin(BaseActivity activity, String data, String phone, String password) {
        LoginBean loginBean = JSONObject.parseObject(data, LoginBean.class);
        if (loginBean != null) {
            LoginBean.DataBean loginData = loginBean.getData();
            // The message is compared as exact text, so any other wording falls through to the
            // data check.
            if (loginBean.getMsg().equals("账号或密码错误")) {
                ToastUtils.showMessage("账号或密码错误");
            } else if (loginData == null) {
                ToastUtils.showMessage("出现未知错误,请与相关人员联系");
            } else {
                String token = loginData.getToken();
                // CommonData's phone and token are cleared first, then AppSetting receives the new
                // flags, token, phone and password.
                CommonData.clearUserPhone();
                CommonData.clearToken();
                AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
                AppSetting.putBoolean("USER_IS_LOGIN", true);
                AppSetting.putString("USER_TOKEN", token);
                AppSetting.putString("USER_PHONE", phone);
                AppSetting.putString("USER_PASSWORD", password);
                // Home is started before this screen finishes, so the login screen leaves the back
                // stack and back does not return to it.
                HomePrintActivity.start(activity);
                activity.finish();
            }
        } else {
            ToastUtils.showMessage("服务器正在休息,请稍微再试");
        }
    }

    /**
     * Receives every EventBusBundle; only those keyed WX_LOGIN start the exchange, with the bundle
     * value used as the code.
     */
    @Subscribe
    public void wxLoginCode(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(WX_LOGIN)) {
            requestWxLogin(eventBusBundle.getValues());
        }
    }

    /**
     * auth/wx_login 用授权码换账号: 已绑定手机号的返回 data.token, 直接进首页;
     * 新的微信用户 token 为空, 用 data.openid 去绑定手机号.
     */
    private void requestWxLogin(String code) {
        // Same blocking-dialog pattern as requestLogin: each callback below dismisses it first.
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("auth/wx_login")
                .setParams("code", code)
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
                parseWxLogin(data);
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

    private void parseWxLogin(String data) {
        // Read as a generic JSONObject; only code, msg, data.token and data.openid are used.
        JSONObject jsonObject = JSONObject.parseObject(data);
        JSONObject wxData = jsonObject.getJSONObject("data");
        // Any code other than 1, or a missing data object, shows the reply's msg; getIntValue
        // gives 0 when code is absent, so that case also lands here.
        if (jsonObject.getIntValue("code") != 1 || wxData == null) {
            ToastUtils.showMessage(jsonObject.getString("msg"));
        } else if (XStringUtils.isEmpty(wxData.getString("token"))) {
            // This screen is not finished here, so backing out of BindActivity returns to login.
            BindActivity.start(this, wxData.getString("openid"));
        } else {
            // Unlike parseLogin, this path writes no USER_PHONE or USER_PASSWORD, only the flags
            // and the token.
            CommonData.clearUserPhone();
            CommonData.clearToken();
            AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
            AppSetting.putBoolean("USER_IS_LOGIN", true);
            AppSetting.putString("USER_TOKEN", wxData.getString("token"));
            HomePrintActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister, EventBus would keep a reference to and deliver to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
