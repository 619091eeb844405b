/*
 * Shows four fixed sample orders, all with status type 1, in a vertical XRecyclerView, and opens
 * the order detail screen for a tapped row. The entries match the type-1 rows of the all-orders
 * list, so the adapter gives each row the first status label with the cancel and pay buttons.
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

public class ConsumableObligationFragment extends BaseFragment {

    private XRecyclerView xrv_consumable_obligation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_obligation, null);
        // Assigned before initConsumableObligation, which sets the layout manager and adapter on
        // this view.
        xrv_consumable_obligation = (XRecyclerView) view.findViewById(R.id.xrv_consumable_obligation);
        initConsumableObligation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    private void initConsumableObligation() {

        // Final so the listener can read it. Rows appear in list order, so a click position
        // indexes the entry that was shown.
        final List<ConsumableContetAll> list = new ArrayList<>();
        list.add(new ConsumableContetAll(1, "ZX0000111122223333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥0.00", "x20"));
        list.add(new ConsumableContetAll(4, "ZX00001111225333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥10.00", "x1"));
        list.add(new ConsumableContetAll(7, "ZX0000111122333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥12.50", "x23"));
        list.add(new ConsumableContetAll(10, "ZX0000111125843", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥0.20", "x88880"));

        xrv_consumable_obligation.setLayoutManager(new LinearLayoutManager(getActivity()));
        ConsumableAllAdapter consumableAllAdapter = new ConsumableAllAdapter(getActivity(), list);
        xrv_consumable_obligation.setAdapter(consumableAllAdapter);
        consumableAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The ids here are not consecutive: position 2 reads id 7 and opens the detail
                // screen with "7".
                String id = Integer.toString(list.get(position).getId());
                ConsumableOrderdetailActivity.start(getActivity(), id);
            }
        });
    }

}
