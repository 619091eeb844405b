/*
 * addressId, read once in onCreate, fixes the mode. In edit mode the form is first filled from the
 * server. The region is kept in three fields that the save always sends: a loaded address keeps
 * the server's three parts, while a chooser pick overwrites provice and blanks the other two.
 * Saving checks the fields, sends them, and only on an answer from the server toasts, posts the
 * reload event and closes.
 */
package com.norsavel.print.print.address.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.address.chooser.AddressChooer;

import de.greenrobot.event.EventBus;

/**
 * 新增/编辑收货地址. Started with an address id it loads that address (user/edit_address) and
 * saves with user/edit_address_post; without one it adds with user/add_address. After a save the
 * address list reloads through NOTIFY_ADDRESS "".
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by the second start method and onCreate.
     */
    private static final String ADDRESS_ID = "ADDRESS_ID";

    private TitleBar tb_address_edit;
    private EditText et_name_address_edit, et_phone_address_edit, et_street_address_edit;
    private TextView tv_region_address_edit;
    private SuperTextView stv_save_address_edit;
    private AddressChooer addressChooer;

    /**
     * null means add mode. It is set once in onCreate and decides the save URL and whether
     * address_id is sent.
     */
    private String addressId;
    /**
     * A non-empty provice is what checkAddress accepts as "region chosen"; all three are null
     * until a load or a pick sets them.
     */
    private String provice, city, qu;

    /** 新增地址 */
    public static void start(Context context) {
        Intent it = new Intent(context, AddressEditActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 编辑地址 */
    public static void start(Context context, String addressId) {
        Intent it = new Intent(context, AddressEditActivity.class);
        it.putExtra(ADDRESS_ID, addressId);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        initView();
        addressId = getIntent().getStringExtra(ADDRESS_ID);
        // Without an id the title stays as the layout sets it and no load is made.
        if (addressId != null) {
            tb_address_edit.setTitle(getString(R.string.address_edit_title));
            requestAddress();
        }
    }

    private void initView() {
        // The chooser shows its dialogs on this Activity and is created before any tap can reach
        // onClick.
        addressChooer = new AddressChooer(this);
        tb_address_edit = (TitleBar) findViewById(R.id.tb_address_edit);
        et_name_address_edit = (EditText) findViewById(R.id.et_name_address_edit);
        et_phone_address_edit = (EditText) findViewById(R.id.et_phone_address_edit);
        et_street_address_edit = (EditText) findViewById(R.id.et_street_address_edit);
        tv_region_address_edit = (TextView) findViewById(R.id.tv_region_address_edit);
        tv_region_address_edit.setOnClickListener(this);
        stv_save_address_edit = (SuperTextView) findViewById(R.id.stv_save_address_edit);
        stv_save_address_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region_address_edit:
                // A new listener on each tap; the chooser keeps only the latest one.
                addressChooer.showAddressChoose(new AddressChooer.OnAddressChoose() {
                    @Override
                    public void onAddressChoose(String address) {
                        setRegion(address);
                    }
                });
                break;
            case R.id.stv_save_address_edit:
                checkAddress();
                break;
        }
    }

    /**
     * The chooser joins province, city and district with no separator, so the whole region is
     * kept as provice; every screen shows provice+city+qu (or provice+address) all the same.
     */
    private void setRegion(String address) {
        // Blanking city and qu keeps a loaded address's old parts out of the save, e.g. loaded
        // 广东省/深圳市/南山区 then picking 浙江省杭州市西湖区 sends provice 浙江省杭州市西湖区 with city "" and qu "".
        provice = address;
        city = "";
        qu = "";
        tv_region_address_edit.setText(provice);
    }

    private void requestAddress() {
        // The load uses a cancellable dialog, unlike the save below.
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("user/edit_address")
                .setParams("address_id", addressId)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // data is a single address object bound by its JSON keys; name, phone, the three
                // region parts and the street fill the form.
                AddressDetailBean.DataBean dataBean = JSONObject.parseObject(data, AddressDetailBean.DataBean.class);
                et_name_address_edit.setText(dataBean.getUser_name());
                et_phone_address_edit.setText(dataBean.getUser_phone());
                provice = dataBean.getProvice();
                city = dataBean.getCity();
                qu = dataBean.getQu();
                // Joined with no separator, the same shape the chooser produces.
                tv_region_address_edit.setText(provice + city + qu);
                et_street_address_edit.setText(dataBean.getAddress());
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
     * Checks run top to bottom and stop at the first empty field.
     */
    private void checkAddress() {
        // Trimmed, so input made only of spaces counts as empty.
        String user_name = et_name_address_edit.getText().toString().trim();
        String user_phone = et_phone_address_edit.getText().toString().trim();
        String address = et_street_address_edit.getText().toString().trim();
        if (XStringUtils.isEmpty(user_name)) {
            ToastUtils.showMessage(getString(R.string.address_name_null));
        } else if (XStringUtils.isEmpty(user_phone)) {
            ToastUtils.showMessage(getString(R.string.address_phone_null));
        } else if (XStringUtils.isEmpty(provice)) {
            ToastUtils.showMessage(getString(R.string.address_region_null));
        } else if (XStringUtils.isEmpty(address)) {
            ToastUtils.showMessage(getString(R.string.address_street_null));
        } else {
            saveAddress(user_name, user_phone, address);
        }
    }

    private void saveAddress(String user_name, String user_phone, String address) {
        // A dialog that cannot be cancelled keeps the user on this screen until the save answers.
        showprogressDialogCanNotCancel();
        // The same six fields go to both URLs; only the edit call also gets address_id, added
        // below.
        XRetrofitUtils2.Builder builder = new XRetrofitUtils2.Builder()
                .setUrl(addressId == null ? "user/add_address" : "user/edit_address_post")
                .setParams("user_name", user_name)
                .setParams("user_phone", user_phone)
                .setParams("provice", provice)
                .setParams("city", city)
                .setParams("qu", qu)
                .setParams("address", address);
        if (addressId != null) {
            builder.setParams("address_id", addressId);
        }
        builder.build().AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            // The save answers with or without data; both are a success.
            @Override
            public void onSuccess(String data) {
                saved();
            }

            @Override
            public void onNoData() {
                saved();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    private void saved() {
        dismissProgressDialog();
        ToastUtils.showMessage(getString(addressId == null ? R.string.address_add_ok : R.string.address_edit_ok));
        // The value "" is what AddressListActivity treats as a reload request. The event is posted
        // before finish, so the list reloads as this screen closes.
        EventBus.getDefault().post(new EventBusBundle("NOTIFY_ADDRESS", ""));
        finish();
    }
}
