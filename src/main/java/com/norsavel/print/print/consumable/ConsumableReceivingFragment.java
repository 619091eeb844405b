/*
 * Fills an XRecyclerView with three order entries built in code and opens the order-detail screen
 * for whichever entry is tapped. A tap converts the entry's integer id to a string and passes it
 * to ConsumableOrderdetailActivity.start, which uses it to request that order's details.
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

public class ConsumableReceivingFragment extends BaseFragment {


    private XRecyclerView xrv_consumable_receiving;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the inflated root's layout parameters are not applied from the XML.
        View view = inflater.inflate(R.layout.fragment_consumable_receiving, null);
        xrv_consumable_receiving = (XRecyclerView) view.findViewById(R.id.xrv_consumable_receiving);
        initConsumableReceiving();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    private void initConsumableReceiving() {
        // Declared final so the click listener below can read it; it is the same list the adapter
        // displays.
        final List<ConsumableContetAll> list = new ArrayList<>();
        list.add(new ConsumableContetAll(2,"ZX00001654145333",2,123,"商品名称商品名称商品名称","粉红色","¥100.00","x20"));
        list.add(new ConsumableContetAll(5,"ZX0000111287572653333",2,123,"商品名称商品名称商品名称","粉红色","¥0.50","x100"));
        list.add(new ConsumableContetAll(8,"ZX00001111874823333",2,123,"商品名称商品名称商品名称","粉红色","¥20.30","x25"));
        xrv_consumable_receiving.setLayoutManager(new LinearLayoutManager(getActivity()));
        ConsumableAllAdapter consumableAllAdapter = new ConsumableAllAdapter(getActivity(),list);
        xrv_consumable_receiving.setAdapter(consumableAllAdapter);
        consumableAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The position from the click indexes into list. The id is turned into a String
                // because start takes the id as a String extra.
                String id = Integer.toString(list.get(position).getId());
                ConsumableOrderdetailActivity.start(getActivity() ,id);
            }
        });

    }

}
