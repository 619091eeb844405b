/*
 * Shows a paged list of past orders of history type "2", loaded from "order/his_order" into an
 * XRecyclerView. From each row the user can open the order's detail, pay by fetching the print
 * detail and opening PayActivity, or confirm receipt. onCreateView finds the list, resets the page
 * and adapter, wires pull-to-refresh and load-more, requests page 1, then registers on the default
 * EventBus. All loads share one page counter and one row list, and the adapter is built once
 * around that list. A confirmed receipt reloads this list and posts refresh events for other
 * values of the same key.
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
import com.norsavel.print.print.shop.TestBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HistoryUnfinishedFragment extends BaseFragment {
    /**
     * Next page to request. Load-more raises it, and every failed or refused load lowers it again,
     * but never below 1.
     */
    private int page = 1;
    private View view;
    private XRecyclerView xrv_history_unfinished;
    /**
     * True from view creation until the first response with a code other than 1, which is then
     * shown without a toast.
     */
    private boolean isOnCreateView;
    /**
     * Rows of all loaded pages. The adapter keeps this same object, so it is cleared and refilled
     * in place rather than swapped.
     */
    private List<HistoryPrintBean.DataBean> historyPrintBeanData;
    private Context context;
    /**
     * Stays null until the first successful load; the event handler checks it to decide between
     * refresh() and a direct request.
     */
    private HistoryAllAdapter historyAllAdapter;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_unfinished, null);
        isOnCreateView = true;
        initView();
        initData();
        initRV();
        requestHistoryData();
        // Registered only after the first request is sent; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        return view;
    }


    private void initView() {
        xrv_history_unfinished = (XRecyclerView) view.findViewById(R.id.xrv_history_unfinished);

    }


    private void initData() {
        token = AppSetting.getString("USER_TOKEN");
        context = getActivity();
        historyPrintBeanData = new ArrayList<>();
        // A new view starts its new list from page 1, with an adapter made for it.
        page = 1;
        historyAllAdapter = null;
    }

    private void initRV() {
        xrv_history_unfinished.setLayoutManager(new LinearLayoutManager(getActivity()));

        xrv_history_unfinished.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the request returns, and the adapter is told at once
                // if it exists.
                page = 1;
                historyPrintBeanData.clear();
                if (historyAllAdapter != null) {
                    historyAllAdapter.notifyDataSetChanged();
                }
                requestHistoryData();
            }

            @Override
            public void onLoadMore() {
                // If this page fails, page steps back. For example, page is 1, load-more asks for
                // 2 and it fails, page returns to 1, and the next load-more asks for 2 again.
                page++;
                requestHistoryData();
            }
        });
    }

    private void requestHistoryData() {
        final int requestPage = page; // a first page replaces the rows (two loads may overlap)
        // The token is read again before each request, so a token stored later is picked up.
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/his_order").
                setParams("token", token).
                setParams("page", String.valueOf(page)).
                setParams("type", "2").
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // 加载失败的页下次重新请求
                if (page > 1) page--;
                // Both indicators stop here, whichever of refresh or load-more started the
                // request.
                xrv_history_unfinished.loadMoreComplete();
                xrv_history_unfinished.refreshComplete();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                xrv_history_unfinished.loadMoreComplete();
                xrv_history_unfinished.refreshComplete();
                HistoryPrintBean historyPrintBean = JSONObject.parseObject(data, HistoryPrintBean.class);
                if (historyPrintBean != null) {
                    if (historyPrintBean.getCode() == 1) {
                        List<HistoryPrintBean.DataBean> currentHistoryPrintBeanData = historyPrintBean.getData();
                        // A code of 1 with a missing data list leaves both the rows and page as
                        // they are.
                        if (currentHistoryPrintBeanData != null) {
                            // Only an answer for page 1 replaces the rows; a late answer for
                            // another page appends to what is there.
                            if (requestPage == 1) historyPrintBeanData.clear();
                            historyPrintBeanData.addAll(currentHistoryPrintBeanData);
                            refreshRV(historyPrintBeanData);
                        }
                    } else {
                        // The refused page is requested again on the next load-more. The first
                        // refusal after view creation shows no message.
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
                xrv_history_unfinished.loadMoreComplete();
                xrv_history_unfinished.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                if (page > 1) page--;
                xrv_history_unfinished.loadMoreComplete();
                xrv_history_unfinished.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void refreshRV(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        // The adapter is created on the first successful load and updated with the same list
        // afterwards.
        if (historyAllAdapter == null) {
            updateAllHistoryView(historyPrintBeanData);
        } else {
            historyAllAdapter.setData(historyPrintBeanData);
        }
    }

    private void updateAllHistoryView(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        historyAllAdapter = new HistoryAllAdapter(getActivity(), historyPrintBeanData);
        xrv_history_unfinished.setAdapter(historyAllAdapter);
        historyAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The position is looked up in the list the adapter shows.
                String id = historyPrintBeanData.get(position).getId();
                HistoryOrderdetailActivity.start(getActivity(), id);
            }
        });
        historyAllAdapter.setOnPayOrderClickListener(new HistoryAllAdapter.OnPayOrderClickListener() {
            @Override
            public void OnPayOrderClick(String orderID) {
                requestPrintOrderDetail(orderID);
            }
        });
        historyAllAdapter.setOnConfirmGetGoodsClickListener(new HistoryAllAdapter.OnConfirmGetGoodsClickListener() {
            @Override
            public void OnConfirmGetGoodsClick(String orderID) {
                requestConfirmGetGoods(orderID);
            }
        });
    }

    /**
     * Opens PayActivity with the order's print detail when the code is 1 and data is present. A
     * parse failure or null bean shows an error toast, and other codes do nothing.
     */
    private void requestPrintOrderDetail(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/print_order_detail").
                setParams("token", token).
                setParams("id", orderID).
                build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                PrintOrderDetailBean printOrderDetailBean = null;
                // The try catches bad JSON, so it ends in the error toast instead of an exception.
                try {
                    printOrderDetailBean = JSONObject.parseObject(data, PrintOrderDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (printOrderDetailBean == null) {
                    ToastUtils.showMessage("数据发生错误");
                } else {
                    int code = printOrderDetailBean.getCode();
                    if (code == 1) {
                        PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData = printOrderDetailBean.getData();
                        if (mPrintOrderDetailBeanData != null) {
                            Intent intent = new Intent(context, PayActivity.class);
                            // The receiver reads the bundle under "historyPrintIntent" and the
                            // detail under "historyPrintDetailDataBean".
                            Bundle bundle = new Bundle();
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
     * Confirms receipt through "order/cancel_print_order" with type "3", the endpoint the cancel
     * action uses with type "1". A code of 1 reloads this list and posts refresh events; other
     * codes and failures only show a toast.
     */
    private void requestConfirmGetGoods(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/cancel_print_order").
                setParams("token", token).
                setParams("id", orderID).
                setParams("type", "3").
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage( "无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    String msg = testBean.getMsg();
                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage( "确认成功");
                        xrv_history_unfinished.refresh();
                        // Subscribers that filter this key on "0" or "4" reload. This fragment
                        // answers only "3", so these posts do not reload it again.
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "0"));
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "4"));
                    } else {
                        ToastUtils.showMessage( "确认失败");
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
     * The only subscriber method here, so every posted EventBusBundle arrives and is filtered by
     * key and value.
     */
    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("REFRESH_FRAGMENT_LIST")) {
            // Only key "REFRESH_FRAGMENT_LIST" with value "3" applies to this tab. Before the
            // adapter exists, it requests the current page (a first page replaces the rows).
            if (eventBusBundle.getValues().equals("3")) {
                if (xrv_history_unfinished != null && historyAllAdapter != null)
                    xrv_history_unfinished.refresh();
                else
                    requestHistoryData();
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Unregistering mirrors the registration in onCreateView, so no events arrive while there
        // is no view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
