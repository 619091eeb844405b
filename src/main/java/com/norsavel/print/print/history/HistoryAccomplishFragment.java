/*
 * Shows a paged list of history print orders fetched from "order/his_order" with type "3", loading
 * more pages as the user scrolls and restarting at page 1 on pull-to-refresh. onCreateView runs
 * initView, initData, initRV and the first request in that order, then registers with EventBus;
 * onDestroyView undoes the registration. Rows build up in historyPrintBeanData, which the adapter
 * made on the first successful response keeps showing. A row's pay action fetches the order detail
 * and opens PayActivity with it, and a REFRESH_FRAGMENT_LIST event with value "4" reloads the
 * list.
 */
package com.norsavel.print.print.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.base.BaseFragment;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.print.order.PayActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccomplishFragment extends BaseFragment {


    private View view;
    private XRecyclerView xrv_history_accomplish;
    /**
     * True from view creation until the first response with a code other than 1, which is passed
     * over without a toast; later non-1 responses show the server message.
     */
    private boolean isOnCreateView;
    private List<HistoryPrintBean.DataBean> historyPrintBeanData;
    private HistoryAllAdapter historyAllAdapter;
    private String token;
    private Context context;
    /**
     * Page sent with the next request. Each failure path steps it back by one unless it is 1, so a
     * failed load-more asks for the same page again: page 3 fails, page returns to 2, and the next
     * onLoadMore requests 3 again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_accomplish, null);
        isOnCreateView = true;
        initView();
        initData();
        initRV();
        requestHistoryData();
        //注册事件
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        xrv_history_accomplish = (XRecyclerView) view.findViewById(R.id.xrv_history_accomplish);
    }

    private void initData() {
        token = AppSetting.getString("USER_TOKEN");
        context = getActivity();
        historyPrintBeanData = new ArrayList<>();
        // A new view starts its new list from page 1, with an adapter made for it.
        page = 1;
        // refreshRV decides by this null check whether to build and attach an adapter, so an
        // adapter left over from an earlier view would leave the new XRecyclerView with none.
        historyAllAdapter = null;
    }

    private void initRV() {
        //初始化列表
        xrv_history_accomplish.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv_history_accomplish.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Rows are cleared and the adapter told at once, so old rows are not shown while
                // page 1 loads.
                historyPrintBeanData.clear();
                if (historyAllAdapter != null) {
                    historyAllAdapter.notifyDataSetChanged();
                }
                requestHistoryData();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request is sent; the failure callbacks lower it again.
                page++;
                requestHistoryData();
            }
        });

    }

    private void requestHistoryData() {
        final int requestPage = page; // a first page replaces the rows (two loads may overlap)
        // Read again on each call, so the token current at request time is sent.
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/his_order")
                .setParams("token", token)
                .setParams("page", String.valueOf(page))
                .setParams("type", "3")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // 加载失败的页下次重新请求
                if (page > 1) page--;
                // Both completions are called because the callback cannot tell whether a refresh
                // or a load-more started this request.
                xrv_history_accomplish.loadMoreComplete();
                xrv_history_accomplish.refreshComplete();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                xrv_history_accomplish.loadMoreComplete();
                xrv_history_accomplish.refreshComplete();
                HistoryPrintBean historyPrintBean = JSONObject.parseObject(data, HistoryPrintBean.class);
                if (historyPrintBean != null) {
                    if (historyPrintBean.getCode() == 1) {
                        List<HistoryPrintBean.DataBean> currentHistoryPrintBeanData = historyPrintBean.getData();
                        if (currentHistoryPrintBeanData != null) {
                            if (requestPage == 1) historyPrintBeanData.clear();
                            historyPrintBeanData.addAll(currentHistoryPrintBeanData);
                            refreshRV(historyPrintBeanData);
                        }
                    } else {
                        // Undoes the page step for a rejected response, just as the network and
                        // server failure paths do.
                        if (page > 1) page--;
                        if (isOnCreateView) {
                            isOnCreateView = false;
                        } else {
                            ToastUtils.showMessage(historyPrintBean.getMsg());
                        }
                    }

                }
            }

            @Override
            public void onNoData() {
                if (page > 1) page--;
                xrv_history_accomplish.loadMoreComplete();
                xrv_history_accomplish.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                if (page > 1) page--;
                xrv_history_accomplish.loadMoreComplete();
                xrv_history_accomplish.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void refreshRV(List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        // The adapter is built once, on the first successful load, over the same list the fragment
        // keeps filling; later loads only pass that list to setData.
        if (historyAllAdapter == null) {
            //全部
            updateAllHistoryView(historyPrintBeanData);
        } else {
            historyAllAdapter.setData(historyPrintBeanData);
        }
    }

    /**
     * 设置全部的适配器
     */
    private void updateAllHistoryView(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        historyAllAdapter = new HistoryAllAdapter(getActivity(), historyPrintBeanData);
        xrv_history_accomplish.setAdapter(historyAllAdapter);
        historyAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The list given here is the fragment's historyPrintBeanData, so positions stay in
                // step as pages are appended.
                String id = historyPrintBeanData.get(position).getId();
                HistoryOrderdetailActivity.start(getActivity(), id);
            }
        });
        historyAllAdapter.setOnPayOrderClickListener(new HistoryAllAdapter.OnPayOrderClickListener() {
            @Override
            public void OnPayOrderClick(String orderID) {
                // The pay button on a row leads to a detail request, and PayActivity receives that
                // detail rather than the list row.
                requestPrintOrderDetail(orderID);
            }
        });

    }

    private void requestPrintOrderDetail(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/print_order_detail")
                .setParams("token", token).setParams("id", orderID).build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                PrintOrderDetailBean printOrderDetailBean = null;
                // Parsing is guarded, so a malformed body ends in the data error toast instead of
                // an exception.
                try {
                    printOrderDetailBean = JSONObject.parseObject(data, PrintOrderDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (printOrderDetailBean == null) {
                    ToastUtils.showMessage("数据发生错误");
                } else {
                    // Only code 1 with non-null data opens PayActivity; any other code shows
                    // nothing.
                    if (printOrderDetailBean.getCode() == 1) {
                        PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData = printOrderDetailBean.getData();
                        if (mPrintOrderDetailBeanData != null) {
                            Intent intent = new Intent(context, PayActivity.class);
                            Bundle bundle = new Bundle();
                            // PayActivity has to read the bundle under "historyPrintIntent" and
                            // the bean under "historyPrintDetailDataBean"; putSerializable
                            // requires DataBean to be Serializable.
                            bundle.putSerializable("historyPrintDetailDataBean", mPrintOrderDetailBeanData);
                            intent.putExtra("historyPrintIntent", bundle);
                            context.startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    /**
     * 刷新当前Fragment列表
     * @param eventBusBundle
     */
    ///已完成界面刷新
    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        // EventBus delivers every EventBusBundle here. Only REFRESH_FRAGMENT_LIST with "4", which
        // HistoryActivity posts when its fifth tab is clicked, is handled.
        if (eventBusBundle.getKey().equals(HistoryActivity.REFRESH_FRAGMENT_LIST) && eventBusBundle.getValues().equals("4")) {
            // Once an adapter exists, the list view's own refresh is used, so the loading listener
            // resets page and rows. Before that, a plain request goes out with the current page.
            if (xrv_history_accomplish != null && historyAllAdapter != null) {
                xrv_history_accomplish.refresh();
            } else {
                requestHistoryData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        //反注册事件
        EventBus.getDefault().unregister(this);
        // Unregistering here pairs with the register in onCreateView, so events reach the fragment
        // only while it has a view.
        super.onDestroyView();
    }
}
