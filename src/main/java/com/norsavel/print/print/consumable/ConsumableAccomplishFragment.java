/*
 * Shows three fixed sample orders, all with status type 3, in a vertical XRecyclerView, and opens
 * the order detail screen for a tapped row. onCreateView inflates the layout, keeps the list view,
 * then builds the list and the adapter. A row tap turns the row's position back into its order id
 * and passes that id on as a string.
 */
package com.norsavel.print.print.consumable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsumableAccomplishFragment extends BaseFragment {

    private XRecyclerView xrv_consumable_accomplish;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_accomplish, null);
        // The view must be assigned before initConsumableAccomplish runs, because that method sets
        // the layout manager and adapter on it.
        xrv_consumable_accomplish = (XRecyclerView) view.findViewById(R.id.xrv_consumable_accomplish);
        initConsumableAccomplish();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initConsumableAccomplish() {

        // Final so the click listener below can read it. The same list goes to the adapter, so a
        // click position indexes the row that was shown. All three entries have type 3, so the
        // adapter shows the third status label and the delete button on every row.
        final List<ConsumableContetAll> list = new ArrayList<>();
        list.add(new ConsumableContetAll(3, "ZX000011137687233", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥20.00", "x30"));
        list.add(new ConsumableContetAll(6, "ZX000011333", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥1.20", "x2"));
        list.add(new ConsumableContetAll(9, "ZX000011135453333", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥15.23", "x68764"));

        xrv_consumable_accomplish.setLayoutManager(new LinearLayoutManager(getActivity()));
        ConsumableAllAdapter consumableAllAdapter = new ConsumableAllAdapter(getActivity(), list);
        xrv_consumable_accomplish.setAdapter(consumableAllAdapter);
        consumableAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The position is used directly as an index into list: tapping the second row
                // gives position 1, reads id 6 and passes "6".
                String id = Integer.toString(list.get(position).getId());
                ConsumableOrderdetailActivity.start(getActivity(), id);
            }
        });
    }


}
