/*
 * Drives a paged XRecyclerView: after configuration, run wires the adapter and loading listener
 * and loads page 1. Each request goes through XRetrofitUtils2 with the param object's fields plus
 * the page number; page 1 replaces allList and later pages append to it, while failures or empty
 * later pages step page back so the same page is asked for again. page is the shared state that
 * refresh, load-more and the callbacks all read and move.
 */
package com.norsavel.print.common.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表: 用 XRetrofitUtils2 按 page 请求 url (参数取自 setParamsObject 的对象, 每次请求时读取),
 * 下拉刷新重新加载第 1 页, 上拉加载下一页. 每页的 data 交给 OnReceiveHttpDataListener 转成
 * JSONArray, 其中的 bean 放进 getAllList() 这一个列表里.
 */
public class ListManager2<T> {

    private AppCompatActivity mActivity;
    private XRecyclerView mRecyclerView;
    /**
     * Only 1 has an effect; any other value, including the default 0, keeps the view's current
     * layout manager.
     */
    private int layoutManagerType;
    private Object paramsObject;
    private BaseAdapter<T> mAdapter;
    private String url;
    private boolean isLoadMore;
    private boolean isPullRefresh;
    private OnReceiveHttpDataListener onReceiveHttpDataListener;
    private OnItemClickListener onItemClickListener;

    /**
     * The adapter is only told to refresh, never given data, so it must be built over this same
     * list from getAllList.
     */
    private List<T> allList = new ArrayList<>();
    private int page = 1;

    public ListManager2(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    public ListManager2<T> setRecyclerView(XRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    /**
     * 1: 竖直的 LinearLayoutManager; 不设置时保留 RecyclerView 原有的 LayoutManager
     */
    public ListManager2<T> setLayoutManagerType(int layoutManagerType) {
        this.layoutManagerType = layoutManagerType;
        return this;
    }

    public ListManager2<T> setParamsObject(Object paramsObject) {
        this.paramsObject = paramsObject;
        return this;
    }

    public ListManager2<T> setAdapter(BaseAdapter<T> adapter) {
        this.mAdapter = adapter;
        return this;
    }

    public ListManager2<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public ListManager2<T> isLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        return this;
    }

    public ListManager2<T> isPullRefresh(boolean isPullRefresh) {
        this.isPullRefresh = isPullRefresh;
        return this;
    }

    public ListManager2<T> setOnReceiveHttpData(OnReceiveHttpDataListener onReceiveHttpDataListener) {
        this.onReceiveHttpDataListener = onReceiveHttpDataListener;
        return this;
    }

    public ListManager2<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public List<T> getAllList() {
        return allList;
    }

    public BaseAdapter<T> getAdapter() {
        return mAdapter;
    }

    /**
     * Call once, after setRecyclerView, setAdapter and setOnReceiveHttpData, since all three are
     * used without null checks.
     */
    public void run() {
        if (layoutManagerType == 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }
        mRecyclerView.setPullRefreshEnabled(isPullRefresh);
        mRecyclerView.setLoadingMoreEnabled(isLoadMore);
        // The forwarders check onItemClickListener at click time, so it may also be set after run.
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public void longClick(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemLongClick(position);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; backPage undoes it if that page fails
                // or comes back empty.
                page++;
                request();
            }
        });
        refresh();
    }

    /**
     * 重新加载第 1 页, 结果替换整个列表
     */
    public void refresh() {
        page = 1;
        request();
    }

    private void request() {
        // Captured so each callback knows which page it answers even if page moves while the
        // request is out.
        final int requestPage = page;
        // The param object is read anew on each request, so changing its fields alters the next
        // load; the page param overrides any page field it has.
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl(url)
                .setObjectParams(paramsObject)
                .setParams("page", String.valueOf(requestPage))
                .build();
        retrofitUtils.AsynPostByBean(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                complete();
                backPage(requestPage);
                ToastUtils.showMessage("无网络连接");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String data) {
                complete();
                // Elements are cast to T unchecked, so a wrong element type only fails where the
                // list is later read.
                JSONArray array = onReceiveHttpDataListener.ReceiveHttpData(data);
                if (requestPage == 1) {
                    allList.clear();
                }
                if (array != null) {
                    for (Object o : array) {
                        allList.add((T) o);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoData() {
                complete();
                // 第 1 页没有数据时清空列表; 后面的页没有数据时保留已有的
                if (requestPage == 1) {
                    allList.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    backPage(requestPage);
                }
            }

            @Override
            public void onServerError() {
                complete();
                backPage(requestPage);
            }
        });
    }

    /**
     * 加载更多失败或没有数据时, 下次还请求这一页
     */
    private void backPage(int requestPage) {
        // For example, loading more from page 2 sets page to 3; if page 3 fails, page returns to 2
        // and the next load-more asks for 3 again. Page 1 is never stepped back, and nothing
        // changes when a refresh has already reset page.
        if (requestPage > 1 && page == requestPage) {
            page--;
        }
    }

    private void complete() {
        // Both are ended because the same callbacks serve pull-to-refresh and load-more.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
    }

    public interface OnReceiveHttpDataListener {
        JSONArray ReceiveHttpData(String jsonString);
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);

        void OnItemLongClick(int position);
    }
}
