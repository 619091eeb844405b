/*
 * Lets the user edit their profile. On create it binds the form, reads the stored token, prepares
 * photo picking and loads the current profile from user/user_info into the fields. Tapping the
 * avatar asks for storage and camera permission, then lets the user pick or take a photo, whose
 * local path goes into mLocalFilePath and is previewed. The title bar's right button saves. With
 * no photo it posts the form straight to user/editInfo; otherwise it first uploads the file to
 * Common/uploadOne and saves with the returned URL held in mUrl. A successful save posts
 * NOTIFY_USER_INFO on the default EventBus and finishes.
 */
package com.norsavel.print.print.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.PermissionUtils;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.camera.ImageChoose;
import com.norsavel.print.common.widget.ArrorEditText;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.address.chooser.AddressChooer;
import com.norsavel.print.print.shop.TestBean;
import com.norsavel.print.print.shop.UpdateFileBean;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UserInfoEditorActivity extends BaseActivity implements View.OnClickListener {

    private static final String ID = "ID";
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private TitleBar tb_personal_editor;
    private ImageView iv_pic_editor;
    private ArrorEditText at_nike_aet;//昵称
    private ArrorEditText at_name_aet;//姓名
    private ArrorEditText at_area_aet;//地区
    private RadioButton radioMale;
    private RadioButton radioFemale;
    /**
     * Sent as the "sex" parameter. It starts at "1", and refreshView and the radio-group listener
     * overwrite it.
     */
    private String genderType="1";
    private String token;
    private AddressChooer addressChooer;
    private ImageChoose imageChoose;
    private PermissionUtils permissionUtils;
    private Context context;
    /**
     * Stays null until a photo is picked; onRightClick uses it to decide whether to upload first.
     */
    public String mLocalFilePath;
    /**
     * Sent as "img". It stays empty unless an upload reply supplied a URL, so a save without a new
     * photo sends an empty value.
     */
    private  String mUrl="";

    public static void start(Context context, String id) {
        Intent it = new Intent(context, UserInfoEditorActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, UserInfoEditorActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * As in UserInfoActivity, context must be an AppCompatActivity for the cast.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, UserInfoEditorActivity.class);
        ((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id" + id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_editor);
        init();
    }

    /**
     * initView must run before requestUserInfo, because refreshView writes into the views it
     * finds. initData sets the context that the image preview uses.
     */
    private void init() {
        initView();
        initData();
        initCamera();
        requestUserInfo();
    }

    private void initData() {
        // The application context is kept for the preview load in onImageGetPath. The token read
        // here is read again before each request.
        context=getApplicationContext();
        token = AppSetting.getString("USER_TOKEN");
    }

    private void initView() {
        addressChooer = new AddressChooer(this);
        at_nike_aet = (ArrorEditText) findViewById(R.id.at_nike_aet);
        at_name_aet = (ArrorEditText) findViewById(R.id.at_name_aet);
        at_area_aet = (ArrorEditText) findViewById(R.id.at_area_aet);
        tb_personal_editor = (TitleBar) findViewById(R.id.tb_personal_editor);
        tb_personal_editor.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {
                // No picked photo means a plain save. A picked photo is uploaded first, and the
                // save runs from the upload's success callback.
                if (mLocalFilePath==null){
                    updateUserInfo();
                }else {
                    updateImage(mLocalFilePath);
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        iv_pic_editor = (ImageView) findViewById(R.id.iv_pic_editor);
        iv_pic_editor.setOnClickListener(this);
        at_area_aet.setOnAetClickListener(new ArrorEditText.OnAetClickListener() {
            @Override
            public void onAetClick() {
                // The chosen region is stored with setAddress, apart from the typed text that
                // updateUserInfo reads with getContent.
                addressChooer.showAddressChoose(new AddressChooer.OnAddressChoose() {
                    @Override
                    public void onAddressChoose(String address) {
                        at_area_aet.setAddress(address);
                    }
                });
            }
        });
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // 通过RadioGroup的内部类OnCheckedChangeListener获取选中的RadioButton的id
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup , int checkedId){
                // The label of the checked button sets the value: "男" gives "1" and "女" gives "2".
                // Any other label leaves genderType unchanged. setChecked calls in refreshView
                // also fire this listener.
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String gender = rb.getText().toString().trim();
                if (gender.equals("男")){
                    genderType="1";
                }else if(gender.equals("女")){
                    genderType="2";
                }
            }
        });
    }

    private void updateImage(String localFilePath) {
        // An empty path shows a prompt and uploads nothing; null never gets here, because
        // onRightClick checks for it.
        if (localFilePath.isEmpty()){
            ToastUtils.showMessage("请选择一个头像照片");
        }else {
            XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("Common/uploadOne")
                    .build();
            showprogressDialog();
            // The file is sent under the form field "file". onSuccess does not dismiss the dialog
            // itself; it hands off to parseAndUpdateUserInfo, whose save request dismisses a
            // dialog in each of its callbacks.
            xRetrofitUtils.update(new File (localFilePath), "file", new XRetrofitUtils.OnResultListener() {
                @Override
                public void onNetWorkError() {
                    ToastUtils.showMessage("无网络连接");
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String data) {
                    parseAndUpdateUserInfo(data);
                }

                @Override
                public void onNoData() {
                    ToastUtils.showMessage("服务器正在休息");
                    dismissProgressDialog();
                }

                @Override
                public void onServerError() {
                    ToastUtils.showMessage("服务器正在休息");
                    dismissProgressDialog();
                }
            },true);
        }
    }

    /**
     * The save runs in all three branches. mUrl is replaced only when the reply carries a data
     * object, so on a first attempt with an unreadable reply the profile is saved with an empty
     * "img".
     */
    private void parseAndUpdateUserInfo(String data) {
        UpdateFileBean updateFileBean = JSONObject.parseObject(data, UpdateFileBean.class);
        if (updateFileBean == null){
            updateUserInfo();
        }else {
            UpdateFileBean.DataBean updateFileBeanData = updateFileBean.getData();
            if (updateFileBeanData==null){
                updateUserInfo();
            }else {
                mUrl = updateFileBeanData.getUrl();
                updateUserInfo();
            }
        }
    }

    private void updateUserInfo() {
        String nike = at_nike_aet.getContent().trim();
        String name = at_name_aet.getContent().trim();
        // The region picked in the chooser and the typed detail are joined with no separator:
        // "Region" plus "Street 1" is sent as "RegionStreet 1".
        String address = at_area_aet.getAddress();
        String area = at_area_aet.getContent().trim();
        token = AppSetting.getString("USER_TOKEN");
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/editInfo")
                .setParams("token", token)
                .setParams("img", mUrl)
                .setParams("nice_name", nike)
                .setParams("user_name", name)
                .setParams("sex", genderType)
                .setParams("address", address.concat(area))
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
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                // Only code 1 counts as success. It triggers the refresh event for
                // UserInfoActivity and closes this screen. On failure the server's message is
                // appended to the toast, or nothing is appended when the reply did not parse.
                if (testBean !=null&&testBean.getCode()==1){
                    ToastUtils.showMessage("资料修改成功");
                    EventBus.getDefault().post(new EventBusBundle(UserInfoActivity.NOTIFY_USER_INFO, ""));
                    finish();
                }else {
                    ToastUtils.showMessage("资料修改失败:".concat(testBean == null ? "" : testBean.getMsg()));
                }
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

    private void initCamera() {
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // The same upload endpoint and field name that updateImage uses.
        imageChoose.setUrl("Common/uploadOne");
        imageChoose.setName("file");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageChoose gets every activity result here, which is where the camera or gallery result
        // reaches it.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionUtils decide whether to call permissionSuccess.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic_editor:
                permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        // The picked path arrives later, through onActivityResult, and reaches the
                        // listener set just below.
                        imageChoose.showChooseCarme(iv_pic_editor);
                        imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                            @Override
                            public void onImageGetPath(String path) {
                                // Storing the path means the next save uploads this file before
                                // saving the profile.
                                mLocalFilePath=path;
                                File file = new File(mLocalFilePath);
                                // context is the application context set in initData.
                                Glide.with(context).load(file).into(iv_pic_editor);
                            }
                        });
                    }
                });
                String[] permissions = { PermissionUtils.WRITE_EXTERNAL,PermissionUtils.CAMERA};
                permissionUtils.askActivityPermission(permissions, PermissionUtils.REQUEST_CODE);
                break;
            default:

                break;
        }
    }

    /**
     * The same request as in UserInfoActivity, but the reply fills the editable form instead of
     * read-only rows.
     */
    private void requestUserInfo() {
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
        // With the activity as the Glide context, this load follows the activity's lifecycle.
        Glide.with(this)
                // A user without an avatar has none (null) to load.
                .load(userInfoBeanData.getM_avatar() == null ? null : "http://media.example/".concat(userInfoBeanData.getM_avatar()))
                .into(iv_pic_editor);
        at_nike_aet.setContent(userInfoBeanData.getM_user_nicename());
        at_name_aet.setContent(userInfoBeanData.getM_user_name());
        String m_sex = userInfoBeanData.getM_sex();
        // The server's value is copied as is, so a value other than "1" or "2", or null, is saved
        // unchanged unless a radio button gets checked.
        genderType=m_sex;
        if ("1".equals(m_sex)){
            radioMale.setChecked(true);
        }
        if ("2".equals(m_sex)){
            radioFemale.setChecked(true);
        }
        // The server's address fills the typed part through setContent, not the chooser value that
        // setAddress holds.
        at_area_aet.setContent(userInfoBeanData.getM_address());
    }
}
