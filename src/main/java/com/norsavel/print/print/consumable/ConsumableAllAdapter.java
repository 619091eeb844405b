/*
 * Binds order rows to the item_consumable_all layout for a RecyclerView, on top of a BaseAdapter
 * that holds the context, the list and the inflater. createRecyclerViewHolder inflates a row,
 * sends its clicks and long clicks to the adapter's inherited handlers, and caches the child views
 * in a BaseViewHolder. showViewHolder then copies one entry's text fields into those views. It
 * also uses the entry's status type to choose which of three status labels and which action
 * buttons are visible. A separate button-click listener can be stored through a setter.
 */
package com.norsavel.print.print.consumable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.widget.SuperTextView;

import java.text.ParseException;
import java.util.List;

public class ConsumableAllAdapter  extends BaseAdapter<ConsumableContetAll>{

    /**
     * Null until setOnButtonClickListenr is called.
     */
    private OnButtonClickListenr onButtonClickListenr;

    public ConsumableAllAdapter(Context mContext, List<ConsumableContetAll> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder always returns a BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        ConsumableContetAll consumableContetAll = mList.get(position);
        String order_number = consumableContetAll.getTv_order_number();
        int consumable_type = consumableContetAll.getConsumable_type();
        int iv_pic = consumableContetAll.getIv_pic();
        String name = consumableContetAll.getName();
        String model = consumableContetAll.getModel();
        String price = consumableContetAll.getPrice();
        String number = consumableContetAll.getNumber();

        mHolder.tv_order_number.setText(order_number);
        mHolder.tv_name.setText(name);
        mHolder.tv_model.setText(model);
        mHolder.tv_price.setText(price);
        mHolder.tv_number.setText(number);

        // Each branch sets all seven status views explicitly, because a recycled holder keeps the
        // visibility left by the row it showed before. Type 1 shows label 1 with cancel and pay,
        // type 2 shows label 2 with affirm, and type 3 shows label 3 with delete. Any other value
        // matches no branch and leaves the views as they were, either from the layout or from a
        // previous row.
        if (consumable_type == 1) {
            mHolder.tv_consumable_type1.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.VISIBLE);
            mHolder.stv_pay.setVisibility(View.VISIBLE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.GONE);
        } else if (consumable_type == 2) {
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.VISIBLE);
            mHolder.tv_consumable_type3.setVisibility(View.GONE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.VISIBLE);
            mHolder.stv_delete.setVisibility(View.GONE);
        } else if (consumable_type == 3) {
            mHolder.tv_consumable_type1.setVisibility(View.GONE);
            mHolder.tv_consumable_type2.setVisibility(View.GONE);
            mHolder.tv_consumable_type3.setVisibility(View.VISIBLE);
            mHolder.stv_cancel.setVisibility(View.GONE);
            mHolder.stv_pay.setVisibility(View.GONE);
            mHolder.stv_affirm.setVisibility(View.GONE);
            mHolder.stv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are taken from it.
        View view = mLayoutInflater.inflate(R.layout.item_consumable_all, parent, false);
        // Passing this compiles because BaseAdapter implements the click and long-click listener
        // interfaces. Every row therefore reports to the one adapter rather than to a listener of
        // its own.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Looks up each child view once, when the row is created, so binding a row only sets text and
     * visibility.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_order_number;
        private TextView tv_consumable_type1;
        private TextView tv_consumable_type2;
        private TextView tv_consumable_type3;
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_model;
        private TextView tv_price;
        private TextView tv_number;
        private LinearLayout ll_button;
        private SuperTextView stv_cancel;
        private SuperTextView stv_pay;
        private SuperTextView stv_affirm;
        private SuperTextView stv_delete;



        public BaseViewHolder(View itemView) {
            super(itemView);

            tv_order_number = (TextView) itemView.findViewById(R.id.tv_order_number);
            tv_consumable_type1 = (TextView) itemView.findViewById(R.id.tv_consumable_type1);
            tv_consumable_type2 = (TextView) itemView.findViewById(R.id.tv_consumable_type2);
            tv_consumable_type3 = (TextView) itemView.findViewById(R.id.tv_consumable_type3);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_model = (TextView) itemView.findViewById(R.id.tv_model);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);

            ll_button = (LinearLayout) itemView.findViewById(R.id.ll_button);
            stv_cancel = (SuperTextView) itemView.findViewById(R.id.stv_cancel);
            stv_pay = (SuperTextView) itemView.findViewById(R.id.stv_pay);
            stv_affirm = (SuperTextView) itemView.findViewById(R.id.stv_affirm);
            stv_delete = (SuperTextView) itemView.findViewById(R.id.stv_delete);
        }
    }

    /**
     * Callback that receives the row position when a button inside a row is pressed.
     */
    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }
    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr){
        this.onButtonClickListenr = onButtonClickListenr;
    }
}
