/*
 * Binds PrinterLeaseListBean items into lease printer rows inflated from item_lease_printer, each
 * with an image, a title, a description and a price. Rows send their click and long-click events
 * to the adapter itself, which is where PrinterLeaseActivity's item listener is served. For each
 * position the bind copies the bean's values into the views of the recycled holder.
 */
package com.norsavel.print.print.lease;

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

public class PrinterLeaseAdapter extends BaseAdapter<PrinterLeaseListBean> {
    public PrinterLeaseAdapter(Context mContext, List<PrinterLeaseListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // mList is the list passed to the constructor, so items appended to it by the owning
        // activity appear after its notifyDataSetChanged call.
        PrinterLeaseListBean printerLeaseListBean = mList.get(position);

        // The image URL or path from getImg is handed to ImageLoad, which loads it into the row's
        // ImageView.
        ImageLoad.loadImage(printerLeaseListBean.getImg(), viewHolder.iv_printerPic_lease);
        viewHolder.tv_title_lease.setText(printerLeaseListBean.getTitle());
        viewHolder.tv_additional_lease.setText(printerLeaseListBean.getDesc());
        // String.concat throws NullPointerException for a null argument, so getPrice() must not
        // return null here. A price of "120" is shown as "¥120".
        viewHolder.tv_itemPrice_lease.setText("¥".concat(printerLeaseListBean.getPrice()));
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_lease_printer, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        ImageView iv_printerPic_lease;
        TextView tv_title_lease;
        TextView tv_additional_lease;
        TextView tv_itemPrice_lease;

        /**
         * All four views are looked up once per inflated row, so binding only sets their content.
         */
        public BaseViewHolder(View itemView) {
            super(itemView);

            iv_printerPic_lease = (ImageView) itemView.findViewById(R.id.iv_printerPic_lease);
            tv_title_lease = (TextView) itemView.findViewById(R.id.tv_title_lease);
            tv_additional_lease = (TextView) itemView.findViewById(R.id.tv_additional_lease);
            tv_itemPrice_lease = (TextView) itemView.findViewById(R.id.tv_itemPrice_lease);
        }
    }
}
