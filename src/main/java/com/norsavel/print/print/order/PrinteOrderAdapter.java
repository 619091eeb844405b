/*
 * Binds the product lines of a confirmed order to rows of a RecyclerView list.
 * createRecyclerViewHolder inflates each row, makes the adapter itself the row's click and
 * long-click listener, and wraps it in a BaseViewHolder that caches the row's views.
 * showViewHolder then fills those views from the ProductListBean at the row's position, formatting
 * the price and loading the image.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.utils.ImageLoad;

import java.text.ParseException;
import java.util.List;

public class PrinteOrderAdapter extends BaseAdapter<ConfirmOrderBean.ProductListBean> {

    public PrinteOrderAdapter(Context mContext, List<ConfirmOrderBean.ProductListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder is the only place holders are made here,
        // and it always builds a BaseViewHolder.
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        final ConfirmOrderBean.ProductListBean productListBean = mList.get(position);
        String product_id = productListBean.getId();
        String title = productListBean.getTitle();
        String img = productListBean.getImg();
        String product_price = productListBean.getProduct_price();
        String product_num = productListBean.getProduct_num();
        String product_attr = productListBean.getProduct_attr();


        // The attribute and count get fixed prefixes, so attr "A4" shows as "规格：A4" and num "3"
        // shows as "x3".
        mHolder.tv_model_printerpro.setText("规格：" + product_attr);
        mHolder.tv_name_printerpro.setText(title);
        mHolder.tv_num_printerpro.setText("x" + product_num);
        String prices;
        // An empty price string skips parsing and shows a fixed zero amount; any other value is
        // parsed as a float and passed to the cart_price format string.
        if (product_price.equals("")) {
            prices = "¥0.00";
        } else {
            prices = String.format(mContext.getResources().getString(R.string.cart_price), Float.parseFloat(product_price));
        }
        mHolder.tv_price_printerpro.setText(prices);
        ImageLoad.loadImage(img, mHolder.iv_pic_printerpro);

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_printer, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }


    /**
     * Holds the five views of one item_printer row so binding does not search the layout again.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_pic_printerpro;
        private TextView tv_name_printerpro;
        private TextView tv_model_printerpro;
        private TextView tv_num_printerpro;
        private TextView tv_price_printerpro;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic_printerpro = (ImageView) itemView.findViewById(R.id.iv_pic_printerpro);
            tv_name_printerpro = (TextView) itemView.findViewById(R.id.tv_name_printerpro);
            tv_model_printerpro = (TextView) itemView.findViewById(R.id.tv_model_printerpro);
            tv_num_printerpro = (TextView) itemView.findViewById(R.id.tv_num_printerpro);
            tv_price_printerpro = (TextView) itemView.findViewById(R.id.tv_price_printerpro);
        }
    }

    /**
     * Callback taking a row position; the setter keeps a single listener and replaces any earlier
     * one.
     */
    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

    private OnButtonClickListenr onButtonClickListenr;

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }
}
