/*
 * Shows an account-security menu with three rows and a back icon. The rows open modify screens for
 * the login password, the phone number and the payment password, and the icon closes the menu.
 * initView binds the rows and the icon with this activity as their shared click listener, and
 * onClick dispatches on view id.
 */
package com.norsavel.print.print.security;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.utils.ToastUtils;

public class SecurityActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_pass_sec,rl_pay_sec,rl_phone_sec;
    private ImageView iv_back_sec;

    /**
     * Request code the caller receives in onActivityResult when this menu is opened with
     * startActivityForResult.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private static final String ID = "ID";

    public static void start(Context context, String id) {
        Intent it = new Intent(context, SecurityActivity.class);
        it.putExtra(ID, id);
        // NEW_TASK allows launching from a non-Activity Context, and EXCLUDE_FROM_RECENTS keeps
        // the task out of the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 直接启动 */
    public static void start(Context context) {
        Intent it = new Intent(context, SecurityActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 需要返回数据的启动方式 */
    public static void startActivityForResult(Context context){
        Intent it = new Intent(context, SecurityActivity.class);
        // Throws ClassCastException unless the context is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id"+id);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        initView();
    }

    private void initView() {
        rl_pass_sec = (RelativeLayout) findViewById(R.id.rl_pass_sec);
        rl_pass_sec.setOnClickListener(this);
        rl_phone_sec = (RelativeLayout) findViewById(R.id.rl_phone_sec);
        rl_phone_sec.setOnClickListener(this);

        rl_pay_sec = (RelativeLayout) findViewById(R.id.rl_pay_sec);
        rl_pay_sec.setOnClickListener(this);

        iv_back_sec = (ImageView) findViewById(R.id.iv_back_sec);
        iv_back_sec.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_pass_sec:
                // Each row uses the plain start(Context) overload, so the modify screen gets
                // NEW_TASK and EXCLUDE_FROM_RECENTS and no ID extra.
                ModifyPassActivity.start(this);
                break;
            case R.id.rl_phone_sec:
                ModifyPhoneActivity.start(this);
                break;
            case R.id.rl_pay_sec:
                ModifyPayPassActivity.start(this);
                break;
            case R.id.iv_back_sec:
                // Closes only this menu; any modify screen already opened from it is not affected.
                finish();
                break;
        }
    }
}
