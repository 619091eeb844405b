/*
 * Shows the signed-in user's profile. onCreate binds the views, registers with the default
 * EventBus and posts the stored token to user/user_info, and a successful reply fills the avatar
 * and text rows. The title bar's right button opens UserInfoEditorActivity. After a successful
 * save the editor posts NOTIFY_USER_INFO, and refreshUserInfo answers it by requesting the profile
 * again, so this screen shows the edit. Each request shows a progress dialog the user cannot
 * cancel, and every callback dismisses it. The bus registration is undone in onDestroy.
 */
package com.norsavel.print.print.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.ArrorText;
import com.norsavel.print.common.widget.TitleBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class UserInfoActivity extends BaseActivity {

    private static final String ID = "ID";
    private TitleBar tb_personal;
    private RelativeLayout rl_image;
    private ImageView iv_pic;
    private ImageView iv_x;
    private ArrorText at_nike;
    private ArrorText at_name;
    private ArrorText at_gender;
    private ArrorText at_phone;
    private ArrorText at_area;
    private String token;
    /**
     * Key that UserInfoEditorActivity posts on the default EventBus after a successful save;
     * refreshUserInfo matches it.
     */
    public static final String NOTIFY_USER_INFO="NOTIFY_USER_INFO";
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a Context that is not an Activity, such
     * as the application context.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, UserInfoActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, UserInfoActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * The cast means context must be an AppCompatActivity, or a ClassCastException is thrown; the
     * caller gets the result in its onActivityResult with REQUEST_CODE 1001.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, UserInfoActivity.class);
        ((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id" + id);
        }
    }

    @Subscribe
    public void refreshUserInfo(EventBusBundle eventBusBundle) {
        // Bundles with any other key are ignored; the key is dereferenced, so it must not be null.
        if (eventBusBundle.getKey().equals(NOTIFY_USER_INFO)) {
            requestUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Registration has to come before any post can arrive, and it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // initView has already run, so the views that refreshView writes into are bound when the
        // reply comes back.
        requestUserInfo();
    }

    private void requestUserInfo() {
        // The token is read again on every request, so a login that changed since the last call is
        // used.
        token = AppSetting.getString("USER_TOKEN");
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/user_info")
                .setParams("token", token)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // A reply that does not parse, or has no data object, leaves the views as they
                // were.
                UserInfoBean userInfoBean = JSONObject.parseObject(data, UserInfoBean.class);
                if (userInfoBean != null) {
                    UserInfoBean.DataBean userInfoBeanData = userInfoBean.getData();
                    if (userInfoBeanData != null) {
                        refreshView(userInfoBeanData);
                    }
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

    private void refreshView(UserInfoBean.DataBean userInfoBeanData) {
        // The application context ties this image load to the app's lifetime rather than to this
        // activity's.
        Glide.with(getApplicationContext())
                // A user without an avatar has none (null) to load.
                .load(userInfoBeanData.getM_avatar() == null ? null : "http://media.example/".concat(userInfoBeanData.getM_avatar()))
                .into(iv_pic);
        at_nike.setContent(userInfoBeanData.getM_user_nicename());
        at_name.setContent(userInfoBeanData.getM_user_name());
        // "1" shows 男 and "2" shows 女; any other value, null included, also shows 男.
        String m_sex = userInfoBeanData.getM_sex();
        if ("1".equals(m_sex)){
            at_gender.setContent("男");
        } else if ("2".equals(m_sex)){
            at_gender.setContent("女");
        }else {
            at_gender.setContent("男");
        }
        at_phone.setContent(userInfoBeanData.getM_phone());
        at_area.setContent(userInfoBeanData.getM_address());
    }

    private void initView() {
        tb_personal = (TitleBar) findViewById(R.id.tb_personal);
        tb_personal.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {
                // This is the path that leads, after a save, to the NOTIFY_USER_INFO event handled
                // in refreshUserInfo.
                UserInfoEditorActivity.start(UserInfoActivity.this);
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        at_nike = (ArrorText) findViewById(R.id.at_nike);
        at_name = (ArrorText) findViewById(R.id.at_name);
        at_gender = (ArrorText) findViewById(R.id.at_gender);
        at_phone = (ArrorText) findViewById(R.id.at_phone);
        at_area = (ArrorText) findViewById(R.id.at_area);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering refresh events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
