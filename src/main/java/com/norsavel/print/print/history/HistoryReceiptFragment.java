/*
 * Shows a paged list of past orders of history type "5", loaded from "order/his_order" into an
 * XRecyclerView. From each row the user can open the order's detail, cancel the order after a
 * confirm dialog, or pay, which fetches the print detail and opens PayActivity. onCreateView sets
 * things up in a fixed order: it finds the list, resets the page and adapter, wires
 * pull-to-refresh and load-more, requests page 1, then registers on the default EventBus. All
 * loads share one page counter and one list of rows, and the adapter is built once, on the first
 * successful load, around that same list.
 */
package com.norsavel.print.print.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

public class HistoryReceiptFragment extends BaseFragment {
    /**
     * Next page to request. It starts at 1, goes up on load-more, and steps back when a load
     * fails, so the same page is asked for again.
     */
    private int page = 1;
    private View view;
    private XRecyclerView xrv_history_obligation;
    /**
     * Set when the view is created. The first response whose code is not 1 clears it and shows no
     * toast; later refusals show the server's message.
     */
    private boolean isOnCreateView;
    /**
     * Rows of every loaded page, in order. The adapter holds this same list object, so it is
     * cleared and filled in place while the view lives.
     */
    private List<HistoryPrintBean.DataBean> historyPrintBeanData;
    private Context context;
    /**
     * Null until the first successful load. The event handlers use that null to choose between a
     * list refresh and a direct request.
     */
    private HistoryAllAdapter historyAllAdapter;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_obligation, null);
        isOnCreateView = true;
        initView();
        initData();
        initRV();
        requestHistoryData();
        // Registration follows the first request; onDestroyView unregisters, so events reach this
        // fragment only while its view exists.
        EventBus.getDefault().register(this);
        return view;
    }


    private void initView() {
        xrv_history_obligation = (XRecyclerView) view.findViewById(R.id.xrv_history_obligation);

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
        xrv_history_obligation.setLayoutManager(new LinearLayoutManager(getActivity()));

        xrv_history_obligation.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 with an empty list, and the adapter, if one
                // exists, shows the empty list at once while the request runs.
                page = 1;
                historyPrintBeanData.clear();
                if (historyAllAdapter != null) {
                    historyAllAdapter.notifyDataSetChanged();
                }
                requestHistoryData();
            }

            @Override
            public void onLoadMore() {
                // If the load fails, page steps back. For example, page is 2, load-more asks for 3
                // and it fails, page returns to 2, and the next load-more asks for 3 again.
                page++;
                requestHistoryData();
            }
        });
    }

    private void requestHistoryData() {
        final int requestPage = page; // a first page replaces the rows (two loads may overlap)
        // The token is read again before each request, so a token saved after the view was created
        // is still used.
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/his_order").
                setParams("token", token).
                setParams("page", String.valueOf(page)).
                setParams("type", "5").
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // 加载失败的页下次重新请求
                if (page > 1) page--;
                // Both indicators are stopped because this callback cannot tell whether a refresh
                // or a load-more started the request.
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                HistoryPrintBean historyPrintBean = JSONObject.parseObject(data, HistoryPrintBean.class);
                if (historyPrintBean != null) {
                    if (historyPrintBean.getCode() == 1) {
                        List<HistoryPrintBean.DataBean> currentHistoryPrintBeanData = historyPrintBean.getData();
                        // A code of 1 with no data list changes nothing and leaves page as it is.
                        if (currentHistoryPrintBeanData != null) {
                            // Only a page-1 answer clears; later pages append. If a refresh runs
                            // while page 2 is still loading, a late page-2 answer may append
                            // first, and this clear then drops those rows before page 1 is added.
                            if (requestPage == 1) historyPrintBeanData.clear();
                            historyPrintBeanData.addAll(currentHistoryPrintBeanData);
                            refreshRV(historyPrintBeanData);
                        }
                    } else {
                        // A refused page is asked for again next time. Only the first refusal
                        // after the view was made stays silent.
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
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                if (page > 1) page--;
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void refreshRV(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        // The first successful load builds and attaches the adapter; each later load hands the
        // shared list to it again.
        if (historyAllAdapter == null) {
            updateAllHistoryView(historyPrintBeanData);
        } else {
            historyAllAdapter.setData(historyPrintBeanData);
        }
    }

    private void updateAllHistoryView(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        historyAllAdapter = new HistoryAllAdapter(getActivity(), historyPrintBeanData);
        xrv_history_obligation.setAdapter(historyAllAdapter);
        historyAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The position indexes the same list the adapter was built with, which is the
                // fragment's row list.
                String id = historyPrintBeanData.get(position).getId();
                HistoryOrderdetailActivity.start(getActivity(), id);
            }
        });
        historyAllAdapter.setOnCancelOrderClickListener(new HistoryAllAdapter.OnCancelOrderClickListener() {
            @Override
            public void OnOrderCancelClick(final String orderID) {
                // The cancel request is sent only from the dialog's confirm button; the other
                // button just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("确定取消订单吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCancelOrder(orderID);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                alertDialog.show();
            }
        });
        historyAllAdapter.setOnPayOrderClickListener(new HistoryAllAdapter.OnPayOrderClickListener() {
            @Override
            public void OnPayOrderClick(String orderID) {
                // Paying first fetches the order's print detail; PayActivity opens only once that
                // detail arrives.
                requestPrintOrderDetail(orderID);
            }
        });
    }

    /**
     * Cancels through "order/cancel_print_order" with type "1". Only a code of 1 refreshes the
     * list; the network, no-data and server-error callbacks only say that it failed.
     */
    private void requestCancelOrder(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/cancel_print_order").
                setParams("token", token).
                setParams("id", orderID).
                setParams("type", "1").
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    String msg = testBean.getMsg();
                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage( "取消成功");
                        // refresh() runs the onRefresh listener above, which reloads from page 1
                        // so the list matches the server after the cancel.
                        xrv_history_obligation.refresh();
                    } else {
                        ToastUtils.showMessage( "取消失败");
                    }
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("取消失败");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("取消失败");
            }
        });
    }

    /**
     * Opens PayActivity with the fetched detail only when the code is 1 and data is present. Any
     * other code, or missing data, does nothing. A parse failure or a null result shows an error
     * toast.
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
                // Parse errors are caught, so malformed JSON leaves the bean null and reaches the
                // error toast below.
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
                            // PayActivity must read the bundle under "historyPrintIntent" and the
                            // detail inside it under "historyPrintDetailDataBean".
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
     * Each posted EventBusBundle reaches both this method and paySuccess, since both take that
     * type; each filters by its own key.
     */
    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("REFRESH_FRAGMENT_LIST")) {
            if (eventBusBundle.getValues().equals("2")) {
                // Only key "REFRESH_FRAGMENT_LIST" with value "2" refreshes this tab; before the
                // adapter exists it loads again.
                if (xrv_history_obligation != null && historyAllAdapter != null) {
                    xrv_history_obligation.refresh();
                } else {
                    requestHistoryData();
                }
            }
        }
    }

    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        // Key "1" reloads the list. Before the adapter exists, it requests the current page
        // directly, without resetting the page (a first page replaces the rows).
        if (eventBusBundle.getKey().equals("1")) {
            if (xrv_history_obligation != null && historyAllAdapter != null)
                xrv_history_obligation.refresh();
            else
                requestHistoryData();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onCreateView; a recreated view registers
        // again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
