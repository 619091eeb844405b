/*
 * Shows one print order's details, fetched from the server by the id in the launching intent, and
 * offers actions that depend on the order's status. onCreate binds the views, reads the token and
 * id, then posts the detail request. Its success callback runs refreshView, which fills the views
 * and stores the transport mode, pickup code, courier fields and the whole detail bean. onClick
 * and showDialog later read those stored fields. Cancel and confirm-receipt requests post EventBus
 * refresh events and close the screen when the server answers code 1.
 */
package com.norsavel.print.print.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.order.PayActivity;
import com.norsavel.print.print.shop.TestBean;

import de.greenrobot.event.EventBus;

/**
 * The activity is itself the click listener for the four action buttons wired in initView, so
 * onClick tells them apart by view id.
 */
public class HistoryOrderdetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key, written by start(Context, String) and read back by initIntent.
     */
    private static final String ID = "ID";
    private TextView tv_actual_payment_orderdetail;
    private TextView tv_aggregate_orderdetail;
    private TextView tv_colour_orderdetail;
    private TextView tv_copies1_orderdetail;
    private TextView tv_copies_orderdetail;
    private TextView tv_freight_orderdetail;
    private TextView tv_mode_payment_orderdetail;
    private TextView tv_name_orderdetail;
    private TextView tv_odd_even_orderdetail;
    private TextView tv_order_number_orderdetail;
    private TextView tv_order_status_orderdetail;
    private TextView tv_order_time_orderdetail;
    private TextView tv_orderdetail;
    private TextView tv_orientation_orderdetail;
    private TextView tv_page1_orderdetail;
    private TextView tv_page_orderdetail;
    private TextView tv_paper_type_orderdetail;
    private TextView tv_print_type_orderdetail;
    private TextView tv_range1_orderdetail;
    private TextView tv_range_orderdetail;
    private TextView tv_situation_orderdetail;
    private TextView tv_time_payment_orderdetail;
    private TextView tv_unit_price_orderdetail;
    private TitleBar title_orderdetail;
    /**
     * Re-read from AppSetting before each request, so every request sends the currently stored
     * value.
     */
    private String token;
    private LinearLayout ll_button_orderdetail;
    private SuperTextView stv_cancel_orderdetail;
    private SuperTextView stv_pay_cancel_orderdetail;
    private SuperTextView stv_confirm_getGoods_orderdetail;
    /**
     * Stays null when the screen is opened through start(Context) with no extra.
     */
    private String printOrderID;
    private LinearLayout llModePaymentOrderDetail;
    private String o_create_time;
    private String message;
    private String transport;
    private String express;
    /**
     * Transport "1" means self-pickup and "2" means delivery; refreshView and showDialog both
     * branch on this.
     */
    private String o_money;
    /**
     * Freight plus order amount. For example, express "3.00" and o_money "12.50" give 15.5.
     */
    private double payable;
    /**
     * Null until a detail response with code 1 arrives, so the pay button does nothing before
     * then.
     */
    private PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData;
    private TextView tv_take_tip;
    private SuperTextView stv_take_orderdetail;
    /**
     * These placeholders show in the code dialog until refreshView overwrites all three.
     */
    private String lading_code = "暂无";
    private String express_name = "暂无";
    private String express_num = "暂无";
    private LinearLayout ll_time_payment_orderdetail;

    public HistoryOrderdetailActivity() {
    }

    /**
     * NEW_TASK lets a non-activity context such as a service start this screen.
     * EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, HistoryOrderdetailActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * No id extra is added, so initIntent leaves printOrderID null and the detail request only
     * shows an error toast.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, HistoryOrderdetailActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * Overwrites printOrderID only when the extra exists. Without it the field keeps its previous
     * value, null on a fresh instance.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            printOrderID = intent.getStringExtra(ID);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_history);
        init();
    }

    /**
     * Order matters: the views must be bound before the request, because its callback writes into
     * them, and initData must set printOrderID before requestPrintOrderDetail checks it.
     */
    private void init() {
        initView();
        initData();
        requestPrintOrderDetail();
    }

    /**
     * Posts the token and id to order/print_order_detail. Only a parsed response with code 1 and
     * non-null data reaches refreshView. Other codes and the server, no-data and network callbacks
     * leave the layout's default text on screen.
     */
    private void requestPrintOrderDetail() {
        if (printOrderID != null && !printOrderID.isEmpty()) {
            token = AppSetting.getString("USER_TOKEN");
            XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("order/print_order_detail")
                    .setParams("token", token)
                    .setParams("id", printOrderID)
                    .build();
            retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
                @Override
                public void onServerError() {

                }

                @Override
                public void onSuccess(String data) {

                    // A parse exception is caught and the bean stays null, so malformed JSON ends
                    // in the error toast rather than a crash.
                    PrintOrderDetailBean printOrderDetailBean = null;
                    try {
                        printOrderDetailBean = JSONObject.parseObject(data, PrintOrderDetailBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (printOrderDetailBean == null) {
                        ToastUtils.showMessage("数据发生错误");
                    } else {
                        if (printOrderDetailBean.getCode() == 1) {
                            mPrintOrderDetailBeanData = printOrderDetailBean.getData();
                            if (mPrintOrderDetailBeanData != null)
                                refreshView(mPrintOrderDetailBeanData);
                        }
                    }
                }

                @Override
                public void onNoData() {

                }

                @Override
                public void onNetWorkError() {

                }
            });
        } else {
            ToastUtils.showMessage("发生未知错误");

        }
    }

    /**
     * Copies the response into fields used later, fills the text views, and then sets button
     * visibility from o_status. It labels the pay type and sets the pickup or delivery captions
     * from transport.
     */
    private void refreshView(PrintOrderDetailBean.DataBean printOrderDetailBeanData) {
        o_create_time = printOrderDetailBeanData.getO_create_time();
        message = printOrderDetailBeanData.getMessage();
        transport = printOrderDetailBeanData.getTransport();
        express = printOrderDetailBeanData.getExpress();
        o_money = printOrderDetailBeanData.getO_money();
        // Both default to 0.0. If express parses but o_money fails, expressValue keeps its value,
        // for example 3.0 + 0.0 = 3.0. If express fails first, the second parse is skipped and
        // both stay 0.0.
        double expressValue = 0.0;
        double o_moneyValue = 0.0;
        try {
            expressValue = Double.parseDouble(express);
            o_moneyValue = Double.parseDouble(o_money);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        payable = expressValue + o_moneyValue;

        String o_create_time = printOrderDetailBeanData.getO_create_time();
        tv_order_time_orderdetail.setText(o_create_time);
        tv_situation_orderdetail.setText(printOrderDetailBeanData.getMessage());
        tv_orderdetail.setText(printOrderDetailBeanData.getDetails());
        tv_name_orderdetail.setText(message);
        tv_order_number_orderdetail.setText(printOrderDetailBeanData.getO_order_sn());
        // Both the total and the paid amount show o_money alone, without freight. For example,
        // "12.50" becomes "¥12.50".
        tv_aggregate_orderdetail.setText("¥".concat(o_money));
        tv_actual_payment_orderdetail.setText("¥".concat(o_money));
        tv_unit_price_orderdetail.setText(printOrderDetailBeanData.getPrice());
        tv_page1_orderdetail.setText(printOrderDetailBeanData.getO_page());
        tv_copies1_orderdetail.setText(printOrderDetailBeanData.getO_num());
        tv_freight_orderdetail.setText("¥".concat(express));

        // A missing payment time is replaced with placeholder text instead of showing an empty
        // row.
        String o_buy_time = printOrderDetailBeanData.getO_buy_time();
        if (o_buy_time == null)
            o_buy_time = "暂无数据";
        tv_time_payment_orderdetail.setText(o_buy_time);


        // Each case sets only some of the buttons. A button a case does not touch keeps the
        // visibility the layout gave it. A status outside these six cases leaves every button and
        // the status text as laid out.
        String o_status = printOrderDetailBeanData.getO_status();
        switch (o_status) {

            // Unpaid: only the pay and cancel buttons show. The payment-time and payment-mode rows
            // are hidden because nothing has been paid yet.
            case "1":
                //1：待支付
                stv_take_orderdetail.setVisibility(View.GONE);

                stv_confirm_getGoods_orderdetail.setVisibility(View.GONE);
                stv_pay_cancel_orderdetail.setVisibility(View.VISIBLE);
                stv_cancel_orderdetail.setVisibility(View.VISIBLE);
                tv_order_status_orderdetail.setText("待支付");
                ll_time_payment_orderdetail.setVisibility(View.GONE);
                llModePaymentOrderDetail.setVisibility(View.GONE);
                break;
            // Awaiting merchant acceptance: all four action buttons are hidden.
            case "5":
                /**
                 5：等待商户接单
                 */
                stv_take_orderdetail.setVisibility(View.GONE);

                stv_confirm_getGoods_orderdetail.setVisibility(View.GONE);
                stv_pay_cancel_orderdetail.setVisibility(View.GONE);
                stv_cancel_orderdetail.setVisibility(View.GONE);
                tv_order_status_orderdetail.setText("等待商户接单");
                ll_time_payment_orderdetail.setVisibility(View.GONE);
                llModePaymentOrderDetail.setVisibility(View.GONE);
                break;
            case "2":
                /**
                 2：待取货/待发货   自提为待取货 物流为待发货
                 */
                stv_confirm_getGoods_orderdetail.setVisibility(View.GONE);
                stv_pay_cancel_orderdetail.setVisibility(View.GONE);
                stv_cancel_orderdetail.setVisibility(View.GONE);
                // The label depends on transport: "1" gets the pickup wording and "2" the shipping
                // wording. Any other value leaves the status text unchanged.
                switch (transport) {
                    case "1":
                        //自提
                        tv_order_status_orderdetail.setText("待取货");
                        break;
                    case "2":
                        //物流
                        tv_order_status_orderdetail.setText("待发货");

                        break;
                }
                break;
            // Completed: only the confirm and code buttons are hidden. Pay and cancel keep their
            // layout visibility.
            case "3":
                /**
                 “3”状态为已完成
                 */
                stv_confirm_getGoods_orderdetail.setVisibility(View.GONE);
                stv_take_orderdetail.setVisibility(View.GONE);

                tv_order_status_orderdetail.setText("已完成");
                break;
            // Shipped order awaiting receipt: this is the only case that shows the confirm-receipt
            // button.
            case "4":
                /**
                 ”4“物流单，发货后还需要确认
                 */
                stv_confirm_getGoods_orderdetail.setVisibility(View.VISIBLE);
                stv_pay_cancel_orderdetail.setVisibility(View.GONE);
                stv_cancel_orderdetail.setVisibility(View.GONE);
                tv_order_status_orderdetail.setText("待收货");
                break;
            // Cancelled: every action button is hidden.
            case "99":
                /**
                 “99”订单取消
                 */
                stv_confirm_getGoods_orderdetail.setVisibility(View.GONE);
                stv_pay_cancel_orderdetail.setVisibility(View.GONE);
                stv_cancel_orderdetail.setVisibility(View.GONE);
                stv_take_orderdetail.setVisibility(View.GONE);

                tv_order_status_orderdetail.setText("已取消");
                break;
        }

        String o_pay_type = printOrderDetailBeanData.getO_pay_type();
        // Codes "0", "1" and "2" map to unpaid, WeChat and Alipay. Any other code leaves the
        // layout's text in the payment-mode row.
        switch (o_pay_type) {
            case "0":
                tv_mode_payment_orderdetail.setText("未支付");

                break;
            case "1":

                tv_mode_payment_orderdetail.setText("微信");
                break;
            case "2":


                tv_mode_payment_orderdetail.setText("支付宝");
                break;
        }


        // These replace the placeholder defaults. Before the detail request has succeeded the
        // transport is null, and the code dialog shows its layout text.
        lading_code = printOrderDetailBeanData.getLading_code();
        express_name = printOrderDetailBeanData.getExpress_name();
        express_num = printOrderDetailBeanData.getExpress_num();

        // Uses the same "1"/"2" values that showDialog checks, so the button caption matches the
        // dialog it opens.
        switch (transport) {
            case "1":
                //自提
                tv_take_tip.setText("自提");
                stv_take_orderdetail.setText("查看提货码");

                break;
            case "2":
                //物流
                tv_take_tip.setText("配送");
                stv_take_orderdetail.setText("查看快递信息");

                break;
        }

    }

    /**
     * Reads the token and the intent id. init runs this before the detail request, which needs
     * printOrderID.
     */
    private void initData() {
        token = AppSetting.getString("USER_TOKEN");
        initIntent();
    }


    /**
     * Besides binding views, this registers the activity as click listener on the code, cancel,
     * pay and confirm-receipt buttons.
     */
    private void initView() {
        title_orderdetail = (TitleBar) findViewById(R.id.title_orderdetail);
        tv_name_orderdetail = (TextView) findViewById(R.id.tv_name_orderdetail);
        tv_page_orderdetail = (TextView) findViewById(R.id.tv_page_orderdetail);
        tv_range_orderdetail = (TextView) findViewById(R.id.tv_range_orderdetail);
        tv_copies_orderdetail = (TextView) findViewById(R.id.tv_copies_orderdetail);
        tv_colour_orderdetail = (TextView) findViewById(R.id.tv_colour_orderdetail);
        tv_paper_type_orderdetail = (TextView) findViewById(R.id.tv_paper_type_orderdetail);
        tv_orientation_orderdetail = (TextView) findViewById(R.id.tv_orientation_orderdetail);
        tv_odd_even_orderdetail = (TextView) findViewById(R.id.tv_odd_even_orderdetail);
        tv_situation_orderdetail = (TextView) findViewById(R.id.tv_situation_orderdetail);
        tv_orderdetail = (TextView) findViewById(R.id.tv_orderdetail);
        tv_unit_price_orderdetail = (TextView) findViewById(R.id.tv_unit_price_orderdetail);
        tv_print_type_orderdetail = (TextView) findViewById(R.id.tv_print_type_orderdetail);
        tv_range1_orderdetail = (TextView) findViewById(R.id.tv_range1_orderdetail);
        tv_page1_orderdetail = (TextView) findViewById(R.id.tv_page1_orderdetail);
        tv_copies1_orderdetail = (TextView) findViewById(R.id.tv_copies1_orderdetail);

        stv_take_orderdetail = (SuperTextView) findViewById(R.id.stv_take_orderdetail);
        stv_take_orderdetail.setOnClickListener(this);

        tv_freight_orderdetail = (TextView) findViewById(R.id.tv_freight_orderdetail);
        tv_aggregate_orderdetail = (TextView) findViewById(R.id.tv_aggregate_orderdetail);
        tv_actual_payment_orderdetail = (TextView) findViewById(R.id.tv_actual_payment_orderdetail);
        tv_order_number_orderdetail = (TextView) findViewById(R.id.tv_order_number_orderdetail);
        tv_order_time_orderdetail = (TextView) findViewById(R.id.tv_order_time_orderdetail);
        tv_mode_payment_orderdetail = (TextView) findViewById(R.id.tv_mode_payment_orderdetail);
        ll_time_payment_orderdetail = (LinearLayout) findViewById(R.id.ll_time_payment_orderdetail);
        tv_time_payment_orderdetail = (TextView) findViewById(R.id.tv_time_payment_orderdetail);
        tv_order_status_orderdetail = (TextView) findViewById(R.id.tv_order_status_orderdetail);
        ll_button_orderdetail = (LinearLayout) findViewById(R.id.ll_button_orderdetail);
        stv_cancel_orderdetail = (SuperTextView) findViewById(R.id.stv_cancel_orderdetail);
        stv_cancel_orderdetail.setOnClickListener(this);
        stv_pay_cancel_orderdetail = (SuperTextView) findViewById(R.id.stv_pay_cancel_orderdetail);
        stv_pay_cancel_orderdetail.setOnClickListener(this);
        stv_confirm_getGoods_orderdetail = (SuperTextView) findViewById(R.id.stv_confirm_getGoods_orderdetail);
        stv_confirm_getGoods_orderdetail.setOnClickListener(this);

        tv_take_tip = (TextView) findViewById(R.id.tv_take_tip);
        llModePaymentOrderDetail = (LinearLayout) findViewById(R.id.ll_mode_payment_orderdetail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel asks for confirmation first. Only the positive button sends the request; the
            // negative one just closes the dialog.
            case R.id.stv_cancel_orderdetail:

                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("确定取消订单吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //确定
                                requestCancelOrder();

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //取消
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
                break;
            // Confirm-receipt sends its request at once, with no confirmation dialog.
            case R.id.stv_confirm_getGoods_orderdetail:
                requestConfirmGetGoods(printOrderID);
                break;
            case R.id.stv_pay_cancel_orderdetail:

                if (mPrintOrderDetailBeanData != null) {
                    //跳转到 支付页面

                    Intent intent = new Intent(this, PayActivity.class);
                    Bundle bundle = new Bundle();
                    // The bean goes into a Bundle as a Serializable, and the Bundle goes into the
                    // intent under "historyPrintIntent". A reader must unwrap both keys in that
                    // order.
                    bundle.putSerializable("historyPrintDetailDataBean", mPrintOrderDetailBeanData);
                    intent.putExtra("historyPrintIntent", bundle);
                    startActivity(intent);

                }
                break;
            case R.id.stv_take_orderdetail:
                /**
                 自提 提货码
                 配送 快递公司和单号
                 */
                showDialog(this, transport);
                break;
        }
    }

    /**
     * Posts type "1" with the order id to order/cancel_print_order behind a progress dialog the
     * user cannot dismiss. The error and no-data callbacks dismiss it, and so does a successful
     * parse.
     */
    private void requestCancelOrder() {
        token = AppSetting.getString("USER_TOKEN");
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/cancel_print_order")
                .setParams("token", token)
                .setParams("id", printOrderID)
                .setParams("type", "1")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onServerError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    testBean.getMsg();
                    if (testBean.getCode() == 1) {

                        ToastUtils.showMessage("取消成功");
                        // Two events share the REFRESH_FRAGMENT_LIST key but carry "0" and "1", so
                        // subscribers can tell them apart before this screen closes.
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "0"));
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "1"));
                        //返回上一页面
                        finish();
                    }
                    // This still runs after finish(), because finish only schedules the activity's
                    // destruction.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Builds a dialog around a custom layout. Type "1" shows the pickup code and hides the courier
     * row. Type "2" shows the courier name, or a fallback when it is empty, plus the tracking
     * number. Any other type, including null, leaves the layout text.
     */
    private void showDialog(Context context, String takeType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_orderdetail, null, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
        TextView tv_express_company = (TextView) view.findViewById(R.id.tv_express_company);

        SuperTextView stv_confirm = (SuperTextView) view.findViewById(R.id.stv_confirm);
        if ("1".equals(takeType)) {
            //提货码
            tv_title.setText("提货码");
            tv_code.setText(lading_code);
            tv_express_company.setVisibility(View.GONE);


        } else if ("2".equals(takeType)) {
            //快递信息

            tv_title.setText("快递信息");
            if (null != express_name && !express_name.isEmpty()) {
                tv_express_company.setText(express_name);
            } else {
                tv_express_company.setText("还没有发货哦~");

            }
            tv_code.setText(express_num);
            tv_express_company.setVisibility(View.VISIBLE);
        }

        // The OK button closes the dialog. The listener captures alertDialog, which is created
        // before the view is inflated.
        stv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets only the inflated layout's own background show.
        // setView has to come before show().
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(view);

        alertDialog.show();
    }


    /**
     * Uses the same endpoint as cancel but sends type "3" and no progress dialog. On code 1 it
     * posts refresh events "0", "3" and "4", then closes the screen. Any other code shows a
     * failure toast.
     */
    private void requestConfirmGetGoods(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/cancel_print_order")
                .setParams("token", token)
                .setParams("id", orderID)
                .setParams("type", "3")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onSuccess(String data) {
                // If parsing returns null, no message is shown and the screen stays open.
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    testBean.getMsg();


                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage("确认成功");
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "0"));
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "3"));
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "4"));
                        finish();
                    } else {
                        ToastUtils.showMessage("确认失败");
                    }
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }
        });

    }
}
