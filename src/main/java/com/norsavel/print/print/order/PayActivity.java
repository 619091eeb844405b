/*
 * Shows a created order's summary and starts payment for it by one of two routes. initIntent reads
 * either the order-creation bundle or the history bundle and passes its fields to
 * updatePayConfirmView, which fills the rows and sets money and mPayable. The confirm button sends
 * the order id and amount to order/payoff_order and hands the server's reply to WxUtils or
 * ZfbUtils. The outcome returns through EventBus: the activity registers in onCreate, unregisters
 * in onDestroy, and on the success or failure key opens the matching result screen with orderID.
 */
package com.norsavel.print.print.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.PayChoose;
import com.norsavel.print.common.widget.PayOrderText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.history.PrintOrderDetailBean;
import com.norsavel.print.wxapi.WxUtils;
import com.norsavel.print.zfbapi.ZfbUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;

public class PayActivity extends BaseActivity implements View.OnClickListener {


    private SuperTextView stv_confirm;
    private PayChoose paychoose;
    private String token;
    private PayOrderText mPotIdOrder;
    private PayOrderText mPotTimeOrder;
    private PayOrderText mPotInfoOrder;
    private PayOrderText mPotMethodOrder;
    private PayOrderText mPotFreightOrder;
    private PayOrderText mPotTotalPriceOrder;
    private TextView tv_pay;

    /**
     * 0 means none chosen, 1 the wx route, 2 the zfb route; initView sets it to 1 before any
     * choice, so wx is the default.
     */
    private int payMethod = 0;
    /**
     * Amount sent by wxPay; updatePayConfirmView sets it equal to money.
     */
    private double mPayable;
    /**
     * This value is shown and sent when o_money cannot be parsed. Otherwise updatePayConfirmView
     * replaces it with o_money.
     */
    private double money = 0.01;
    /**
     * Transport code from the order: "1" shows 自提 and "2" shows 配送 in the method row.
     */
    private String transport;
    private String mPrice;
    private String mPath;
    /**
     * Keys this screen's subscribers match in an EventBusBundle; any other key is ignored.
     */
    public static final String NOTIFY_PAY_SUCCESS = "1";
    public static final String NOTIFY_PAY_FAIL = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registered before any payment can start, so a result event has a listener; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // init calls initView again, so views are looked up twice and payMethod is set to 1 again
        // before the intent is read.
        initView();
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        // Read once per screen; wxPay sends it as an explicit parameter.
        token = AppSetting.getString("USER_TOKEN");
        initIntent();
    }

    private ConfirmPayResponseBean.DataBean mConfirmPayResponseBeanData;
    private String orderID;
    private String mId;

    /**
     * Either bundle may be present; if both are, the history bundle is read second and its order
     * id and rows win. With neither, orderID stays null and the rows keep their layout text.
     */
    private void initIntent() {
        Intent intent = getIntent();
        //创建订单---确认支付意图
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // When the "bundle" extra exists, this bean is read from it without a null check.
            mConfirmPayResponseBeanData = (ConfirmPayResponseBean.DataBean) bundle.
                    getSerializable("confirmPayResponseBeanData");
            mId = bundle.getString("id");
            mPath = bundle.getString("path");
            mPrice = bundle.getString("price");
            String order_sn = mConfirmPayResponseBeanData.getOrder_sn();
            String create_time = mConfirmPayResponseBeanData.getCreate_time();
            String message = mConfirmPayResponseBeanData.getMessage();
            String transport = mConfirmPayResponseBeanData.getTransport();
            String o_money = mConfirmPayResponseBeanData.getO_money();
            String express = mConfirmPayResponseBeanData.getExpress();
            orderID = mConfirmPayResponseBeanData.getId();
            updatePayConfirmView(order_sn, create_time, message, transport, o_money, express);
        }
        //历史打印跳转确定支付意图
        Bundle historyPrintDataBeanBundle = intent.getBundleExtra("historyPrintIntent");
        if (historyPrintDataBeanBundle != null) {
            PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData = (PrintOrderDetailBean.DataBean) historyPrintDataBeanBundle.
                    getSerializable("historyPrintDetailDataBean");

            orderID = mPrintOrderDetailBeanData.getId();
            String order_sn = mPrintOrderDetailBeanData.getO_order_sn();
            String create_time = mPrintOrderDetailBeanData.getO_create_time();
            String message = mPrintOrderDetailBeanData.getMessage();
            String transport = mPrintOrderDetailBeanData.getTransport();
            String o_money = mPrintOrderDetailBeanData.getO_money();
            String express = mPrintOrderDetailBeanData.getExpress();
            // 设置数据
            updatePayConfirmView(order_sn, create_time, message, transport, o_money, express);
        }
    }


    private void initView() {
        stv_confirm = (SuperTextView) findViewById(R.id.stv_confirm);
        stv_confirm.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        paychoose = (PayChoose) findViewById(R.id.paychoose);
        // onYeChoose leaves payMethod unchanged, so picking that option keeps the previous route.
        paychoose.setPayChooseListener(new PayChoose.PayChooseListener() {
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
        payMethod = 1;
        mPotIdOrder = (PayOrderText) findViewById(R.id.pot_id_order);
        mPotTimeOrder = (PayOrderText) findViewById(R.id.pot_time_order);
        mPotInfoOrder = (PayOrderText) findViewById(R.id.pot_info_order);
        mPotMethodOrder = (PayOrderText) findViewById(R.id.pot_method_order);
        mPotFreightOrder = (PayOrderText) findViewById(R.id.pot_freight_order);
        mPotTotalPriceOrder = (PayOrderText) findViewById(R.id.pot_totalPrice_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.stv_confirm:
                //确认支付
                if (payMethod == 0) {
                    ToastUtils.showMessage("请选择支付方式");
                }
                if (payMethod == 1) {
                    //wx支付;
                    wxPay();
                }
                if (payMethod == 2) {
                    zhbPay();
                }
                break;
        }
    }

    private void zhbPay() {
        // Each of the four callbacks dismisses it, so no outcome leaves it showing.
        showprogressDialog();
        // XRetrofitUtils2 adds the token; this route always sends pay_type "2". It sends money rather than
        // mPayable, and the two are equal after updatePayConfirmView.
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2
                .Builder()
                .setUrl("order/payoff_order")
                .setParams("type", "2")
                .setParams("pay_type", "2")
                .setParams("id", orderID)
                .setParams("money", String.valueOf(money))
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The server's data string is handed to ZfbUtils unparsed.
                new ZfbUtils(PayActivity.this).startZfb(data, "");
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


    private void updatePayConfirmView(String order_sn, String create_time, String message,
                                      String transport, String o_money, String express) {
        mPotIdOrder.setContent(order_sn);
        mPotTimeOrder.setContent(create_time);
        mPotInfoOrder.setContent(message);
        this.transport = transport;
        // express must not be null, since concat on null throws NullPointerException.
        mPotFreightOrder.setContent("￥".concat(express));
        try {
            // o_money is parsed first, so an express value that is not a number (empty, say) does
            // not keep it from being shown and paid. Only an o_money that is not a number leaves
            // money at its previous value.
            money = Double.parseDouble(o_money);
            Double.parseDouble(express);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example: o_money "12.50" parses to 12.5 and String.valueOf prints "￥12.5"; the freight
        // row is shown separately and is not added to this total.
        mPotTotalPriceOrder.setContent("￥".concat(String.valueOf(money)));
        mPayable = money;
        tv_pay.setText("￥".concat(String.valueOf(money)));
        // transport must be non-null here; a code other than "1" or "2" leaves the method row as
        // the layout set it.
        if (this.transport.equals("1")) {
            mPotMethodOrder.setContent("自提");
        } else if (this.transport.equals("2")) {
            mPotMethodOrder.setContent("配送");
        }
    }

    /**
     * Unlike zhbPay, no progress dialog is shown; pay_type is payMethod, which is 1 whenever
     * onClick calls this.
     */
    private void wxPay() {
        //-----------确认支付
        XRetrofitUtils retrofitUtils = new XRetrofitUtils
                .Builder()
                .setUrl("order/payoff_order")
                .setParams("token", token)
                .setParams("type", "2")
                .setParams("pay_type", String.valueOf(payMethod))
                .setParams("id", orderID)
                .setParams("money", String.valueOf(mPayable))
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                // The reply is parsed with fastjson; code 1 means data holds the payment
                // parameters for WxUtils, any other code shows the server's msg.
                WXPayResponseBean wxPayResponseBean = JSONObject.parseObject(data, WXPayResponseBean.class);
                int errno = wxPayResponseBean.getCode();
                if (errno == 1) {
                    WXPayResponseBean.DataBean wxPayResponseBeanData = wxPayResponseBean.getData();
                    gotoWeiXinPay(wxPayResponseBeanData);
                } else {
                    String errmsg = wxPayResponseBean.getMsg();
                    ToastUtils.showMessage(errmsg);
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
        // Without a supported app installed the user gets a toast and no payment starts.
        if (!wxUtils.isWXAppInstalledAndSupported()) {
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
     * Both subscribers receive every EventBusBundle posted while registered and filter by key.
     */
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        String key = eventBusBundle.getKey();
        if (key.equals(NOTIFY_PAY_SUCCESS)) {
            // Success opens the result screen and closes this one, passing the "PayActivity" tag
            // also used by PayFailActivity.
            PaySuccessActivity.start(PayActivity.this, orderID, "PayActivity");
            finish();
        }
    }

    @Subscribe
    public void payFail(EventBusBundle eventBusBundle) {
        String key = eventBusBundle.getKey();
        if (key.equals(NOTIFY_PAY_FAIL)) {
            // Failure opens PayFailActivity but leaves this screen open, so the user can come back
            // and pay again.
            PayFailActivity.start(PayActivity.this, orderID, "PayActivity");
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
