/*
 * Shows the "all" tab of the consumable order list. It uses the same ListManager2 setup as its
 * sibling tabs, with pull-to-refresh and load-more against "order/order_list", and differs only in
 * its layout, its list view and the type "0". onCreateView sets that type before initList, so the
 * first request already carries it. Responses are parsed into ConsumableBean rows, and a tap opens
 * the matching order detail.
 */
package com.norsavel.print.print.consumable.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseFragment;
import com.norsavel.print.common.utils.ListManager;
import com.norsavel.print.common.utils.ListManager2;
import com.norsavel.print.print.consumable.ConsumableBean;
import com.norsavel.print.print.consumable.ConsumableOrderdetailActivity;
import com.norsavel.print.print.consumable.ConsumableUpBean;
import com.norsavel.print.print.consumable.adapter.ConsumableAllAdapter;

import java.util.List;

//全部
public class ConsumableAllFragment extends BaseFragment {

    private XRecyclerView xrv_consumable_all;
    /**
     * Holds the request parameters; ListManager2 is given this object, so its type must be set
     * before run().
     */
    private ConsumableUpBean consumableUpBean = new ConsumableUpBean();
    private ListManager2<ConsumableBean> listManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consumable_all, null);
        xrv_consumable_all = (XRecyclerView) view.findViewById(R.id.xrv_consumable_all);
        consumableUpBean.setType("0");
        initList();
        return view;
    }

    public void initList() {
        // Built first so that listManager.getAllList() is available for the adapter in the same
        // chain; adapter and manager then share one row list.
        listManager = new ListManager2<>(((AppCompatActivity) getActivity()));
        listManager.setRecyclerView(xrv_consumable_all)
                .setLayoutManagerType(1)
                .setParamsObject(consumableUpBean)
                .setAdapter(new ConsumableAllAdapter(getActivity(), listManager.getAllList()))
                .setUrl("order/order_list")
                .isLoadMore(true)
                .isPullRefresh(true)
                .setOnReceiveHttpData(new ListManager2.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String data) {
                        // parseArray turns the response into ConsumableBean objects, and the
                        // ListManager helper turns them back into the JSONArray this callback must
                        // return.
                        List<ConsumableBean> consumableBeans = JSONObject.parseArray(data, ConsumableBean.class);
                        return ListManager.getJSONArrayFromList(consumableBeans);
                    }
                })
                .setOnItemClickListener(new ListManager2.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        // position indexes the manager's own list, which is also the adapter's
                        // list, so the id is taken from the row that was tapped.
                        ConsumableOrderdetailActivity.start(getActivity(), listManager.getAllList().get(position).getId());
                    }

                    @Override
                    public void OnItemLongClick(int position) {

                    }
                })
                .run();
    }

    public void refresh() {
        // Works only once initList has assigned listManager in onCreateView; before that the field
        // is null.
        listManager.refresh();

    }
}
