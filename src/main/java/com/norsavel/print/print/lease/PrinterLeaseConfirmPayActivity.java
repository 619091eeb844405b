/*
 * Shows a created printer-lease order for confirmation and pays it through WeChat or Alipay via
 * the server's payoff endpoint. start packs the order bean and a price string into the intent;
 * onCreate registers with EventBus and runs init, which binds views, reads the intent, fills the
 * order fields and then wires listeners. The confirm button dispatches on payMethod to wxPay or
 * zhbPay, whose server responses go to the WeChat or Alipay helpers. The payment outcome arrives
 * later as an EventBusBundle: key "1" opens the success screen, key "0" asks the server to cancel
 * the order. orderID and money, set in refreshConfirmPay, are shared by every request.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.PayChoose;
import com.norsavel.print.common.widget.PayOrderText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.order.WXPayResponseBean;
import com.norsavel.print.wxapi.WxUtils;
import com.norsavel.print.zfbapi.ZfbUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;

public class PrinterLeaseConfirmPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by start and read back by initIntent, so both sides must use these
     * constants.
     */
    public static final String ORDER_BEAN = "printerLeaseCreateOrderBean";
    public static final String PRODUCT_PRICE = "product_price";
    private TitleBar mTitlebarPropayPrinterLease;
    private PayOrderText mPotIdProorderPrinterLease;
    private PayOrderText mPotTimeProorderPrinterLease;
    private PayOrderText mPotInfoProorderPrinterLease;
    private PayOrderText mPotPriceProorderPrinterLease;
    private PayOrderText mPotLeaseTimeProorderPrinterLease;
    private PayChoose mPaychooseProorderPrinterLease;
    private SuperTextView mStvConfirmProorderPrinterLease;
    private PrinterLeaseCreateOrderBean printerLeaseCreateOrderBean;
    private TextView tv_pay_proorder_printerLease;
    /**
     * Starts as WeChat; only the PayChoose callbacks change it, so without a user choice the
     * confirm button pays through WeChat.
     */
    private int payMethod = 1;//1微信支付 2支付宝
    private String orderID;
    /**
     * The amount shown and submitted in both payment requests; it is taken from the product_price
     * extra, not from the order bean.
     */
    private String money;
    private String product_price;

    public static void start(Context context, PrinterLeaseCreateOrderBean printerLeaseCreateOrderBean,String product_price) {
        Intent intent = new Intent(context, PrinterLeaseConfirmPayActivity.class);
        intent.putExtra(ORDER_BEAN, printerLeaseCreateOrderBean);
        intent.putExtra(PRODUCT_PRICE, product_price);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, and the screen is kept
        // out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_lease_confirm_pay);
        // Registered for the whole lifetime up to onDestroy, so the pay result events still arrive
        // while the external payment app is in front.
        EventBus.getDefault().register(this);
        init();
    }

    private void initView() {
        mTitlebarPropayPrinterLease = (TitleBar) findViewById(R.id.titlebar_propay_printerLease);
        mPotIdProorderPrinterLease = (PayOrderText) findViewById(R.id.pot_id_proorder_printerLease);
        mPotTimeProorderPrinterLease = (PayOrderText) findViewById(R.id.pot_time_proorder_printerLease);
        mPotInfoProorderPrinterLease = (PayOrderText) findViewById(R.id.pot_info_proorder_printerLease);
        mPotPriceProorderPrinterLease = (PayOrderText) findViewById(R.id.pot_Price_proorder_printerLease);
        mPotLeaseTimeProorderPrinterLease = (PayOrderText) findViewById(R.id.pot_leaseTime_proorder_printerLease);
        mPaychooseProorderPrinterLease = (PayChoose) findViewById(R.id.paychoose_proorder_printerLease);
        mStvConfirmProorderPrinterLease = (SuperTextView) findViewById(R.id.stv_confirm_proorder_printerLease);
        tv_pay_proorder_printerLease = (TextView) findViewById(R.id.tv_pay_proorder_printerLease);
    }

    /**
     * initView must run before initData, because refreshConfirmPay writes into the bound views and
     * would hit null references otherwise.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void refreshConfirmPay() {
        // With no bean the views stay empty and orderID stays null, which then goes into the pay
        // and cancel requests as is.
        if (null != printerLeaseCreateOrderBean) {
            orderID = printerLeaseCreateOrderBean.getOrder_id();
            String order_sn = printerLeaseCreateOrderBean.getOrder_sn();
            mPotIdProorderPrinterLease.setContent(order_sn);
            String create_time = printerLeaseCreateOrderBean.getCreate_time();
            mPotTimeProorderPrinterLease.setContent(create_time);
            String order_message = printerLeaseCreateOrderBean.getMessage();
            mPotInfoProorderPrinterLease.setContent(order_message);
            money = printerLeaseCreateOrderBean.getMoney();
            // Overwrites the bean's money with the passed price; if the extra was absent, money is
            // null and the labels read "¥null" by string concatenation.
            money = product_price;
            mPotPriceProorderPrinterLease.setContent("¥" + money);
            tv_pay_proorder_printerLease.setText("¥"+money);
            String lease_term = printerLeaseCreateOrderBean.getLease_term();
            mPotLeaseTimeProorderPrinterLease.setContent(lease_term);
        }
    }

    private void initListener() {
        mStvConfirmProorderPrinterLease.setOnClickListener(this);
        mPaychooseProorderPrinterLease.setPayChooseListener(new PayChoose.PayChooseListener() {
            @Override
            public void onWxChoose() {
                payMethod = 1;
            }

            @Override
            public void onZfbChoose() {
                payMethod = 2;
            }

            @Override
            public void onYeChoose() {

            }
        });
    }

    private void initData() {
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            printerLeaseCreateOrderBean = (PrinterLeaseCreateOrderBean) intent.getSerializableExtra(ORDER_BEAN);
            product_price = intent.getStringExtra(PRODUCT_PRICE);
            refreshConfirmPay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_confirm_proorder_printerLease:
                // Any value other than 1 is treated as Alipay.
                if (payMethod == 1) {
                    wxPay();
                } else {
                    zhbPay();
                }
                break;
        }
    }

    private void zhbPay() {
        // Every callback below dismisses this dialog, so it never stays up after the request ends;
        // failures close it silently.
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/payoff_order")
                .setParams("type", "3")
                .setParams("pay_type", "2")
                .setParams("id", orderID)
                .setParams("money", money)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The raw response string is handed to ZfbUtils as the Alipay order info without
                // parsing.
                new ZfbUtils(PrinterLeaseConfirmPayActivity.this).startZfb(data, "");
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

    private void wxPay() {
        // Sends pay_type from payMethod, which is always 1 on this path, plus the user token; no
        // progress dialog is shown here, and failures only toast.
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/payoff_order")
                .setParams("token", CommonData.getTokenX())
                .setParams("type", "3")
                .setParams("pay_type", String.valueOf(payMethod))
                .setParams("id", orderID)
                .setParams("money", money)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                // A code of 1 means the server returned WeChat pay parameters; any other code
                // shows the server's msg and nothing is paid.
                WXPayResponseBean wxPayResponseBean = JSONObject.parseObject(data, WXPayResponseBean.class);
                if (wxPayResponseBean.getCode() == 1) {
                    WXPayResponseBean.DataBean wxPayResponseBeanData = wxPayResponseBean.getData();
                    gotoWeiXinPay(wxPayResponseBeanData);
                } else {
                    ToastUtils.showMessage(wxPayResponseBean.getMsg());
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    private void gotoWeiXinPay(WXPayResponseBean.DataBean wxPayResponseBeanData) {
        WxUtils wxUtils = WxUtils.getInstance();
        // Checks that WeChat is installed and supports payment before calling it; a JSONException
        // raised while building the pay request is only printed.
        boolean wxAppInstalledAndSupported = wxUtils.isWXAppInstalledAndSupported();
        if (!wxAppInstalledAndSupported) {
            ToastUtils.showMessage("未安装微信");
        } else {
            try {
                wxUtils.WXPay(wxPayResponseBeanData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both subscribers receive every EventBusBundle posted on the default bus, so each filters on
     * its own key; keys other than "1" and "0" are ignored.
     */
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("1")) {
            // Passes the order id and a source tag so the success screen knows it came from
            // payment, then closes this screen.
            PrinterLeasePaySuccessActivity.start(PrinterLeaseConfirmPayActivity.this, orderID, "PayActivity");
            finish();
        }
    }

    @Subscribe
    public void payFail(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("0")) {
            ToastUtils.showMessage("支付失败");
            // A failed payment toasts and then asks the server to cancel the same order.
            requestPayFailed(orderID);
        }
    }

    /**
     * The screen closes only after the cancel succeeds; network and server errors toast and keep
     * it open, and an empty response does nothing.
     */
    private void requestPayFailed(String orderID) {
        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/CancelOrder")
                .setParams("order_id", orderID)
                .build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {

            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("网络异常");
            }

            @Override
            public void onSuccess(String data) {
                finish();
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the register in onCreate, so the bus
        // stops delivering pay results to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
