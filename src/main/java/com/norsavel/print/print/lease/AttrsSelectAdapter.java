/*
 * Shows a list of DetailBean entries as key and value text rows, one row per entry, on top of
 * BaseAdapter. Each row is inflated from item_selected_list_attr, and its click and long-click
 * events go to the adapter itself. Binding copies getKey() and getSpecification_value() into the
 * row's two TextViews.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class AttrsSelectAdapter extends BaseAdapter<DetailBean> {
    public AttrsSelectAdapter(Context mContext, List<DetailBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // Safe to cast because createRecyclerViewHolder below is the only source of holders for
        // this adapter.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        DetailBean attrForLease = mList.get(position);
        mHolder.tv_attrKey_attrSelected.setText(attrForLease.getKey());
        // Both texts are overwritten on every bind, so a recycled row never keeps the values of
        // the entry it showed before.
        mHolder.tv_attrVal_attrSelected.setText(attrForLease.getSpecification_value());
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_selected_list_attr, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    /**
     * Both TextViews are resolved once when the row is created and then reused on every later
     * bind.
     */
    public class BaseViewHolder extends BaseRecyclerViewHolder {
        TextView tv_attrKey_attrSelected;
        TextView tv_attrVal_attrSelected;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_attrKey_attrSelected = (TextView) itemView.findViewById(R.id.tv_attrKey_attrSelected);
            tv_attrVal_attrSelected = (TextView) itemView.findViewById(R.id.tv_attrVal_attrSelected);
        }
    }
}
