/*
 * Registers on EventBus in onCreate before the first request and unregisters in onDestroy, so
 * reload events reach it for as long as it lives. The list field is shared by reference with the
 * adapter: each load clears and refills it and notifies the adapter, and row taps index into it.
 * intentType defaults to 0 when the extra is absent. It is read once and also handed to the
 * adapter, and chooseAddress uses it to decide what a tap does.
 */
package com.norsavel.print.print.address.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.address.edit.AddressDetailBean;
import com.norsavel.print.print.address.edit.AddressEditActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表. Started plainly it only manages the addresses. Started with ADDRESS_INTENT_TYPE
 * it also picks one: type 1 (goods order) posts the pick as an ADDRESS_INFO event, type 3 (print
 * order, started for a result) returns it with result code 1002.
 */
public class AddressListActivity extends BaseActivity {

    /**
     * When this extra is absent, intentType is 0, the manage mode.
     */
    private static final String ADDRESS_INTENT_TYPE = "ADDRESS_INTENT_TYPE";
    /** 商品订单选择地址 */
    private static final int TYPE_PRODUCT_ORDER = 1;
    /** 打印订单选择地址 */
    private static final int TYPE_PRINT_ORDER = 3;
    /**
     * Sent as the result code in place of RESULT_OK, so the caller must check for 1002.
     */
    private static final int RESULT_CODE = 1002;

    private RecyclerView rv_address_list;
    private SuperTextView stv_add_address;
    private AddressListAdapter addressListAdapter;
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned.
     */
    private List<AddressDetailBean.DataBean> list = new ArrayList<>();
    private int intentType;

    /** 直接启动: 管理地址 */
    public static void start(Context context) {
        Intent it = new Intent(context, AddressListActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /** 选择地址: intentType 1 = 商品订单 */
    public static void start(Context context, int intentType) {
        // Type 3 answers through setResult, which reaches only a caller that used
        // startActivityForResult, not this method.
        Intent it = new Intent(context, AddressListActivity.class);
        it.putExtra(ADDRESS_INTENT_TYPE, intentType);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * 重新获取地址列表. Only the empty value reloads; the adapter also posts an address id, which
     * is not a reload request.
     */
    @Subscribe
    public void refreshAddressList(EventBusBundle eventBusBundle) {
        // The literal-first equals treats a null or non-String value as not a reload.
        if (eventBusBundle.getKey().equals("NOTIFY_ADDRESS") && "".equals(eventBusBundle.getValues())) {
            requestAddressList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        intentType = getIntent().getIntExtra(ADDRESS_INTENT_TYPE, 0);
        initView();
        requestAddressList();
    }

    private void initView() {
        rv_address_list = (RecyclerView) findViewById(R.id.rv_address_list);
        rv_address_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list instance and the mode.
        addressListAdapter = new AddressListAdapter(this, list, intentType);
        addressListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // position indexes the shared list, which is valid while the adapter shows that
                // same list.
                chooseAddress(list.get(position));
            }
        });
        rv_address_list.setAdapter(addressListAdapter);
        stv_add_address = (SuperTextView) findViewById(R.id.stv_add_address);
        stv_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressEditActivity.start(AddressListActivity.this);
            }
        });
    }

    /**
     * A row tap picks the address in the two choose modes; in the manage mode it does nothing.
     */
    private void chooseAddress(AddressDetailBean.DataBean dataBean) {
        if (intentType == TYPE_PRODUCT_ORDER) {
            Bundle bundle = new Bundle();
            // ADDRESS_INFO is both the event key and the bundle key the receiver reads from.
            bundle.putParcelable(AddressListAdapter.ADDRESS_INFO, dataBean);
            EventBus.getDefault().post(new EventBusBundle(AddressListAdapter.ADDRESS_INFO, bundle));
            finish();
        } else if (intentType == TYPE_PRINT_ORDER) {
            Bundle bundle = new Bundle();
            // Print mode uses its own keys: the record under "addressDetailBean" inside the
            // "addressIntent" extra.
            bundle.putParcelable("addressDetailBean", dataBean);
            // setResult comes before finish so the result is delivered to the caller.
            setResult(RESULT_CODE, new Intent().putExtra("addressIntent", bundle));
            finish();
        }
    }

    private void requestAddressList() {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/user_address")
                .setParams("token", AppSetting.getString("USER_TOKEN"))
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
                // The reply is parsed whole; code 1 means success.
                AddressDetailBean addressDetailBean = JSONObject.parseObject(data, AddressDetailBean.class);
                if (addressDetailBean.getCode() == 1) {
                    // Cleared only on success, so a failed reload keeps the old rows.
                    list.clear();
                    // A null data field leaves the list empty.
                    if (addressDetailBean.getData() != null) {
                        list.addAll(addressDetailBean.getData());
                    }
                    addressListAdapter.notifyDataSetChanged();
                } else {
                    // Any other code shows the server's msg and leaves the rows unchanged.
                    ToastUtils.showMessage(addressDetailBean.getMsg());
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

    @Override
    protected void onDestroy() {
        // Without this, the bus would keep delivering to and holding the finished Activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
