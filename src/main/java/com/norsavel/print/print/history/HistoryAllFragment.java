/*
 * Shows the user's whole order history as a paged list with pull-to-refresh and load-more, and
 * runs the actions its rows offer. onCreateView builds the view, loads page 1 and registers for
 * EventBus. requestAllHistoryData fetches one page at a time into a list that the fragment owns
 * and the adapter shares. The first successful page makes updateAllHistoryView create the adapter
 * and wire its cancel, pay and confirm-receipt buttons to requestCancelOrder,
 * requestPrintOrderDetail and requestConfirmGetGoods. A successful cancel or confirm reloads this
 * list and posts events so other lists reload, and events received here reload this list.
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

public class HistoryAllFragment extends BaseFragment {
    private View view;
    /**
     * Its loading listener, set in initRV, moves page and starts each request.
     */
    private XRecyclerView xrv_historyall;
    private HistoryAllAdapter historyAllAdapter;
    /**
     * Owned here and handed by reference to the adapter. It is cleared on refresh and on any
     * page-1 reply, and later pages append to it.
     */
    private List<HistoryPrintBean.DataBean> historyPrintBeanData;
    /**
     * True from onCreateView until the first non-success reply, which then shows no toast. Only
     * that branch clears it.
     */
    private boolean isOnCreateView;
    /**
     * One-based number of the page last requested. Failed requests step it back so the same page
     * is asked for again.
     */
    private int page = 1;
    private Context context;
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_all, null);
        isOnCreateView = true;
        init();
        // Registration here pairs with unregister in onDestroyView, so it lasts one view's
        // lifetime and each new view registers again.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Order matters: the list view must be found and the data list created before initRV's
     * listener or a reply can touch them.
     */
    private void init() {
        initView();
        initData();
        initRV();
        requestAllHistoryData();
    }

    private void initRV() {
        xrv_historyall.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv_historyall.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The rows are cleared and the adapter notified at once, so the old orders vanish
                // while page 1 loads.
                page = 1;
                historyPrintBeanData.clear();
                if (historyAllAdapter != null) {
                    historyAllAdapter.notifyDataSetChanged();
                }
                requestAllHistoryData();
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request; if the request fails, the callbacks below
                // step it back.
                page++;
                requestAllHistoryData();
            }
        });
    }

    private void requestAllHistoryData() {
        final int requestPage = page; // a first page replaces the rows (two loads may overlap)
        // The token is read on every request, so a token saved since the last call is used.
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/his_order")
                .setParams("token", token)
                .setParams("page", String.valueOf(page))
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // 加载失败的页下次重新请求
                if (page > 1) page--;
                ToastUtils.showMessage("无网络连接");
                xrv_historyall.loadMoreComplete();
                xrv_historyall.refreshComplete();
            }

            @Override
            public void onSuccess(String data) {
                // Both loading indicators are stopped whatever the reply, because refresh and
                // load-more share this request.
                xrv_historyall.loadMoreComplete();
                xrv_historyall.refreshComplete();
                HistoryPrintBean historyPrintBean = JSONObject.parseObject(data, HistoryPrintBean.class);
                // Only code 1 counts as success. A null data list then leaves the rows and page
                // unchanged.
                if (historyPrintBean.getCode() == 1) {
                    List<HistoryPrintBean.DataBean> currentHistoryPrintBeanData = historyPrintBean.getData();
                    if (currentHistoryPrintBeanData != null) {

                        if (requestPage == 1) historyPrintBeanData.clear();
                        historyPrintBeanData.addAll(currentHistoryPrintBeanData);
                        refreshRV(historyPrintBeanData);
                    }
                } else {
                    if (page > 1) page--;
                    // The first non-success reply after the view is created is silent and clears
                    // the flag; later ones toast the server's message.
                    if (isOnCreateView) {
                        isOnCreateView = false;
                    } else {
                        ToastUtils.showMessage(historyPrintBean.getMsg());
                    }
                }
            }

            @Override
            public void onNoData() {
                if (page > 1) page--;
                xrv_historyall.loadMoreComplete();
                xrv_historyall.refreshComplete();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                if (page > 1) page--;
                xrv_historyall.loadMoreComplete();
                xrv_historyall.refreshComplete();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });


    }

    /**
     * The adapter is created on the first successful page only. After that, the same list is
     * handed to setData.
     */
    private void refreshRV(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        if (historyAllAdapter == null) {
            updateAllHistoryView(historyPrintBeanData);
        } else {
            historyAllAdapter.setData(historyPrintBeanData);
        }
    }

    /**
     * Creates the adapter and wires every callback. It runs once per view because initData sets
     * the adapter back to null.
     */
    private void updateAllHistoryView(final List<HistoryPrintBean.DataBean> historyPrintBeanData) {
        historyAllAdapter = new HistoryAllAdapter(getActivity(), historyPrintBeanData);
        xrv_historyall.setAdapter(historyAllAdapter);
        historyAllAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Reads from the shared list, which holds the adapter's rows because both refer to
                // the same object.
                String id = historyPrintBeanData.get(position).getId();
                HistoryOrderdetailActivity.start(getActivity(), id);

            }
        });
        // A cancel first asks for confirmation. Only the positive button sends requestCancelOrder;
        // the negative one just closes the dialog.
        historyAllAdapter.setOnCancelOrderClickListener(new HistoryAllAdapter.OnCancelOrderClickListener() {
            @Override
            public void OnOrderCancelClick(final String orderID) {
                //type: 1.取消订单 3.取货完成
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage("确定取消订单吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestCancelOrder(orderID);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
                // Payment does not start from the row's id alone. It fetches the order detail, and
                // PayActivity is started from that reply.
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
     * Shares the endpoint of requestCancelOrder and differs only in the type parameter, 3 here.
     */
    private void requestConfirmGetGoods(String orderID) {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/cancel_print_order")
                .setParams("token", token)
                .setParams("id", orderID)
                .setParams("type", "3")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                // If parsing gives null, the callback ends without any message.
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    testBean.getMsg();
                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage("确认成功");
                        // refresh() on the list view reloads page 1 through the onRefresh listener
                        // from initRV. The two events ask the lists answering to "3" and "4" to
                        // reload as well.
                        xrv_historyall.refresh();
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "3"));
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "4"));
                    } else {
                        ToastUtils.showMessage("确认失败");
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
     * Runs on every onCreateView, so a recreated view starts from an empty new list.
     */
    private void initData() {
        token = AppSetting.getString("USER_TOKEN");
        context = getActivity();
        historyPrintBeanData = new ArrayList<>();
        // A new view starts its new list from page 1, with an adapter made for it.
        page = 1;
        historyAllAdapter = null;
    }

    private void initView() {
        xrv_historyall = (XRecyclerView) view.findViewById(R.id.xrv_historyall);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void requestCancelOrder(String orderID) {
        token = AppSetting.getString("USER_TOKEN");

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/cancel_print_order")
                .setParams("token", token)
                .setParams("id", orderID)
                .setParams("type", "1")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                TestBean testBean = JSONObject.parseObject(data, TestBean.class);
                if (testBean != null) {
                    testBean.getMsg();
                    if (testBean.getCode() == 1) {
                        ToastUtils.showMessage("取消成功");
                        // A successful cancel reloads this list and posts "1" so the list
                        // answering to that value reloads too.
                        xrv_historyall.refresh();
                        EventBus.getDefault().post(new EventBusBundle("REFRESH_FRAGMENT_LIST", "1"));
                    } else {
                        ToastUtils.showMessage("取消失败");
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

    private void requestPrintOrderDetail(String orderID) {
        token = AppSetting.getString("USER_TOKEN");

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().setUrl("order/print_order_detail")
                .setParams("token", token)
                .setParams("id", orderID)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                // Parse errors are caught and printed, which leaves the bean null so the user sees
                // the data-error toast.
                PrintOrderDetailBean printOrderDetailBean = null;
                try {
                    printOrderDetailBean = JSONObject.parseObject(data, PrintOrderDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (printOrderDetailBean == null) {
                    ToastUtils.showMessage("数据发生错误");
                } else {
                    // A code other than 1, or null data, starts nothing and shows no message.
                    if (printOrderDetailBean.getCode() == 1) {
                        PrintOrderDetailBean.DataBean mPrintOrderDetailBeanData = printOrderDetailBean.getData();
                        if (mPrintOrderDetailBeanData != null) {
                            Intent intent = new Intent(context, PayActivity.class);
                            Bundle bundle = new Bundle();
                            // The detail travels as a Serializable inside a Bundle stored under
                            // the extra historyPrintIntent.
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
     * Receives every posted EventBusBundle but acts only on key REFRESH_FRAGMENT_LIST with value
     * "0".
     */
    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("REFRESH_FRAGMENT_LIST")) {
            if (eventBusBundle.getValues().equals("0")) {
                //刷新数据
                if (xrv_historyall != null && historyAllAdapter != null) {
                    xrv_historyall.refresh();
                } else {
                    requestAllHistoryData();
                }

            }
        }
    }

    /**
     * Also receives every EventBusBundle. It reacts to key "1" with the same reload logic as
     * refreshHead.
     */
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("1")) {
            //刷新数据
            if (xrv_historyall != null && historyAllAdapter != null) {
                xrv_historyall.refresh();
            } else {
                requestAllHistoryData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes stops events from reaching a list view that no longer
        // exists, and lets the next onCreateView register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
