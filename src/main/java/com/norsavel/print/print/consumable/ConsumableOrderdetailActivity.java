/*
 * Shows one consumable order's details, fetched from "order/order_detail" using the id passed in
 * the intent, and offers cancel, pay, confirm-receipt and delete actions depending on the order's
 * status. onCreate registers with EventBus, binds the views, then reads the id and starts the
 * request. The success callback fills the views, copies order fields into proOrderBean for the pay
 * screen, and replaces the four buttons' click listeners. Each confirmed action goes through a
 * dialog to operationOrder, whose success posts a "NOTIFY_ORDER" event. notifyOrders receives that
 * event and finishes this screen, and onDestroy unregisters it from EventBus.
 */
package com.norsavel.print.print.consumable;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.consumable.adapter.ConsumableProAdapter;
import com.norsavel.print.print.order.ProOrderBean;
import com.norsavel.print.print.order.ProPayActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class ConsumableOrderdetailActivity extends BaseActivity implements View.OnClickListener {



    private ImageView iv_x;
    private TextView tv_address_lianxiren;
    private TextView tv_address_phone;
    private TextView tv_address_content;
    private RecyclerView rv_order_information;
    private TextView tv_aggregate;
    private TextView tv_discounts;
    private TextView tv_freight;
    private TextView tv_actual_payment_orderdetail;
    private TextView tv_order_number;
    private TextView tv_order_time;
    private TextView tv_mode_payment;
    private LinearLayout ll_time_payment;
    private TextView tv_time_payment;
    private TextView tv_order_status;
    private LinearLayout ll_button;
    private SuperTextView stv_pay_cancel;
    private SuperTextView stv_pay;
    private TitleBar title_orderdetail;
    private SuperTextView stv_affirm;
    private SuperTextView stv_delete;
    /**
     * Empty until the detail request succeeds; onSuccess fills it, and the pay button serializes
     * it to JSON when it is tapped.
     */
    private ProOrderBean proOrderBean = new ProOrderBean();

    /**
     * Extra key shared by start(Context, String) and initIntent, so the two must keep using the
     * same constant.
     */
    private static final String ID = "ID";

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the call from a Context that is not an Activity, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the task out of the recent-apps list.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, ConsumableOrderdetailActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }
    /**
     * Puts no id in the intent, so initIntent sends no request and the views keep whatever the
     * layout defines.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, ConsumableOrderdetailActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }
    private void initIntent() {
        Intent intent = getIntent();

        // A missing extra returns null, so no request is sent in that case.
        if(intent.getStringExtra(ID) != null){
            String id = intent.getStringExtra(ID);
            getOrderDetial(id);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_consumable);
        // Registration here pairs with unregister in onDestroy; while registered, notifyOrders
        // receives posted events, including the one from operationOrder.
        EventBus.getDefault().register(this);
        initView();
        // Runs after initView because the request's callback writes into the views that initView
        // looks up.
        initIntent();
    }
    private void initView() {
        title_orderdetail = (TitleBar)findViewById(R.id.title_orderdetail);

        iv_x = (ImageView)findViewById(R.id.iv_x);
        //联系人名字
        tv_address_lianxiren = (TextView)findViewById(R.id.tv_address_lianxiren);
        //手机号
        tv_address_phone = (TextView)findViewById(R.id.tv_address_phone);
        //地址
        tv_address_content = (TextView)findViewById(R.id.tv_address_content);
        //商品信息
        rv_order_information = (RecyclerView)findViewById(R.id.rv_order_information);
        //商品合计
        tv_aggregate = (TextView)findViewById(R.id.tv_aggregate);
        //优惠
        tv_discounts = (TextView) findViewById(R.id.tv_discounts);
        //总运费
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        //实付金额
        tv_actual_payment_orderdetail = (TextView)findViewById(R.id.tv_actual_payment_orderdetail);
        //订单编号
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        //下单时间
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        //支付方式
        tv_mode_payment = (TextView) findViewById(R.id.tv_mode_payment);
        //支付时间父布局
        ll_time_payment = (LinearLayout)findViewById(R.id.ll_time_payment);
        //支付时间
        tv_time_payment = (TextView) findViewById(R.id.tv_time_payment);
        //订单状态
        tv_order_status = (TextView)findViewById(R.id.tv_order_status);
        //底部按钮布局
        ll_button = (LinearLayout)findViewById(R.id.ll_button);
        //取消订单
        stv_pay_cancel = (SuperTextView) findViewById(R.id.stv_pay_cancel);
        // This activity's onClick handles taps only until the detail loads; onSuccess then
        // replaces this and the other three listeners with ones bound to the loaded order id.
        stv_pay_cancel.setOnClickListener(this);
        //执行支付
        stv_pay = (SuperTextView) findViewById(R.id.stv_pay);
        stv_pay.setOnClickListener(this);
        //确认收货
        stv_affirm = (SuperTextView) findViewById(R.id.stv_affirm);
        stv_affirm.setOnClickListener(this);
        //删除订单
        stv_delete = (SuperTextView) findViewById(R.id.stv_delete);
        stv_delete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.stv_cancel:
                break;
            case R.id.stv_pay_cancel:
                break;
        }
    }

    private void getOrderDetial(String id) {
        // Every callback below calls dismissProgressDialog, so the dialog closes whether the
        // request succeeds, finds no data, or fails.
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/order_detail")
                .setParams("id",id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {

            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // Parses the response body into the order bean; the fields read below come from
                // it.
                OrderDetialBean orderDetialBean = JSON.parseObject(data, OrderDetialBean.class);
                String id = orderDetialBean.getId();
                String order_sn = orderDetialBean.getOrder_sn();
                orderDetialBean.getAddress_id();
                String express = orderDetialBean.getExpress();
                String tax_money = orderDetialBean.getTax_money();
                String product_money = orderDetialBean.getProduct_money();
                String money = orderDetialBean.getMoney();
                String buy_time = orderDetialBean.getBuy_time();
                String pay_type = orderDetialBean.getPay_type();
                String status = orderDetialBean.getStatus();
                String create_time = orderDetialBean.getCreate_time();
                orderDetialBean.getExpress_name();
                orderDetialBean.getExpress_num();
                String order_message = orderDetialBean.getOrder_message();
                String is_invoice = orderDetialBean.getIs_invoice();
                OrderDetialBean.AddressInfoBean address_info = orderDetialBean.getAddress_info();
                List<ConsumableBean.ProductListBean> product_list = orderDetialBean.getProduct_list();
                // Copies the amounts, order number and id into proOrderBean, which the pay button
                // later hands to ProPayActivity as JSON.
                proOrderBean.setOrder_sn(order_sn);
                proOrderBean.setCreate_time(create_time);
                proOrderBean.setOrder_message(order_message);
                proOrderBean.setIs_invoice(is_invoice);
                proOrderBean.setExpress(express);
                proOrderBean.setProduct_total_money(product_money);
                proOrderBean.setMoney(money);
                proOrderBean.setTax_money(tax_money);
                proOrderBean.setOrder_id(id);
                // Button visibility by status: "1" shows cancel and pay, "3" shows confirm
                // receipt, "4" shows delete, and "2" and "99" hide all four. Any other value
                // leaves visibility as the layout set it. status must be non-null here because
                // equals is called on it.
                if(status.equals("1")){
                    stv_pay_cancel.setVisibility(View.VISIBLE);
                    stv_pay.setVisibility(View.VISIBLE);
                    stv_affirm.setVisibility(View.GONE);
                    stv_delete.setVisibility(View.GONE);
                }else if(status.equals("2")) {
                    stv_pay_cancel.setVisibility(View.GONE);
                    stv_pay.setVisibility(View.GONE);
                    stv_affirm.setVisibility(View.GONE);
                    stv_delete.setVisibility(View.GONE);
                }else if(status.equals("3")) {
                    stv_pay_cancel.setVisibility(View.GONE);
                    stv_pay.setVisibility(View.GONE);
                    stv_affirm.setVisibility(View.VISIBLE);
                    stv_delete.setVisibility(View.GONE);
                }else if(status.equals("4")) {
                    stv_pay_cancel.setVisibility(View.GONE);
                    stv_pay.setVisibility(View.GONE);
                    stv_affirm.setVisibility(View.GONE);
                    stv_delete.setVisibility(View.VISIBLE);
                }else if(status.equals("99")) {
                    stv_pay_cancel.setVisibility(View.GONE);
                    stv_pay.setVisibility(View.GONE);
                    stv_affirm.setVisibility(View.GONE);
                    stv_delete.setVisibility(View.GONE);
                }
                tv_aggregate.setText(product_money);
                tv_discounts.setText(tax_money);
                tv_freight.setText(express);
                tv_actual_payment_orderdetail.setText(money);
                tv_order_number.setText(order_sn);
                tv_order_time.setText(create_time);
                tv_time_payment.setText(buy_time);
                // Codes "0" to "3" map to fixed labels; any other value leaves the text view
                // unchanged. pay_type must be non-null.
                if(pay_type.equals("0")){
                    tv_mode_payment.setText("未支付");
                }else if(pay_type.equals("1")){
                    tv_mode_payment.setText("微信");
                }else if(pay_type.equals("2")){
                    tv_mode_payment.setText("支付宝");
                }else if(pay_type.equals("3")){
                    tv_mode_payment.setText("余额");
                }

                // Same status codes as above, now mapped to label text; an unknown code leaves the
                // previous text in place.
                if(status.equals("1")){
                    tv_order_status.setText("待付款");
                }else if(status.equals("2")) {
                    tv_order_status.setText("待发货");
                }else if(status.equals("3")) {
                    tv_order_status.setText("待收货");
                }else if(status.equals("4")) {
                    tv_order_status.setText("已完成 ");
                }else if(status.equals("99")) {
                    tv_order_status.setText("已取消 ");
                }
                // The layout manager and adapter are created on each successful load. The order id
                // is passed to the adapter together with the product list.
                rv_order_information.setLayoutManager(new LinearLayoutManager(ConsumableOrderdetailActivity.this));
                rv_order_information.setAdapter(new ConsumableProAdapter(ConsumableOrderdetailActivity.this ,product_list,id));
                // When the response has no address block, the three address views keep their
                // layout text.
                if(address_info != null){
                    String user_name = address_info.getUser_name();
                    String user_phone = address_info.getUser_phone();
                    String address = address_info.getAddress();
                    String provice = address_info.getProvice();
                    String city = address_info.getCity();
                    String qu = address_info.getQu();
                    tv_address_lianxiren.setText(user_name);
                    // The parts are joined with no separator; for example, province "P", city "C",
                    // district "D" and street "S" display as "PCDS".
                    tv_address_content.setText(provice + city + qu + address);
                    tv_address_phone.setText(user_phone);

                }
                // These listeners capture the id parsed from the response, not the id argument of
                // getOrderDetial.
                stv_pay_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogCancel(id);
                    }
                });

                stv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Serializes proOrderBean when tapped, so the pay screen gets the values
                        // from the most recent load.
                        ProPayActivity.start(ConsumableOrderdetailActivity.this, JSON.toJSONString(proOrderBean));

                    }
                });
                stv_affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogAffirm(id);
                    }
                });
                stv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDelete(id);
                    }
                });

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

    //取消订单弹窗
    public void showDialogCancel(final String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否要取消该订单");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operationOrder(id, "1");
            }
        });
        builder.show();
    }
    // 确认收货弹窗
    public void showDialogAffirm(String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认收货");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operationOrder(id, "3");
            }
        });
        builder.show();
    }

    //删除订单弹窗
    public void showDialogDelete(String id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该订单");
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operationOrder(id, "2");
            }
        });
        builder.show();
    }
    //订单操作：1 取消，2 删除，3 确认收货
    private void operationOrder(String id, String type) {
        // Only onSuccess acts on the result. The other three callbacks just close the progress
        // dialog and show no message, so the screen stays open.
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/operation_order")
                .setParams("id",id)
                .setParams("type",type)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {

            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // Every registered subscriber receives this event. This activity's notifyOrders
                // reacts to it by finishing, so the user returns to the previous screen.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER"));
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
    /**
     * Events with any other key are ignored. getKey must return non-null because equals is called
     * on it.
     */
    @Subscribe
    public void notifyOrders(EventBusBundle eventBusBundle){
        String key = eventBusBundle.getKey();
        if(key.equals("NOTIFY_ORDER")){
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the destroyed activity no longer receives posted
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
