/*
 * Shows nearby shop records in a RecyclerView. createRecyclerViewHolder inflates item_shoplist and
 * caches its five child views in BaseViewHolder, and showViewHolder fills them from the DataBean
 * at the bound position. The adapter itself is registered as the click and long-click listener on
 * every row, and an OnButtonClickListener can be stored through its setter.
 */
package com.norsavel.print.print.shop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsavel.print.R;
import com.norsavel.print.common.application.BaseApplication;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class ShopListAdapter extends BaseAdapter<NearbyShopListBean.DataBean>{

    public ShopListAdapter(Context mContext, List<NearbyShopListBean.DataBean> mList) {
        super(mContext, mList);
    }


    @Override
    protected void showViewHolder(BaseRecyclerViewHolder mHolder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder returns this BaseViewHolder for every
        // viewType.
        ShopListAdapter.BaseViewHolder holder = (ShopListAdapter.BaseViewHolder) mHolder;
        NearbyShopListBean.DataBean dataBean = mList.get(position);

        // String.concat throws NullPointerException on a null argument, so address, tel, sk and
        // logo must be non-null; for example, an sk of 1.5 is shown as 1.5km.
        holder.tv_address.setText("地址:".concat(dataBean.getAddress()));
        holder.tv_name.setText(dataBean.getCompany_name());
        holder.tv_phone.setText("电话:".concat(dataBean.getTel()));
        holder.tv_m.setText((dataBean.getSk()).concat("km"));
        // The logo path is appended to a fixed host prefix; loading through the application
        // context ties the request to the app's lifetime rather than to one screen.
        Glide.with(BaseApplication.getInstance().getApplicationContext()).load("http://app.print-shop.example/".concat(dataBean.getLogo())).into(holder.iv_pic);




    }


    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout's root parameters are applied.
        View view = mLayoutInflater.inflate(R.layout.item_shoplist, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private TextView tv_m;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView)itemView.findViewById(R.id.iv_pic);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_phone = (TextView)itemView.findViewById(R.id.tv_phone);
            tv_address = (TextView)itemView.findViewById(R.id.tv_address);
            tv_m = (TextView)itemView.findViewById(R.id.tv_m);

        }
    }


    private ShopListAdapter.OnButtonClickListener onButtonClickListener;
    public void setOnButtonClickListener(ShopListAdapter.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void OnButtonClick(int pos);
    }
}
