/*
 * Binds each string of the list straight into one inflated item_params row, one row per list
 * entry.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * Product parameters of the parameters popup, one line of text per row.
 */
public class ParamsAdapter extends BaseAdapter<String> {
    public ParamsAdapter(Context mContext, List<String> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        // The string is shown as is; a null entry leaves the row's text empty, as TextView.setText
        // does with null.
        mHolder.tv_params.setText(mList.get(position));
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_params, parent, false);
        // Clicks and long clicks on a row go to the adapter itself, as in AttrsAdapter, so the
        // base adapter's handlers receive them.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        TextView tv_params;

        public BaseViewHolder(View itemView) {
            super(itemView);
            tv_params = (TextView) itemView.findViewById(R.id.tv_params);
        }
    }
}
