/*
 * Shows an unpaid consumables order and submits its payment. start passes the order as a JSON
 * string; onCreate registers with EventBus, looks up the views, then parses that JSON to fill them
 * and to keep order_id and money. The confirm button posts order_id, money and the selected
 * payMethod to the payoff endpoint and hands the reply to the WeChat or Alipay helper. The outcome
 * arrives later as an EventBusBundle whose key "1" or "0" opens the success or failure screen.
 * Leaving without paying goes through a confirmation dialog.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.PayChoose;
import com.norsavel.print.common.widget.PayOrderText;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.wxapi.WxUtils;
import com.norsavel.print.zfbapi.ZfbUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;

public class ProPayActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titlebar_propay;
    private PayOrderText pot_id_proorder;
    private PayOrderText pot_time_proorder;
    private PayOrderText pot_express_proorder;
    private PayOrderText pot_info_proorder;
    private PayOrderText pot_invoice_proorder;
    private PayOrderText pot_freight_proorder;
    private PayOrderText pot_totalPrice_proorder;
    private TextView tv_pay_proorder;
    private PayChoose paychoose_proorder;
    private SuperTextView stv_confirm_proorder;
    /**
     * Empty until initIntent parses the order; pay() refuses to send a request while it is empty.
     */
    private String order_id;
    /**
     * Kept as the raw string from the order JSON; it is shown unformatted in tv_pay_proorder and
     * sent unchanged as the money parameter.
     */
    private String money;
    private static final String ORDER_INFO = "ORDER_INFO";
    // 1 = WeChat Pay, 2 = Alipay
    private int payMethod = 1;
    public static void start(Context context,String orderInfo) {
        Intent it = new Intent(context, ProPayActivity.class);
        it.putExtra(ORDER_INFO, orderInfo);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);

    }


    /**
     * Must run after initView, since it writes into the views that method looks up. Without the
     * ORDER_INFO extra nothing is filled and order_id stays null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ORDER_INFO)!=null){
            String orderInfo = intent.getStringExtra(ORDER_INFO);


            ProOrderBean proOrderBean = JSON.parseObject(orderInfo, ProOrderBean.class);
            order_id = proOrderBean.getOrder_id();
            String create_time = proOrderBean.getCreate_time();
            String order_sn = proOrderBean.getOrder_sn();
            String product_total_money = proOrderBean.getProduct_total_money();
            String order_message = proOrderBean.getOrder_message();
            String express = proOrderBean.getExpress();
            String tax_money = proOrderBean.getTax_money();
            String is_invoice = proOrderBean.getIs_invoice();
            money = proOrderBean.getMoney();


            pot_express_proorder.setContent(tax_money);
            pot_id_proorder.setContent(order_sn);
            pot_time_proorder.setContent(create_time);
            pot_info_proorder.setContent(order_message);
            // Only the exact value "1" shows yes; any other value shows no.
            if (is_invoice.equals("1")){
                pot_invoice_proorder.setContent("是");
            } else {
                pot_invoice_proorder.setContent("否");
            }
            pot_freight_proorder.setContent(express);
            // product_total_money is parsed as a float for the cart_price2 format string, while
            // money is shown as received.
            String prices = String.format(getResources().getString(R.string.cart_price2), Float.parseFloat(product_total_money));
            pot_totalPrice_proorder.setContent(prices);
            tv_pay_proorder.setText(money);



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propay);
        // Registered before any payment can start so the result events reach this screen;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        initIntent();
    }

    private void initView() {
        titlebar_propay = (TitleBar) findViewById(R.id.titlebar_propay);
        titlebar_propay.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                showDialog();
            }
        });
        pot_id_proorder = (PayOrderText) findViewById(R.id.pot_id_proorder);
        pot_time_proorder = (PayOrderText) findViewById(R.id.pot_time_proorder);
        pot_express_proorder = (PayOrderText) findViewById(R.id.pot_express_proorder);
        pot_info_proorder = (PayOrderText) findViewById(R.id.pot_info_proorder);
        pot_invoice_proorder = (PayOrderText) findViewById(R.id.pot_invoice_proorder);
        pot_freight_proorder = (PayOrderText) findViewById(R.id.pot_freight_proorder);
        pot_totalPrice_proorder = (PayOrderText) findViewById(R.id.pot_totalPrice_proorder);
        tv_pay_proorder = (TextView) findViewById(R.id.tv_pay_proorder);
        paychoose_proorder = (PayChoose) findViewById(R.id.paychoose_proorder);
        paychoose_proorder.setPayChooseListener(new PayChoose.PayChooseListener() {
            @Override
            public void onWxChoose() {
                payMethod = 1;
            }

            @Override
            public void onZfbChoose() {
                payMethod = 2;
            }

            // Choosing this option leaves payMethod at its previous value, so the request still
            // goes out as WeChat or Alipay.
            @Override
            public void onYeChoose() {

            }
        });
        stv_confirm_proorder = (SuperTextView) findViewById(R.id.stv_confirm_proorder);
        stv_confirm_proorder.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.stv_confirm_proorder:
                pay();
                break;
        }
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的订单还未支付，是否确认返回？"); //设置内容
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Confirming closes the screen and posts NOTIFY_CART; cancelling only closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART"));//通知购物车刷新
            }
        });
        builder.show();
    }

    /**
     * Example: with Alipay chosen, the request carries type "1", pay_type "2", the order id and
     * money. Each of the four callbacks dismisses the progress dialog, and only onSuccess goes
     * further.
     */
    private void pay() {
        if (XStringUtils.isEmpty(order_id)){
            ToastUtils.showMessage("订单初始化中，请稍后再试");
        } else {
            showprogressDialog();
            XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                    .setUrl("order/payoff_order")
                    .setParams("type", "1")
                    .setParams("pay_type", payMethod + "")
                    .setParams("id", order_id)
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
                    // The reply is read according to payMethod: for 1 it is parsed into a
                    // WXPayResponseBean.DataBean for WxUtils, and for 2 the raw string goes to
                    // ZfbUtils.
                    if (payMethod == 1) {
                        try {
                            final WXPayResponseBean.DataBean dataBean = JSON.parseObject(data, WXPayResponseBean.DataBean.class);
                            WxUtils.getInstance().WXPay(dataBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (payMethod == 2) {
                        new ZfbUtils(ProPayActivity.this).startZfb(data, "");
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
    }

    //支付成功
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        // Both handlers receive every EventBusBundle posted on the default bus, including the
        // NOTIFY_CART and NOTIFY_ORDER bundles this method posts itself. Those keys match neither
        // "1" nor "0", so the posts do not re-enter either branch.
        if (eventBusBundle.getKey().equals("1")) {
            // Passing "ProPayActivity" makes the success screen open the consumable order detail
            // for order_id.
            PaySuccessActivity.start(this, order_id, "ProPayActivity");
            //通知购物车刷新
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART"));
            //通知订单界面刷新
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER"));
            // Closes this order screen once the success screen has been started.
            finish();
        }
    }

    //支付失败
    @Subscribe
    public void payFail(EventBusBundle eventBusBundle) {
        // Unlike paySuccess, this branch does not call finish, so this activity is not closed.
        if (eventBusBundle.getKey().equals("0")) {
            PayFailActivity.start(this, order_id, "ProPayActivity");
            //通知购物车刷新
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART"));
            //通知订单界面刷新
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER"));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this opens the same confirmation dialog as the title bar's back button;
        // super.onKeyDown is not called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
        }
        return false;

    }
}
