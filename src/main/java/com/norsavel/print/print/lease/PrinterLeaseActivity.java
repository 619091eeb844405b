/*
 * Shows a paged, pull-to-refresh list of lease printers fetched from "Invoice/index" and opens
 * PrinterLeaseDetailActivity for the item tapped. init runs in a fixed order: the views are found,
 * then the title bar, list and adapter are set up, then the first request goes out, and the
 * listeners are attached last. The field page is shared by the refresh and load-more handlers and
 * by every request callback. Page 1 replaces the list, later pages append to it, and a failed
 * later page rolls page back so the same page is requested again.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PrinterLeaseActivity extends BaseActivity {
    private TitleBar mTbLease;
    private XRecyclerView mXrvPrinterLease;
    private int page = 1;
    private ArrayList<PrinterLeaseListBean> printerLeaseListBeans;
    private PrinterLeaseAdapter printerLeaseAdapter;
    private String mPrinterID;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrinterLeaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_lease);
        init();
    }

    private void init() {
        // initView must run first, because initData dereferences mTbLease and mXrvPrinterLease,
        // and initListener needs the printerLeaseAdapter that initData creates.
        initView();
        initData();
        showprogressDialog();
        requestPrinterLease();
        initListener();
    }

    /**
     * 加监听
     */
    private void initListener() {
        // 上下拉刷新
        mXrvPrinterLease.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestPrinterLease();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, so the request sends the next page number.
                // Example: with page 2 loaded, load-more asks for page 3.
                page++;
                requestPrinterLease();
            }
        });

        printerLeaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Reads the id from the same list the adapter displays, so position must index
                // printerLeaseListBeans directly.
                mPrinterID = printerLeaseListBeans.get(position).getId();
                PrinterLeaseDetailActivity.start(PrinterLeaseActivity.this, mPrinterID);
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void requestPrinterLease() {
        final int requestPage = page; // a reply is placed by the page it answers (two loads may overlap)
        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Invoice/index")
                .setParams("page", String.valueOf(page))
                .build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                // Every callback calls refreshComplete so that the progress dialog and the list
                // indicators stop whatever the outcome.
                refreshComplete();
                // 加载失败的页下次重新请求
                if (page > 1) page--;
            }

            @Override
            public void onSuccess(String data) {
                refreshComplete();
                List<PrinterLeaseListBean> currentPrinterLeaseListBeans = JSONObject.parseArray(data, PrinterLeaseListBean.class);
                // Only a page-1 reply replaces the list; a reply for any other page is appended
                // after the items already shown.
                if (requestPage == 1) {
                    printerLeaseListBeans.clear();
                }
                // Items are appended in the order the replies arrive, so the list follows arrival
                // order, not page order.
                printerLeaseListBeans.addAll(currentPrinterLeaseListBeans);
                printerLeaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoData() {
                refreshComplete();
                // An empty page 1 empties the list. An empty later page leaves the items already
                // shown in place.
                if (requestPage == 1) {
                    printerLeaseListBeans.clear();
                    printerLeaseAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onServerError() {
                refreshComplete();
                // Same rollback as a network error: if page 3 fails, page goes back to 2, and the
                // next load-more asks for 3 again.
                if (page > 1) page--;
            }
        });
    }

    private void initData() {
        mTbLease.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                PrinterLeaseActivity.this.finish();
            }
        });
        initPrinterLeaseList();
    }

    /**
     * 打印机租赁列表
     */
    private void initPrinterLeaseList() {
        // The list object created here is the one handed to the adapter, so the callbacks change
        // it in place and then call notifyDataSetChanged.
        printerLeaseListBeans = new ArrayList<>();
        mXrvPrinterLease.setLayoutManager(new LinearLayoutManager(this));
        // Turns on both pull-down refresh and load-more, which are the two entry points into the
        // LoadingListener set in initListener.
        mXrvPrinterLease.setLoadingMoreEnabled(true);
        mXrvPrinterLease.setPullRefreshEnabled(true);
        printerLeaseAdapter = new PrinterLeaseAdapter(this, printerLeaseListBeans);
        mXrvPrinterLease.setAdapter(printerLeaseAdapter);
    }

    private void initView() {
        mTbLease = (TitleBar) findViewById(R.id.tb_lease);
        mXrvPrinterLease = (XRecyclerView) findViewById(R.id.xrv_printer_lease);
    }

    /**
     * Ends both the refresh and load-more indicators because the caller cannot tell which of the
     * two started the request. The null check covers a callback that arrives when mXrvPrinterLease
     * is not set.
     */
    private void refreshComplete() {
        dismissProgressDialog();
        if (mXrvPrinterLease != null) {
            mXrvPrinterLease.refreshComplete();
            mXrvPrinterLease.loadMoreComplete();
        }
    }
}
