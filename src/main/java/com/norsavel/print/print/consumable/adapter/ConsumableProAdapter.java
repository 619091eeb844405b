/*
 * Renders the product lines of one order inside a row of the order list. It can also be shown on
 * ConsumableOrderdetailActivity, where a tap does nothing. showViewHolder formats each
 * ProductListBean's name, quantity, attribute, price and image into the row. A tap on any other
 * screen opens ConsumableOrderdetailActivity for the order id given to the constructor.
 */
package com.norsavel.print.print.consumable.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.print.consumable.ConsumableBean;
import com.norsavel.print.print.consumable.ConsumableOrderdetailActivity;

import java.text.ParseException;
import java.util.List;

public class ConsumableProAdapter extends BaseAdapter<ConsumableBean.ProductListBean> {
    private OnButtonClickListenr onButtonClickListenr;
    /**
     * The order these products belong to; it is the same for every row and is the only data passed
     * to the detail screen.
     */
    String id;

    public ConsumableProAdapter(Context mContext, List<ConsumableBean.ProductListBean> mList, String id ) {
        super(mContext, mList);
        this.id=id;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        final ConsumableBean.ProductListBean productListBean = mList.get(position);
        final String title =productListBean.getTitle();
        String product_price =productListBean.getProduct_price();
        String product_num =productListBean.getProduct_num();
        String product_attr =productListBean.getProduct_attr();
        String img =productListBean.getImg();
        mHolder.tv_name_conpro.setText(title);
        // Quantity gets an "x" prefix and price a "￥" prefix, so product_num "2" and product_price
        // "15.00" show as "x2" and "￥15.00"; both strings are used as given, with no number
        // parsing.
        mHolder.tv_number_conpro.setText("x"+product_num);
        mHolder.tv_model_conpro.setText(product_attr);
        mHolder.tv_price_conpro.setText("￥"+ product_price);
        // ImageLoad loads the image named by img into the row's image view.
        ImageLoad.loadImage(img,mHolder.iv_pic_conpro);
        // Replaces the listener set in createRecyclerViewHolder, so a tap opens the order detail
        // (unless this list is already on it) instead of reaching the base adapter. Long presses
        // still go to the base adapter.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(mContext instanceof ConsumableOrderdetailActivity)) ConsumableOrderdetailActivity.start(mContext,id);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_consumablepro, parent, false);
        // These listeners are set once per holder when it is created, but showViewHolder
        // overwrites the click listener on every bind, so only the long press reaches the adapter.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_pic_conpro;
        private TextView tv_name_conpro;
        private TextView tv_model_conpro;
        private TextView tv_price_conpro;
        private TextView tv_number_conpro;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic_conpro = (ImageView) itemView.findViewById(R.id.iv_pic_conpro);
            tv_name_conpro = (TextView) itemView.findViewById(R.id.tv_name_conpro);
            tv_model_conpro = (TextView) itemView.findViewById(R.id.tv_model_conpro);
            tv_price_conpro = (TextView) itemView.findViewById(R.id.tv_price_conpro);
            tv_number_conpro = (TextView) itemView.findViewById(R.id.tv_number_conpro);
        }
    }
}
