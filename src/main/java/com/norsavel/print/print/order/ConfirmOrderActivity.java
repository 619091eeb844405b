/*
 * Shows an order confirmation screen: product rows in a list, with an address header and a freight
 * and invoice footer filled from a "goods/commit_order" response, and posts the order to
 * "order/pay_order". When started with a ProUpdateBean extra, onCreate builds the views first,
 * then initIntent copies the bean's product fields into creatOrderBean and posts the bean, so the
 * header and footer views already exist when the response arrives. creatOrderBean gathers the
 * whole pay request: product fields from the extra, address_id from the response or address
 * events, and invoice fields from invoice events. EventBus handlers receive these events between
 * onCreate's register and onDestroy's unregister. Paying needs a non-empty address_id; on success
 * the raw response goes to ProPayActivity and this screen finishes.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.address.edit.AddressDetailBean;
import com.norsavel.print.print.address.list.AddressListActivity;
import com.norsavel.print.print.special.ProUpdateBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which both start methods that take a bean store it; initIntent reads
     * the same key, and the subclass's start uses it too.
     */
    protected static final String PRO_UP = "PRO_UP";
    protected TextView stv_topay;
    protected TextView tv_price_add;
    protected TextView tv_price_add2;
    protected View header;
    protected View footer;
    protected TextView tv_price;
    protected RelativeLayout rlInvoice;

    /**
     * Address currently shown in the header; set from the commit response or an ADDRESS_INFO
     * event, and nulled when a CHECK_ADDRESS event names its id.
     */
    private AddressDetailBean.DataBean address;
    private RelativeLayout rl_address;
    private RelativeLayout rl_address_none;
    private RelativeLayout rl_params;
    private ImageView iv_arror_x;
    private RelativeLayout rl_invoice;
    private RelativeLayout rlAddressNone;
    private RelativeLayout rlAddress;
    private TextView tv_address_lianxiren;
    private TextView tv_address_phone;
    private TextView tv_address_content;
    private TextView tv_freight;
    private TextView tvFreightContain;
    private TextView tv_isinvoice_confirm;

    /**
     * Backing list handed to the adapter in initView; upOrder clears and refills this same
     * instance, so the adapter sees new rows after notifyDataSetChanged without being replaced.
     */
    private List<ConfirmOrderBean.ProductListBean> list = new ArrayList<>();
    /**
     * Id of the shown address, kept so checkDelete can compare an incoming id against it; it
     * mirrors creatOrderBean's address_id and is empty when nothing is chosen.
     */
    private String addressId = "";
    /**
     * Request body for "order/pay_order", built up by initIntent, upOrder's response and the event
     * handlers; its getters return "" for unset fields, which the pay button's address check
     * relies on.
     */
    private CreatOrderBean creatOrderBean = new CreatOrderBean();
    private PrinteOrderAdapter printeOrderAdapter;
    protected XRecyclerView xRecyclerView;
    protected static final String NOTIFY_DEFAULT_ADDRESS = "NOTIFY_DEFAULT_ADDRESS";
    /**
     * Event key that checkDelete matches before comparing the event's value with addressId.
     */
    public static final String CHECK_ADDRESS = "CHECK_ADDRESS";
    protected TitleBar titlebar;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the task out of the recents list.
     */
    public static void start(Context context, ProUpdateBean bean){
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra(PRO_UP,bean);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Starts without the PRO_UP extra, so initIntent posts nothing and the list, prices and
     * address stay empty until events arrive.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ConfirmOrderActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
    /**
     * Copies the product selection from the extra into creatOrderBean so the later pay request
     * carries the same fields; without the extra nothing is requested.
     */
    private void initIntent() {

        Intent intent = getIntent();
        if(intent.getParcelableExtra(PRO_UP) != null){
            ProUpdateBean parcelableExtra = (ProUpdateBean) intent.getParcelableExtra(PRO_UP);
            String type = parcelableExtra.getType();
            String product_id = parcelableExtra.getProduct_id();
            String product_num = parcelableExtra.getProduct_num();
            String skv_id = parcelableExtra.getSkv_id();
            String cart_ids = parcelableExtra.getCart_ids();

            creatOrderBean.setCart_ids(cart_ids);
            creatOrderBean.setType(type);
            creatOrderBean.setProduct_id(product_id);
            creatOrderBean.setProduct_num(product_num);
            creatOrderBean.setSkv_id(skv_id);



            // The whole ProUpdateBean is posted here, not creatOrderBean, which only holds the
            // fields copied above.
            upOrder(parcelableExtra);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Registering before initIntent means the handlers are live while the commit request is in
        // flight; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView must run before initIntent because upOrder's callback writes into the price,
        // header and footer views it creates.
        initView();
        initIntent();
    }

    private void initView() {
       tv_price =  (TextView) findViewById(R.id.tv_price);
        stv_topay = (TextView) findViewById(R.id.stv_topay);
        stv_topay.setOnClickListener(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Header and footer are inflated with no parent and attached to the XRecyclerView, so
        // their child views are looked up on header or footer, not on the activity.
        header = layoutInflater.inflate(R.layout.header_list_order_comfirm, null);
        tv_address_lianxiren = (TextView) header.findViewById(R.id.tv_address_lianxiren);
        tv_address_phone = (TextView) header.findViewById(R.id.tv_address_phone);
        tv_address_content = (TextView) header.findViewById(R.id.tv_address_content);
        footer = layoutInflater.inflate(R.layout.footer_list_confirm_order, null);

        tv_freight = (TextView)footer.findViewById(R.id.tv_freight);
        rl_params = (RelativeLayout) footer.findViewById(R.id.rl_params);
        tv_freight = (TextView) footer.findViewById(R.id.tv_freight);
        tv_isinvoice_confirm = (TextView) footer.findViewById(R.id.tv_isinvoice_confirm);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xrv_list_confirmOrder);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.addHeaderView(header);
        xRecyclerView.setFootView(footer);
        // Pull-to-refresh is off; the list is loaded once, by upOrder.
        xRecyclerView.setPullRefreshEnabled(false);
        printeOrderAdapter = new PrinteOrderAdapter(this, list);
        xRecyclerView.setAdapter(printeOrderAdapter);

        // The header holds two alternative rows, a filled address and a prompt to pick one;
        // upOrder, checkDelete and getAddress each show one and hide the other, and both rows open
        // the address list.
        rlAddressNone = (RelativeLayout) header.findViewById(R.id.rl_address_none);
        rlAddressNone.setOnClickListener(this);
        rlAddress = (RelativeLayout) header.findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);

        rlInvoice = (RelativeLayout) footer.findViewById(R.id.rl_invoice);
        rlInvoice.setOnClickListener(this);

        // tv_freight_contain lives in the activity layout, not the footer, so it is found through
        // the activity.
        tvFreightContain = (TextView) findViewById(R.id.tv_freight_contain);
    }

    @Override
    public void onClick(View v) {
        // The address and invoice screens opened here do not return activity results; this screen
        // takes the chosen address and invoice through its EventBus handlers.
        switch (v.getId()) {
            case R.id.rl_address:
               AddressListActivity.start(this,1);
                break;
            case R.id.rl_address_none:
                AddressListActivity.start(this,1);
                break;
            case R.id.rl_invoice:
                InvoiceActivity.start(this);
                    break;
            case R.id.stv_topay:
                // getAddress_id returns "" for both null and empty, so the pay request is never
                // posted without an address; the user gets a toast instead.
                if(XStringUtils.isEmpty(creatOrderBean.getAddress_id())){
                    ToastUtils.showMessage("请选择地址");
                    return;
                }
                order();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posts the product selection to goods/commit_order and renders the reply: total, postage,
     * address and product rows. Every callback dismisses the progress dialog, and only a server
     * error also closes the screen.
     */
    private void upOrder(ProUpdateBean proUpdateBean){
        showprogressDialog();
        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder().setUrl("goods/commit_order").setObjectParams(proUpdateBean).build();
        xRetrofitUtils.AsynPostByBean(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                ConfirmOrderBean confirmOrderBean = JSON.parseObject(data, ConfirmOrderBean.class);
               address = confirmOrderBean.getAddress();
                String postage = confirmOrderBean.getPostage();
                String total_money = confirmOrderBean.getTotal_money();


                List<ConfirmOrderBean.ProductListBean> product_list = confirmOrderBean.getProduct_list();
                 // total_money is parsed to float so the cart_price format string can apply its
                 // numeric format.
                 String  prices = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(total_money));
                tv_price.setText(prices);
                tv_freight.setText(postage);
                // Postage is shown twice: raw in the footer and inside a parenthesised note beside
                // the total, e.g. postage "8" ends that note with "¥8)".
                tvFreightContain.setText("(含运费¥".concat(postage).concat(")"));
                // A server-supplied address becomes the selection, and its id in creatOrderBean
                // enables paying; with none, the pick-address row is shown and address_id keeps
                // its earlier value.
                if(address != null){

                    String id = address.getId();
                    String user_name = address.getUser_name();
                    String user_phone = address.getUser_phone();
                    String addressx = address.getAddress();
                    String provice = address.getProvice();
                    String city = address.getCity();
                    String qu = address.getQu();

                    tv_address_lianxiren.setText(user_name);
                    tv_address_phone.setText(XStringUtils.hidePhoneMiddle(user_phone));
                    // Province, city, qu and street text are joined with no separators.
                    tv_address_content.setText(provice+city+qu+addressx);

                    rlAddress.setVisibility(View.VISIBLE);
                    rlAddressNone.setVisibility(View.GONE);
                    addressId = id;
                    creatOrderBean.setAddress_id(id);
                }else {
                    rlAddress.setVisibility(View.GONE);
                    rlAddressNone.setVisibility(View.VISIBLE);
                }

                // Clearing before the size check means an empty or missing product list leaves no
                // stale rows, only a toast.
                list.clear();

                if(product_list != null && product_list.size() > 0){
                    if(printeOrderAdapter != null){
                        list.addAll(product_list);
                        printeOrderAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showMessage("商品列表初始化失败，请返回重试");
                    }
                }else {
                    ToastUtils.showMessage("暂无商品列表，请返回重试");
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                // Unlike the other failures, which keep the screen open as it was, a server error
                // closes it.
                dismissProgressDialog();
                finish();

            }
        });
    }

    /**
     *  通知地址删除
     */
    @Subscribe
    public void checkDelete(EventBusBundle eventBusBundle) {
        // A matching id resets the selection to empty, which blocks paying until another address
        // arrives; other ids are ignored.
        if (eventBusBundle.getKey().equals(CHECK_ADDRESS)) {
            String values = eventBusBundle.getValues();
            if(values.equals(addressId)){
                addressId = "";
                address = null;
                creatOrderBean.setAddress_id(addressId);
                rlAddressNone.setVisibility(View.VISIBLE);
                rlAddress.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void getAddress(EventBusBundle eventBusBundle) {
        // The chosen address arrives as a parcelable under the same key as the event; it replaces
        // the selection in addressId, creatOrderBean and the header, and shows the filled address
        // row.
        if (eventBusBundle.getKey().equals("ADDRESS_INFO")) {
                address =   (AddressDetailBean.DataBean) eventBusBundle.getBundle().getParcelable("ADDRESS_INFO");

                String addressx = address.getAddress();
                String provice = address.getProvice();
                String city = address.getCity();
               String qu = address.getQu();
                addressId = address.getId();
                creatOrderBean.setAddress_id(addressId);
                String name = address.getUser_name();
                String phone = address.getUser_phone();
                tv_address_lianxiren.setText(name);
                tv_address_content.setText(provice + city + qu+addressx);
                tv_address_phone.setText(XStringUtils.hidePhoneMiddle(phone));

                rlAddress.setVisibility(View.VISIBLE);
                rlAddressNone.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void notifyInvoice(EventBusBundle eventBusBundle) {
        // The incoming bean's getters return "" for unset fields, so these equals calls do not
        // throw on them; any is_invoice other than "1" counts as no invoice.
        if (eventBusBundle.getKey().equals("INVOICE_INFO")) {
            Bundle bundle = eventBusBundle.getBundle();
            CreatOrderBean invoice = (CreatOrderBean) bundle.getParcelable("INVOICE_INFO");
            Logger.i("creatOrderBeanx ："+invoice);

            // Type "1" copies name and tel, and the empty company fields over earlier ones. Type
            // "2" also copies the taxpayer number, bank number and address. Choosing "no invoice"
            // only sets is_invoice to "0" and leaves earlier invoice fields in place.
            if (invoice.getIs_invoice().equals("1")) {
                // With is_invoice "1" but an invoice_type other than "1" or "2", creatOrderBean
                // keeps its earlier invoice fields while the label below still reads as invoicing.
                if (invoice.getInvoice_type().equals("1")) {

                    creatOrderBean.setIs_invoice("1");
                    creatOrderBean.setInvoice_type("1");
                    creatOrderBean.setInvoice_name(invoice.getInvoice_name());
                    creatOrderBean.setTel(invoice.getTel());
                    creatOrderBean.setTaxpayer_num(invoice.getTaxpayer_num());
                    creatOrderBean.setBank_num(invoice.getBank_num());
                    creatOrderBean.setAddress(invoice.getAddress());
                } else if (invoice.getInvoice_type().equals("2")) {
                    creatOrderBean.setInvoice_type("2");
                    creatOrderBean.setInvoice_name(invoice.getInvoice_name());
                    creatOrderBean.setInvoice_name(invoice.getInvoice_name());
                    creatOrderBean.setTel(invoice.getTel());
                    creatOrderBean.setTaxpayer_num(invoice.getTaxpayer_num());
                    creatOrderBean.setBank_num(invoice.getBank_num());
                    creatOrderBean.setAddress(invoice.getAddress());
                   creatOrderBean.setIs_invoice("1");
                }

            } else {
                creatOrderBean.setIs_invoice("0");
            }

            // The label follows the incoming is_invoice, so it always matches the branch taken
            // above.
            if (invoice.getIs_invoice().equals("1")) {
                tv_isinvoice_confirm.setText("开发票");
            } else {
                tv_isinvoice_confirm.setText("不开发票");
            }

        }
    }

    /**
     * Posts the accumulated creatOrderBean to order/pay_order; the raw success response is handed
     * to ProPayActivity and this screen finishes, while a failure only dismisses the dialog, so
     * pay can be pressed again.
     */
    private void order() {
        showprogressDialog();

        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder().setUrl("order/pay_order").setObjectParams(creatOrderBean).build();
        xRetrofitUtils.AsynPostByBean(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                ProPayActivity.start(ConfirmOrderActivity.this,data);
                finish();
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
