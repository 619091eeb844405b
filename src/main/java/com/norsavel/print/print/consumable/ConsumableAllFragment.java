/*
 * Shows ten fixed sample orders in a vertical XRecyclerView and opens the order detail screen for
 * a tapped row. It uses the same adapter, build order and click handling as the accomplished and
 * obligation fragments; only its list differs.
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

public class ConsumableAllFragment extends BaseFragment {

    private XRecyclerView xrv_consumable_all;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_all, null);

        // Must be set before initConsumableAll, which configures this view.
        xrv_consumable_all = (XRecyclerView) view.findViewById(R.id.xrv_consumable_all);
        initConsumableAll();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initConsumableAll() {


        // The types cycle 1, 2, 3 across the entries, so all three row layouts appear. The
        // obligation tab's list is the type-1 subset (ids 1, 4, 7, 10) and the accomplished tab's
        // list is the type-3 subset (ids 3, 6, 9). Ids run from 1 to 10 in list order, so a row's
        // id is its position plus one.
        final List<ConsumableContetAll> list = new ArrayList<>();
        list.add(new ConsumableContetAll(1, "ZX0000111122223333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥0.00", "x20"));
        list.add(new ConsumableContetAll(2, "ZX00001654145333", 2, 123, "商品名称商品名称商品名称", "粉红色", "¥100.00", "x20"));
        list.add(new ConsumableContetAll(3, "ZX000011137687233", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥20.00", "x30"));
        list.add(new ConsumableContetAll(4, "ZX00001111225333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥10.00", "x1"));
        list.add(new ConsumableContetAll(5, "ZX0000111287572653333", 2, 123, "商品名称商品名称商品名称", "粉红色", "¥0.50", "x100"));
        list.add(new ConsumableContetAll(6, "ZX000011333", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥1.20", "x2"));
        list.add(new ConsumableContetAll(7, "ZX0000111122333", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥12.50", "x23"));
        list.add(new ConsumableContetAll(8, "ZX00001111874823333", 2, 123, "商品名称商品名称商品名称", "粉红色", "¥20.30", "x25"));
        list.add(new ConsumableContetAll(9, "ZX000011135453333", 3, 123, "商品名称商品名称商品名称", "粉红色", "¥15.23", "x68764"));
        list.add(new ConsumableContetAll(10, "ZX0000111125843", 1, 123, "商品名称商品名称商品名称", "粉红色", "¥0.20", "x88880"));

        xrv_consumable_all.setLayoutManager(new LinearLayoutManager(getActivity()));
        ConsumableAllAdapter consumableAllAdapter = new ConsumableAllAdapter(getActivity(), list);
        xrv_consumable_all.setAdapter(consumableAllAdapter);
        consumableAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Example: tapping the fourth row gives position 3, reads id 4 and starts the
                // detail screen with "4".
                String id = Integer.toString(list.get(position).getId());
                ConsumableOrderdetailActivity.start(getActivity(), id);
            }
        });
    }


}
