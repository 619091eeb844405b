/*
 * Renders a list of orders, one row per ConsumableBean, and drives the actions a user can take on
 * each order. showViewHolder reads the order's status string to decide which status label and
 * which of the cancel, pay, confirm-receipt and delete buttons are visible. It fills a nested list
 * with the order's product lines through ConsumableProAdapter, then wires the buttons. Pay hands a
 * JSON copy of the order's money and shipping fields to ProPayActivity; each of the other three
 * buttons opens a confirmation dialog whose positive button calls operationOrder with a type code.
 * operationOrder posts the order id and code to the server and, on success, broadcasts
 * NOTIFY_ORDER on the default EventBus.
 */
package com.norsavel.print.print.consumable.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.consumable.ConsumableBean;
import com.norsavel.print.print.order.ProOrderBean;
import com.norsavel.print.print.order.ProPayActivity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.List;

/**
 * Adapter over ConsumableBean orders; mContext must be a BaseActivity, because operationOrder
 * casts it to show and dismiss the progress dialog.
 */
public class ConsumableAllAdapter extends BaseAdapter<ConsumableBean> {
    private OnButtonClickListenr onButtonClickListenr;

    public ConsumableAllAdapter(Context mContext, List<ConsumableBean> mList) {
        super(mContext, mList);
    }
    /**
     * Runs again each time a recycled holder is reused, so every click listener and the nested
     * adapter are replaced on each call rather than set once.
     */
    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final ConsumableBean consumableBean = mList.get(position);
        // Built fresh on each bind and captured by the pay listener, so it holds this order's
        // fields as read at bind time; it is serialized only when pay is tapped.
        final ProOrderBean proOrderBean=new ProOrderBean();
        // Final so the click and dialog callbacks can capture it; the same id is also handed to
        // the nested product adapter.
        final String id=consumableBean.getId();
        String order_sn=consumableBean.getOrder_sn();
        String status=consumableBean.getStatus();
        String order_message=consumableBean.getOrder_message();
        String create_time=consumableBean.getCreate_time();
        consumableBean.getAddress_id();
        String product_money=consumableBean.getProduct_money();
        String money=consumableBean.getMoney();
        String tax_money=consumableBean.getTax_money();
        String is_invoice=consumableBean.getIs_invoice();
        String express=consumableBean.getExpress();

        List<ConsumableBean.ProductListBean> product_list = consumableBean.getProduct_list();
        proOrderBean.setOrder_sn(order_sn);
        proOrderBean.setCreate_time(create_time);
        proOrderBean.setOrder_message(order_message);
        proOrderBean.setIs_invoice(is_invoice);
        proOrderBean.setExpress(express);
        proOrderBean.setProduct_total_money(product_money);
        proOrderBean.setMoney(money);
        proOrderBean.setTax_money(tax_money);
        proOrderBean.setOrder_id(id);

        mHolder.tv_order_number.setText(order_sn);
        // Status codes map to one visible label and zero to two buttons: "1" shows the
        // pending-payment text with cancel and pay, "2" label 4 alone, "3" label 2 with confirm
        // receipt, "4" label 3 with delete, "99" label 5 with no buttons, and "5" the
        // awaiting-receipt text with confirm receipt. Status must be non-null, since equals is
        // called on it; any other value matches no branch, so the row keeps whatever visibility a
        // previous binding left.
        if (status.equals("1")){
            // Label 1's text is set in code because statuses "1" and "5" share this view with
            // different wording; the other labels get no text here.
            mHolder.tv_consumable_type1.setText("待付款");
            mHolder.tv_consumable_type1.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type5.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.VISIBLE);
            mHolder.stv_pay.setVisibility(View.VISIBLE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.GONE);
        } else if (status.equals("2")){
            // Each branch sets all five labels and all four buttons, because a recycled holder
            // still carries the visibility from the order it showed before.
            mHolder.tv_consumable_type5.setVisibility(View.GONE);
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.VISIBLE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.GONE);
        } else if (status.equals("3")){
            mHolder.tv_consumable_type5.setVisibility(View.GONE);
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.VISIBLE);
            mHolder.stv_delete.setVisibility(View.GONE);
        } else if (status.equals("4")){
            mHolder.tv_consumable_type5.setVisibility(View.GONE);
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.VISIBLE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.VISIBLE);
        }else if (status.equals("99")){
            mHolder.tv_consumable_type5.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.GONE);
        }else if (status.equals("5")){//待收货
            mHolder.tv_consumable_type1.setText("待收货");
            mHolder.tv_consumable_type1.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type5.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.tv_consumable_type4.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.VISIBLE);
            mHolder.stv_delete.setVisibility(View.GONE);
        }
        // A new layout manager and ConsumableProAdapter are attached on every bind; passing the
        // order id lets a tapped product row open this order's detail.
        mHolder.rv_pro_consumable.setLayoutManager(new LinearLayoutManager(mContext));
        mHolder.rv_pro_consumable.setAdapter(new ConsumableProAdapter(mContext,product_list,id));
        mHolder.stv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogCancel(id);
            }
        });
        mHolder.stv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fastjson turns the ProOrderBean built above into a string, which is the only
                // order data the pay screen receives.
                ProPayActivity.start(mContext, JSON.toJSONString(proOrderBean));
            }
        });
        mHolder.stv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogAffirm(id);
            }
        });
        mHolder.stv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDelete(id);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_consumable_all, parent, false);
        // The adapter itself becomes the row's click and long-click listener.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }
    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }
    /**
     * Looks up each row view once with findViewById, so binding does no repeated lookups.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private RecyclerView rv_pro_consumable;
        private TextView tv_consumable_type1;
        private TextView tv_consumable_type5;
        private TextView tv_consumable_type2;
        private TextView tv_consumable_type3;
        private TextView tv_consumable_type4;
        private TextView tv_order_number;
        private LinearLayout ll_button;
        private SuperTextView stv_cancel;
        private SuperTextView stv_pay;
        private SuperTextView stv_affirm;
        private SuperTextView stv_delete;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rv_pro_consumable = (RecyclerView) itemView.findViewById(R.id.rv_pro_consumable);
            tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
            tv_consumable_type1 = (TextView) itemView.findViewById(R.id.tv_consumable_type1);
            tv_consumable_type2 = (TextView) itemView.findViewById(R.id.tv_consumable_type2);
            tv_consumable_type3 = (TextView) itemView.findViewById(R.id.tv_consumable_type3);
            tv_consumable_type4 = (TextView) itemView.findViewById(R.id.tv_consumable_type4);
            tv_consumable_type5 = (TextView) itemView.findViewById(R.id.tv_consumable_type5);
            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            stv_cancel = (SuperTextView) itemView.findViewById(R.id.stv_cancel);
            stv_pay = (SuperTextView) itemView.findViewById(R.id.stv_pay);
            stv_affirm = (SuperTextView) itemView.findViewById(R.id.stv_affirm);
            stv_delete = (SuperTextView) itemView.findViewById(R.id.stv_delete);
        }
    }


    /**
     * The cancel, confirm-receipt and delete dialogs differ only in message and in the type code
     * sent: cancel sends "1", confirm receipt "3", delete "2". The negative button's empty
     * listener only closes the dialog, since AlertDialog dismisses itself after a button click.
     */
    public void showDialogCancel(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否要取消该订单");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            operationOrder(id, "1");
            }
        });
            builder.show();
    }
    /**
     * Confirmation for receipt; the positive button sends type "3" for this order id.
     */
    public void showDialogAffirm(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否确认收货");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operationOrder(id, "3");
            }
        });
        builder.show();
    }
    /**
     * Confirmation for deletion; the positive button sends type "2" for this order id.
     */
    public void showDialogDelete(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("是否删除该订单");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                operationOrder(id, "2");
            }
        });
        builder.show();
    }
    /**
     * Shows the progress dialog before the asynchronous post and dismisses it in each of the four
     * result callbacks, so the spinner ends whatever the outcome. Only onSuccess posts
     * NOTIFY_ORDER; the response body is ignored, and failures leave the list unchanged with no
     * message.
     */
    private void operationOrder(String id, String type) {
        ((BaseActivity) mContext).showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/operation_order")
                .setParams("id", id)
                .setParams("type", type)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ((BaseActivity) mContext).dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                ((BaseActivity) mContext).dismissProgressDialog();
                // Nothing here updates mList, so a row's new status appears only if a subscriber
                // to NOTIFY_ORDER reloads the data.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER"));
            }

            @Override
            public void onNoData() {
                ((BaseActivity) mContext).dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                ((BaseActivity) mContext).dismissProgressDialog();
            }
        });
    }
}
