/*
 * Shows a product's specifications as rows, each with a nested grid of its values, and records the
 * user's pick per specification in a static map. The outer adapter binds the name and builds a
 * fresh ValAdapter for the row on each bind. The inner adapter marks the selected value and, on
 * tap, stores it, redraws its grid and posts ATTRCHENGE on the default EventBus.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.print.attr.AttrBean;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * One row per specification, with its values to pick from. The picks live in the static attrsMap
 * (specification -> picked value), shared with the detail screens, which read it after every
 * ATTRCHENGE event. The map keeps the order in which specifications were first picked.
 */
public class AttrsAdapter extends BaseAdapter<AttrBean> {

    /**
     * Static, so picks outlive any one adapter instance and stay until an entry is removed or
     * replaced; lookup by AttrBean key goes through AttrBean's equals and hashCode.
     */
    public static Map<AttrBean, AttrBean.ValBean> attrsMap = new LinkedHashMap<>();

    public AttrsAdapter(Context mContext, List<AttrBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        AttrBean attrBean = mList.get(position);
        mHolder.tv_attrs_name.setText(attrBean.getAttrs_name());
        // Four value cells per grid row, so six values lay out as a row of 4 and a row of 2.
        mHolder.rv_attrs_val.setLayoutManager(new GridLayoutManager(mContext, 4));
        // A new ValAdapter is created on every bind, and it is handed this row's AttrBean so its
        // grid knows which map key it reads and writes.
        mHolder.rv_attrs_val.setAdapter(new ValAdapter(mContext, attrBean.getVal(), attrBean));
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_attrs, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        TextView tv_attrs_name;
        RecyclerView rv_attrs_val;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_attrs_name = (TextView) itemView.findViewById(R.id.tv_attrs_name);
            rv_attrs_val = (RecyclerView) itemView.findViewById(R.id.rv_attrs_val);
        }
    }

    /**
     * The values of one specification. The value held in attrsMap shows as selected; tapping a
     * value makes it the pick of that specification.
     */
    static class ValAdapter extends BaseAdapter<AttrBean.ValBean> {
        private AttrBean attrBean;

        ValAdapter(Context mContext, List<AttrBean.ValBean> mList, AttrBean attrBean) {
            super(mContext, mList);
            this.attrBean = attrBean;
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
            ValViewHolder mHolder = (ValViewHolder) holder;
            final AttrBean.ValBean valBean = mList.get(position);
            mHolder.tv_attrs_val.setText(valBean.getSpecification_value());
            // Compares by reference, so only the very ValBean object stored in attrsMap shows as
            // selected; no entry, or an equal but distinct object, leaves the cell unselected.
            mHolder.tv_attrs_val.setSelected(attrsMap.get(attrBean) == valBean);
            mHolder.tv_attrs_val.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // put replaces any earlier pick for the same specification, so each key holds
                    // one value and keeps the position it got in the LinkedHashMap when first
                    // picked.
                    attrsMap.put(attrBean, valBean);
                    // Redraws only this grid, so the old pick loses and the new one gains the
                    // selected state.
                    notifyDataSetChanged();
                    // Posted after the map update, so a listener that reads attrsMap on this event
                    // already sees the new pick.
                    EventBus.getDefault().post(new EventBusBundle("ATTRCHENGE"));
                }
            });
        }

        @Override
        protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_attrs_val, parent, false);
            return new ValViewHolder(view);
        }

        class ValViewHolder extends BaseRecyclerViewHolder {
            TextView tv_attrs_val;

            ValViewHolder(View itemView) {
                super(itemView);
                tv_attrs_val = (TextView) itemView.findViewById(R.id.tv_attrs_val);
            }
        }
    }
}
