/*
 * Lists plain strings as filter menu entries using the same item_list_menu_market row as the brand
 * and category menus. Unlike those adapters, it fills the row in an onBindViewHolder override,
 * leaving showViewHolder empty, and setData swaps in a new list and redraws.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FilterMenuListAdapter3 extends BaseAdapter<String> {
    public FilterMenuListAdapter3(Context mContext, List<String> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder mHolder, int position) throws ParseException {

    }


    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_list_menu_market, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new FilterMenuListAdapter3.BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        // The text is set before calling super, so the base class's own binding runs with the
        // label already in place.
        FilterMenuListAdapter3.BaseViewHolder holder = (FilterMenuListAdapter3.BaseViewHolder) viewHolder;
        holder.tvContent.setText(mList.get(position));

        super.onBindViewHolder(viewHolder, position);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        RelativeLayout rlContent;
        TextView tvContent;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * The adapter keeps the caller's list itself, so later edits to it show only after another
     * notify call; notifyDataSetChanged rebinds every visible row.
     */
    public void setData(ArrayList<String> types) {
        this.mList = types;
        notifyDataSetChanged();
    }


}
