/*
 * Shows a paged, pull-to-refresh list of history orders requested with type "1", and lets the user
 * open, cancel or pay for each row. Each load posts the page counter to order/his_order and
 * appends the rows to one shared list, or replaces them on page 1. The adapter is built on the
 * first successful load and only given the list after that. Cancel and pay clicks go through
 * separate requests: a confirmed cancel reloads the list and posts an event, while pay fetches the
 * order detail and opens PayActivity. EventBus is registered when the view is created and
 * unregistered when it is destroyed, so the two subscribers only run while a view exists.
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

/**
 * 该类在显示历史打印订单待付款界面
 * 部分Bean使用共用
 */

public class HistoryObligationFragment extends BaseFragment {
    /**
     * The list view whose pull-to-refresh and load-more spinners every result callback of
     * requestHistoryData must stop.
     */
    private XRecyclerView xrv_history_obligation;
    /**
     * Stays null until the first load succeeds. refreshRV uses it to choose between building an
     * adapter and calling setData, and both subscribers use it to choose between refresh and a
     * direct request.
     */
    private HistoryAllAdapter historyAllAdapter;

    /**
     * Rows from every page loaded so far. The same list object is given to the adapter, and the
     * item click listener indexes into it, so clearing it empties what the adapter shows.
     */
    private List<HistoryPrintBean.DataBean> historyPrintBeanData;
    private View view;
    private Context context;
    private String token;
    /**
     * True from view creation until the first response whose code is not 1. That first such
     * response is not shown as a toast.
     */
    private boolean isOnCreateView;
    /**
     * A 1-based page counter. Load-more raises it before requesting, and each failure path lowers
     * it again but never below 1. For example, if page 3 fails, the counter goes back to 2, so the
     * next load-more asks for 3 again.
     */
    private int page = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_obligation, null);
        isOnCreateView = true;

        initView();
        initData();
        initRV();
        requestHistoryData();

        // Paired with the unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView() {
        xrv_history_obligation = (XRecyclerView) view.findViewById(R.id.xrv_history_obligation);
    }

    private void initData() {
        // Each request method reads the token again before sending, so a token that changes later
        // is still used.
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
                // A refresh restarts at page 1 and empties the rows at once, so the list stays
                // empty until the first page returns.
                page = 1;
                historyPrintBeanData.clear();
                if (historyAllAdapter != null) {
                    historyAllAdapter.notifyDataSetChanged();
                }

                requestHistoryData();
            }

            @Override
            public void onLoadMore() {
                // The failure callbacks undo this step if the page cannot be loaded.
                page++;

                requestHistoryData();
            }
        });
    }

    private void requestHistoryData() {
        final int requestPage = page; // a first page replaces the rows (two loads may overlap)
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/his_order")
                .setParams("token", token)//用户标识
                .setParams("page", String.valueOf(page))//当前页
                .setParams("type", "1")//订单类型
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // 加载失败的页下次重新请求
                if (page > 1) page--;
                // Both completion calls run because this callback cannot tell whether a refresh or
                // a load-more started the request.
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                ToastUtils.showMessage("\u65e0\u7f51\u7edc\u8fde\u63a5");
            }

            @Override
            public void onSuccess(String data) {
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();

                // If parsing gives null, the rows and the page counter are left as they were.
                HistoryPrintBean historyPrintBean = JSONObject.parseObject(data, HistoryPrintBean.class);
                if (historyPrintBean != null) {
                    if (historyPrintBean.getCode() == 1) {
                        List<HistoryPrintBean.DataBean> currentHistoryPrintBeanData = historyPrintBean.getData();
                        if (currentHistoryPrintBeanData != null) {
                            // This tests the page captured when the request was sent. If a refresh
                            // sent page 1 and a load-more raised the counter to 2 before the
                            // reply, requestPage is still 1, so the rows are replaced.
                            if (requestPage == 1) historyPrintBeanData.clear();
                            historyPrintBeanData.addAll(currentHistoryPrintBeanData);
                        } else {
                            // A null data list ends here without calling refreshRV, so the list
                            // keeps showing its old rows.
                            return;
                        }
                        // Passes the whole accumulated list, not just the page that just arrived.
                        refreshRV(historyPrintBeanData);
                    } else {
                        // On a code other than 1 the counter is rolled back. Only responses after
                        // the first one show the server's message.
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
                ToastUtils.showMessage("\u670d\u52a1\u5668\u6b63\u5728\u4f11\u606f");
            }

            @Override
            public void onServerError() {
                if (page > 1) page--;
                xrv_history_obligation.loadMoreComplete();
                xrv_history_obligation.refreshComplete();
                ToastUtils.showMessage("\u670d\u52a1\u5668\u6b63\u5728\u4f11\u606f");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Nothing is released here; the EventBus cleanup happens in onDestroyView.
        super.onDestroy();
    }

    private void refreshRV(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        // The first success builds the adapter and its listeners; later successes only hand the
        // list to setData.
        if (historyAllAdapter == null) {
            updateAllHistoryView(historyPrintBeanData);
        } else {
            historyAllAdapter.setData(historyPrintBeanData);
        }
    }

    private void updateAllHistoryView(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        // The adapter and the click listeners below hold the same list object that the fragment
        // keeps filling.
        historyAllAdapter = new HistoryAllAdapter(getActivity(), historyPrintBeanData);
        xrv_history_obligation.setAdapter(historyAllAdapter);
        historyAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Reads the id by row position from the shared list, then opens the detail screen.
                String id = historyPrintBeanData.get(position).getId();
                HistoryOrderdetailActivity.start(getActivity(), id);

            }
        });
        historyAllAdapter.setOnCancelOrderClickListener(new HistoryAllAdapter.OnCancelOrderClickListener() {
            @Override
            public void OnOrderCancelClick(final String orderID) {
                // Built with the activity stored in initData.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage("\u786e\u5b9a\u53d6\u6d88\u8ba2\u5355\u5417?")
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel request is sent only from the positive button; the
                                // negative button just closes the dialog.
                                requestCancelOrder(orderID);
                            }
                        })
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });
        historyAllAdapter.setOnPayOrderClickListener(new HistoryAllAdapter.OnPayOrderClickListener() {
            @Override
            public void OnPayOrderClick(String orderID) {
                // A pay click first fetches the order detail, and the payment screen opens only
                // from that response.
                requestPrintOrderDetail(orderID);

            }
        });
    }

    /**
     * Sends the order id with type "1", the same type used when the list is loaded.
     */
    private void requestCancelOrder(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/cancel_print_order")
                .setParams("token", token)
                .setParams("id", orderID)
                .setParams("type", "1")
                .build();

        // Network, no-data and server failures of a cancel are told with a toast.
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("\u65e0\u7f51\u7edc\u8fde\u63a5");
            }

            @Override
            public void onSuccess(String data) {
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    String msg = testBean.getMsg();
                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage("\u53d6\u6d88\u6210\u529f");
                        // Asks the list to refresh, so the cancelled order's row is reloaded from
                        // the server.
                        xrv_history_obligation.refresh();
                        // Posts value "0". refreshHead reacts only to value "1", so this post does
                        // not make this fragment load a second time.
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "0"));
                    } else {
                        ToastUtils.showMessage("\u53d6\u6d88\u5931\u8d25");
                    }
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("\u53d6\u6d88\u5931\u8d25");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("\u53d6\u6d88\u5931\u8d25");
            }
        });
    }

    private void requestPrintOrderDetail(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/print_order_detail")
                .setParams("token", token)//用户标识
                .setParams("id", orderID)//订单id
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("\u65e0\u7f51\u7edc\u8fde\u63a5");
            }

            @Override
            public void onSuccess(String data) {
                PrintOrderDetailBean printOrderDetailBean = null;
                try {
                    // A parse exception is caught, leaving the bean null, so the user sees the
                    // same toast as for a null result.
                    printOrderDetailBean = JSONObject.parseObject(data, PrintOrderDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (printOrderDetailBean == null) {
                    ToastUtils.showMessage("\u6570\u636e\u53d1\u751f\u9519\u8bef");
                    return;
                }
                // A code other than 1, or null data, ends quietly with no toast and no navigation.
                if (printOrderDetailBean.getCode() == 1) {
                    PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData = printOrderDetailBean.getData();
                    if (mPrintOrderDetailBeanData != null) {
                        Intent intent = new Intent(context, PayActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail is wrapped twice, first in a Bundle and then in the intent,
                        // so PayActivity has to read both keys to get it back.
                        bundle.putSerializable("historyPrintDetailDataBean", mPrintOrderDetailBeanData);
                        intent.putExtra("historyPrintIntent", bundle);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("\u670d\u52a1\u5668\u6b63\u5728\u4f11\u606f");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("\u670d\u52a1\u5668\u6b63\u5728\u4f11\u606f");
            }
        });
    }

    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        // Once a load has created the adapter this refreshes; before that it loads again. This
        // subscriber and paySuccess receive every EventBusBundle, so each one filters on its own
        // key.
        if (eventBusBundle.getKey().equals("REFRESH_FRAGMENT_LIST") && eventBusBundle.getValues().equals("1")) {
            if (xrv_history_obligation != null && historyAllAdapter != null) {
                xrv_history_obligation.refresh();
            } else {
                // Without an adapter, requestHistoryData uses the current page counter rather than
                // resetting it to 1.
                requestHistoryData();
            }
        }
    }

    //支付成功后刷新历史订单界面
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        // Without an adapter there is nothing to refresh, so the current page is requested
        // directly (a first page replaces the rows).
        if (eventBusBundle.getKey().equals("1")) {
            // Unlike refreshHead, this checks only that the key is "1" and ignores the value.
            if (xrv_history_obligation != null && historyAllAdapter != null) {
                xrv_history_obligation.refresh();
            }else {
                requestHistoryData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here, before the view is torn down, stops events from calling refresh on a
        // list view that no longer exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
