/*
 * Shows printer product entries in a RecyclerView. createRecyclerViewHolder inflates
 * item_printerpro and caches the image, name, model and price views, and showViewHolder loads the
 * product image with Glide and writes the title, description and price from the ListBean at the
 * bound position. Rows report clicks and long clicks to the adapter itself, and because the class
 * is package-private, only this package can create it.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

class PrinterProAdapter extends BaseAdapter<ShopListBean.ListBean> {

    public PrinterProAdapter(Context mContext, List<ShopListBean.ListBean> mList) {
        super(mContext, mList);
        this.mList = mList;
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder mHolder, int position) throws ParseException {
        BaseViewHolder holder = (BaseViewHolder) mHolder;
        ShopListBean.ListBean listBean = mList.get(position);
        // The image path is appended to a fixed host prefix; concat throws NullPointerException if
        // getImg or getPrice returns null.
        String imageUrl = "http://app.print-shop.example/".concat(listBean.getImg());
        // Glide.with(mContext) ties the load to that context, so with an Activity context, pending
        // loads are cleared when that Activity is destroyed.
        Glide.with(mContext).load(imageUrl).into(holder.iv_pic);
        holder.tv_name.setText(listBean.getTitle());
        holder.tv_model.setText(listBean.getDesc());
        // A price of 199 is shown as a currency sign, a space, then 199.
        holder.tv_price.setText("¥ ".concat(listBean.getPrice()));

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_printerpro, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_model;
        private TextView tv_price;


        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_model = (TextView) itemView.findViewById(R.id.tv_model);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

        }
    }


    private OnButtonClickListenr onButtonClickListenr;

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int pos);
    }
}
