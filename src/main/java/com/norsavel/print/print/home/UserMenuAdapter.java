/*
 * Binds a list of MenuBean entries into menu rows, each showing an icon and a title, for a
 * RecyclerView built on BaseAdapter. createRecyclerViewHolder inflates item_menu and hooks the
 * row's click and long-click listeners to the adapter itself. showViewHolder then fills the reused
 * holder from mList for each position, and it decides per row whether the v_view is visible. The
 * holder looks up its views once per inflated row, so binding does no view searching.
 */
package com.norsavel.print.print.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

/**
 * 菜单列表
 */
public class UserMenuAdapter extends BaseAdapter<MenuBean> {
    public UserMenuAdapter(Context mContext, List<MenuBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only ever returns this adapter's
        // BaseViewHolder.
        final BaseViewHolder mHolder = (BaseViewHolder) holder;
        MenuBean menuBean = mList.get(position);
        int iconResource = menuBean.getIconResource();
        String title = menuBean.getTitle();
        mHolder.tv_title.setText(title);
        // The v_view is shown only for these two menu titles, matched by exact text. Changing a
        // title string in the menu data drops its v_view without any error. A reused holder hides
        // it first.
        mHolder.v_view.setVisibility(View.GONE);
        // equals is called on title, so a MenuBean whose title is null throws NullPointerException
        // here during binding.
        if (title.equals("商城购物车")) {
            mHolder.v_view.setVisibility(View.VISIBLE);
        }
        if (title.equals("交易记录")) {
            mHolder.v_view.setVisibility(View.VISIBLE);
        }
        // iconResource is passed as a drawable resource id, so a MenuBean must carry a valid
        // resource id or setImageResource has nothing to show.
        mHolder.iv_icon.setImageResource(iconResource);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_menu, parent, false);
        // Passing this means the adapter itself receives the row's click and long-click events, so
        // BaseAdapter must implement both listener interfaces.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private View v_view;
        public BaseViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            v_view = itemView.findViewById(R.id.v_view);
        }
    }

    private OnButtonClickListenr onButtonClickListenr;

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }

}
