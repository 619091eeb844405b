/*
 * Binds each history record to a row that shows its order message, creation time and amount, using
 * the row views held by BaseViewHolder. The activity creates it with the first list and can later
 * swap in new lists through setData.
 */
package com.norsavel.print.print.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseRecyclerViewHolder;

import java.text.ParseException;
import java.util.List;

public class RecordAdapter extends BaseAdapter<RecordBean.DataBean> {

    private OnButtonClickListenr onButtonClickListenr;

    public RecordAdapter(Context mContext, List<RecordBean.DataBean> mList) {
        super(mContext, mList);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) throws ParseException {
        // The cast holds because createRecyclerViewHolder only returns this adapter's
        // BaseViewHolder.
        BaseViewHolder mHolder = (BaseViewHolder) holder;
        RecordBean.DataBean dataBean = mList.get(position);
        String create_time = dataBean.getCreate_time();
        String order_message = dataBean.getOrder_message();
        String money = dataBean.getMoney();
        mHolder.tv_time_record.setText(create_time);
        // Amounts are shown as spending, so a money value of "12.50" becomes "-¥12.50".
        mHolder.tv_money_record.setText("-¥".concat(money));
        // A null order message is shown as a blank name.
        if (order_message == null) {
            order_message="";
        }
        mHolder.tv_name_record.setText(order_message);
    }

    @Override
    protected BaseRecyclerViewHolder createRecyclerViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_record, parent, false);
        // The adapter itself receives taps and long presses on every row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new RecordAdapter.BaseViewHolder(view);
    }

    public class BaseViewHolder extends BaseRecyclerViewHolder {
        private TextView tv_name_record;
        private TextView tv_type_record;
        private TextView tv_time_record;
        private TextView tv_money_record;

        public BaseViewHolder(View itemView) {
            super(itemView);

            tv_name_record = (TextView) itemView.findViewById(R.id.tv_name_record);
            tv_type_record = (TextView) itemView.findViewById(R.id.tv_type_record);
            tv_time_record = (TextView) itemView.findViewById(R.id.tv_time_record);
            tv_money_record = (TextView) itemView.findViewById(R.id.tv_money_record);

        }
    }

    public void setData(List<RecordBean.DataBean> recordBeanData) {
        // Replaces the list reference instead of copying it, then redraws all rows.
        this.mList = recordBeanData;
        notifyDataSetChanged();
    }

    public void setOnButtonClickListenr(OnButtonClickListenr onButtonClickListenr) {
        this.onButtonClickListenr = onButtonClickListenr;
    }

    public interface OnButtonClickListenr {
        void OnButtonClick(int position);
    }
}
