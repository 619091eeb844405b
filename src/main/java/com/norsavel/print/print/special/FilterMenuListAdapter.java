/*
 * Lists brand names as filter menu entries. Each row is inflated from item_list_menu_market, its
 * content text and container views are cached in BaseViewHolder, and showViewHolder writes the
 * BrandListBean name at the bound position into the text view. Row clicks and long clicks go to
 * the adapter itself, and an OnButtonClickListenr can be kept through its setter.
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
import java.util.List;

public class FilterMenuListAdapter extends BaseAdapter<ShopListBean.BrandListBean> {

    public FilterMenuListAdapter(Context mContext, List<ShopListBean.BrandListBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder mHolder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder returns this holder type for every
        // viewType.
        FilterMenuListAdapter.BaseViewHolder holder = (FilterMenuListAdapter.BaseViewHolder) mHolder;
        ShopListBean.BrandListBean brandListBean = mList.get(position);
        String name = brandListBean.getName();
        holder.tv_content.setText(name);

    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the row's layout parameters
        // while leaving attachment to the RecyclerView.
        View view = mLayoutInflater.inflate(R.layout.item_list_menu_market, parent, false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new FilterMenuListAdapter.BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {

        private TextView tv_content;
        private RelativeLayout rl_content;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Holds the callback passed to the setter; it stays null until the setter is called.
     */
    private FilterMenuListAdapter.OnButtonClickListenr onButtonClickListenr;

    public void setOnButtonClickListenr(FilterMenuListAdapter.OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int pos);
    }
}
