/*
 * Binds each order in the history list to one row. showViewHolder fills the text fields, then uses
 * o_status to choose a status label and which of the cancel, pay and service buttons appear. It
 * also wires those buttons to listeners that forward the order id. createRecyclerViewHolder
 * inflates the row and routes whole-row clicks and long clicks through this adapter to
 * BaseAdapter. The owning fragment sets the listeners once and later calls setData with its own
 * list, so the adapter reads that shared list rather than a copy.
 */
package com.norsavel.print.print.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.widget.SuperTextView;

import java.text.ParseException;
import java.util.List;

/**
 * Row adapter over HistoryPrintBean.DataBean; mList, mContext and mLayoutInflater come from
 * BaseAdapter.
 */
public class HistoryAllAdapter extends BaseAdapter<HistoryPrintBean.DataBean> {
    private OnButtonClickListener onButtonClickListener;
    /**
     * The button listeners are read when a click happens, not when the row is bound, so a listener
     * set after binding still gets clicks. While one is null, its button's click does nothing.
     */
    private OnCancelOrderClickListener onCancelOrderClickListener;
    private OnPayOrderClickListener onPayOrderClickListener;
    private OnConfirmGetGoodsClickListener onConfirmGetGoodsClickListener;

    public HistoryAllAdapter(Context mContext, List<HistoryPrintBean.DataBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only ever returns BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final HistoryPrintBean.DataBean dataBean = mList.get(position);
        String shop_name = dataBean.getCompany_name();
        mHolder.tv_shop_name.setText(shop_name);
        String o_detail = dataBean.getO_detail();
        mHolder.tv_specification1.setText(o_detail);
        String o_money = dataBean.getO_money();
        mHolder.tv_money_histor.setText(o_money);
        String o_num = dataBean.getO_num();
        // The count is shown with an x prefix, so "3" becomes "x3".
        mHolder.tv_specification2.setText("x".concat(o_num));
        String message = dataBean.getMessage();
        // A null message becomes an empty string so the field is always set. Rows are recycled and
        // must not keep an earlier order's text.
        if (message==null){
            message="";
        }
        mHolder.tv_file_name_histor.setText(message);
        //1:待支付 2：待发货（待取货）3：已完成 4：待收货 5：待接单 99:已取消
        String o_status = dataBean.getO_status();
        String transport = dataBean.getTransport();
        switch (o_status) {
            case "1":
                mHolder.tv_histor_type1.setText("待支付");
                // The two button texts are set only here, the one case in which those buttons
                // become visible.
                mHolder.stv_cancel_histor.setText("取消订单");
                mHolder.stv_cancel_histor.setVisibility(View.VISIBLE);
                mHolder.stv_pay_histor.setText("去支付");
                mHolder.stv_pay_histor.setVisibility(View.VISIBLE);
                mHolder.stv_service_histor.setVisibility(View.GONE);
                break;
                case "2":
                // transport "1" picks the pickup label. Any other value picks the shipping label,
                // including null, since the comparison is called on the literal.
                if ("1".equals(transport)){
                    mHolder.tv_histor_type1.setText("待取货");
                }else {
                    mHolder.tv_histor_type1.setText("待发货");
                }
                mHolder.stv_cancel_histor.setVisibility(View.GONE);
                mHolder.stv_pay_histor.setVisibility(View.GONE);
                mHolder.stv_service_histor.setVisibility(View.GONE);
                break;
            case "3":
                mHolder.tv_histor_type1.setText("已完成");
                mHolder.stv_cancel_histor.setVisibility(View.GONE);
                mHolder.stv_pay_histor.setVisibility(View.GONE);
                mHolder.stv_service_histor.setVisibility(View.GONE);
                break;
                case "4":
                mHolder.tv_histor_type1.setText("待收货");
                mHolder.stv_cancel_histor.setVisibility(View.GONE);
                mHolder.stv_pay_histor.setVisibility(View.GONE);
                mHolder.stv_service_histor.setVisibility(View.VISIBLE);
                break;
                case "5":
                mHolder.tv_histor_type1.setText("待接单");
                mHolder.stv_cancel_histor.setVisibility(View.GONE);
                mHolder.stv_pay_histor.setVisibility(View.GONE);
                mHolder.stv_service_histor.setVisibility(View.GONE);
                break;
                case "99":
                mHolder.tv_histor_type1.setText("已取消");
                mHolder.stv_cancel_histor.setVisibility(View.GONE);
                mHolder.stv_pay_histor.setVisibility(View.GONE);
                mHolder.stv_service_histor.setVisibility(View.GONE);
                break;
        }
        // The listeners are replaced on every bind and capture this bind's dataBean. A click on a
        // recycled row therefore reports the order it shows now.
        mHolder.stv_cancel_histor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelOrderClickListener != null) {
                    onCancelOrderClickListener.OnOrderCancelClick(dataBean.getId());
                }
            }
        });
        mHolder.stv_pay_histor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPayOrderClickListener != null) {
                    onPayOrderClickListener.OnPayOrderClick(dataBean.getId());
                }
            }
        });
        // The service button reports to the confirm-goods listener with this row's order id.
        mHolder.stv_service_histor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmGetGoodsClickListener != null) {
                    onConfirmGetGoodsClickListener.OnConfirmGetGoodsClick(dataBean.getId());
                }
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mLayoutInflater.inflate(R.layout.item_histor_all, parent, false);
        // The adapter is the row's click and long-click listener, so BaseAdapter's item callbacks
        // get taps anywhere on the row. The buttons keep their own listeners from showViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        return new BaseViewHolder(view);
    }

    /**
     * Looks up every view of item_histor_all once per inflated row, so binding does no lookups.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private TextView tv_shop_name;
        private TextView tv_printer_brand;
        private TextView tv_histor_type1;
        private TextView tv_histor_type2;
        private TextView tv_histor_type3;
        private TextView tv_histor_type4;
        private TextView tv_file_name_histor;
        private TextView tv_specification1;
        private TextView tv_specification2;
        private TextView tv_money_histor;
        private LinearLayout ll_button_histor;
        private SuperTextView stv_cancel_histor;
        private SuperTextView stv_pay_histor;
        private SuperTextView stv_service_histor;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_printer_brand = (TextView) itemView.findViewById(R.id.tv_printer_brand);
            tv_histor_type1 = (TextView) itemView.findViewById(R.id.tv_histor_type1);
            tv_histor_type2 = (TextView) itemView.findViewById(R.id.tv_histor_type2);
            tv_histor_type3 = (TextView) itemView.findViewById(R.id.tv_histor_type3);
            tv_histor_type4 = (TextView) itemView.findViewById(R.id.tv_histor_type4);
            tv_file_name_histor = (TextView) itemView.findViewById(R.id.tv_file_name_histor);
            tv_specification1 = (TextView) itemView.findViewById(R.id.tv_specification1);
            tv_specification2 = (TextView) itemView.findViewById(R.id.tv_specification2);
            tv_money_histor = (TextView) itemView.findViewById(R.id.tv_money_histor);
            ll_button_histor = (LinearLayout) itemView.findViewById(R.id.ll_button_histor);
            stv_cancel_histor = (SuperTextView) itemView.findViewById(R.id.stv_cancel_histor);
            stv_pay_histor = (SuperTextView) itemView.findViewById(R.id.stv_pay_histor);
            stv_service_histor = (SuperTextView) itemView.findViewById(R.id.stv_service_histor);
        }
    }

    /**
     * Swaps in the given list reference without copying it and redraws every row. The fragment
     * passes the same list it keeps appending to.
     */
    public void setData(List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        mList = historyPrintBeanData;
        notifyDataSetChanged();
    }

    /**
     * Takes a row position, unlike the three callbacks below, which take an order id.
     */
    public interface OnButtonClickListener {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Each callback below receives DataBean.getId() of the row whose button was tapped.
     */
    public interface OnCancelOrderClickListener {
        void OnOrderCancelClick(String orderID);
    }

    public void setOnCancelOrderClickListener(OnCancelOrderClickListener onCancelOrderClickListener) {
        this.onCancelOrderClickListener = onCancelOrderClickListener;
    }

    public interface OnPayOrderClickListener {
        void OnPayOrderClick(String orderID);
    }

    public void setOnPayOrderClickListener(OnPayOrderClickListener onPayOrderClickListener) {
        this.onPayOrderClickListener = onPayOrderClickListener;
    }

    public interface OnConfirmGetGoodsClickListener {
        void OnConfirmGetGoodsClick(String orderID);
    }

    public void setOnConfirmGetGoodsClickListener(OnConfirmGetGoodsClickListener onConfirmGetGoodsClickListener) {
        this.onConfirmGetGoodsClickListener = onConfirmGetGoodsClickListener;
    }
}
