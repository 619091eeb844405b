/*
 * Shows the shopping cart: a pull-to-refresh list loaded from goods/my_cart through ListManager2,
 * a select-all toggle, a running total of the ticked lines, and buttons to delete or check out the
 * selection. The selection lives in the CartAdapter's position-keyed map. This fragment never
 * copies that map; it reads it each time it totals prices, builds the comma-separated cart id
 * string or decides whether an action may proceed. The adapter and this fragment communicate
 * through EventBus keys declared here, and each @Subscribe method filters the shared
 * EventBusBundle type by key. Deletion and the NOTIFY_CART event both clear the selection before
 * reloading, because the stored positions would otherwise point at other lines.
 */
package com.norsavel.print.print.cart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseFragment;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.DialogUtils;
import com.norsavel.print.common.utils.ListManager;
import com.norsavel.print.common.utils.ListManager2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.order.ConfirmOrderActivity;
import com.norsavel.print.print.special.ProUpdateBean;
import com.norsavel.print.print.special.SuppliesDetailActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener {

    private TitleBar titlebar;
    private XRecyclerView xrv;
    private ListManager2<CartBean.ListBean> listManager;
    private TextView tv_all;


    private TextView tv_price;

    private TextView tv_delete_cart;
    private RelativeLayout rl_bottom;
    public static final String NUMBER_CHANGE = "NUMBER_CHANGE";

    private boolean isEdit = false;
    /**
     * Tracks whether every line is ticked. The tv_all handler flips it, and the CHOOSE_ALL and
     * CHOOSE_NOT_ALL subscribers set it, so the next tap on tv_all performs the opposite action.
     */
    private boolean isAll = false;

    public static final String CHOOSE_ALL = "CHOOSE_ALL";
    public static final String CHOOSE_NOT_ALL = "CHOOSE_NOT_ALL";

    private List<CartBean> carts = new ArrayList<>();

    private SuperTextView stv_confirmorder;

    /**
     * Event key that clears the selection and reloads the list; handled in notifyOrders.
     */
    public static final String NOTIFY_CART = "NOTIFY_CART";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);
        // Paired with unregister in onDestroy; the subscriber methods below receive events only
        // while registered.
        EventBus.getDefault().register(this);

        initView(view);
        // getCart uses xrv, so initView must run first. getCart also creates listManager, which
        // every click and event handler casts and reads.
        getCart();


        return view;
    }



    private void initView(View view) {
        titlebar = (TitleBar) view.findViewById(R.id.tb_titlebar);
        titlebar.setTitle("购物车");
        xrv = (XRecyclerView) view.findViewById(R.id.xrv);
        initCartList();
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);

        stv_confirmorder = (SuperTextView) view.findViewById(R.id.stv_confirmorder);
        stv_confirmorder.setOnClickListener(this);

        tv_delete_cart = (TextView) view.findViewById(R.id.tv_delete_cart);
        tv_delete_cart.setOnClickListener(this);

        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        // The total starts at zero, formatted through cart_price2; later totals use cart_allprice.
        tv_price.setText(getString(R.string.cart_price2, (float) 0));
    }

    private void initCartList() {
        xrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrv.setLoadingMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.stv_confirmorder:
                // Checkout needs at least one ticked line, and this check also keeps
                // getChooseString from running on an empty map.
                if (((CartAdapter) listManager.getAdapter()).map.size() > 0) {


                    ProUpdateBean proUpdateBean = new ProUpdateBean();
                    // Cart ids are sent joined by commas, e.g. "12,34". This path sets type "2"
                    // and leaves the single-product fields empty.
                    proUpdateBean.setCart_ids(getChooseString());
                    proUpdateBean.setType("2");
                    proUpdateBean.setSkv_id("");
                    proUpdateBean.setProduct_id("");
                    proUpdateBean.setProduct_num("");
                    ConfirmOrderActivity.start(getActivity(),proUpdateBean);


                } else {
                    ToastUtils.showMessage("请选择要结算的商品");
                }
                break;
            case R.id.tv_all:


                // isAll chooses the action before it is flipped: when it is false, every line is
                // selected and it becomes true. The price is recomputed here because chooseAll and
                // chooseNone post no events.
                if (isAll) {
                    ((CartAdapter) listManager.getAdapter()).chooseNone();
                    tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
                } else {
                    ((CartAdapter) listManager.getAdapter()).chooseAll();
                    tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok, 0, 0, 0);
                }
                isAll = !isAll;
                calculatingPrice();
                break;

            case R.id.tv_delete_cart:

                // Deletion also requires a selection; the ids are read when the dialog is
                // confirmed, not at this tap.
                if (((CartAdapter) listManager.getAdapter()).map.size() > 0) {
                    showCartDelete();
                } else {
                    ToastUtils.showMessage("请选择要删除的商品");
                }
                break;
        }
    }


    /**
     * Cancel does nothing; confirm deletes all ticked lines in a single request.
     */
    public void showCartDelete() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否要删除商品");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                delete(getChooseString());

            }
        });
        builder.show();


    }


    /****
     * 监听全选
     *
     * @param eventBusBundle
     */
    @Subscribe
    public void setAllChoose(EventBusBundle eventBusBundle) {

        // Every subscriber here takes EventBusBundle, so each one receives every bundle posted and
        // acts only on its own key.
        if (eventBusBundle.getKey().equals(CHOOSE_ALL)) {
            tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_ok, 0, 0, 0);
            isAll = true;
            calculatingPrice();
        }
    }

    @Subscribe
    public void setNotAllChoose(EventBusBundle eventBusBundle) {

        if (eventBusBundle.getKey().equals(CHOOSE_NOT_ALL)) {
            tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
            isAll = false;
            calculatingPrice();
        }
    }

    /***
     * 价格计算
     **/
    @Subscribe
    public void numberChange(EventBusBundle eventBusBundle) {
        // Arrives after a quantity has been written into a bean, so the total uses the new count.
        if (eventBusBundle.getKey().equals(NUMBER_CHANGE)) {
            calculatingPrice();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops the subscriber methods from touching views during
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private List<String> getCoose() {
        List<String> list = new ArrayList<>();
        for (Integer key : ((CartAdapter) listManager.getAdapter()).map.keySet()) {

            CartBean.ListBean cartBean = ((CartAdapter) listManager.getAdapter()).map.get(key);

            list.add(cartBean.getId());
        }

        ToastUtils.showMessage(list.toString());
        return list;
    }

    /**
     * 计算价格
     */
    private void calculatingPrice() {
        Float allPrice = 0f;

        // Sums count times unit price over ticked lines only, and any non-numeric text counts as
        // 0. For example, lines ("2","9.5") and ("1","3") give 2*9.5 + 1*3 = 22.0, and an empty
        // map shows 0.
        for (Integer key : ((CartAdapter) listManager.getAdapter()).map.keySet()) {

            CartBean.ListBean cartBean = ((CartAdapter) listManager.getAdapter()).map.get(key);


            String num = cartBean.getNums();
            int numInt = 0;
            String price = cartBean.getPrice();
            Float priceFloat = 0f;
            if (XStringUtils.isStringAreNum(num)) {
                numInt = Integer.parseInt(num);
            }
            if (XStringUtils.isStringAreNum(price)) {
                priceFloat = Float.parseFloat(price);
            }

            allPrice += numInt * priceFloat;
        }
        tv_price.setText(getString(R.string.cart_allprice, allPrice));
    }


    /**
     * 商品加载
     */
    private void getCart() {
        /*********************************商品相关处理       *****************************************/
        listManager = new ListManager2<>((AppCompatActivity) getActivity());
        // The adapter is built over the list returned by getAllList, and the manager loads items
        // from goods/my_cart with load-more off and pull-to-refresh on.
        listManager.setRecyclerView(xrv).setLayoutManagerType(1).setParamsObject(new Object()).setAdapter(new CartAdapter((AppCompatActivity) getActivity(), listManager.getAllList())).setUrl("goods/my_cart").isLoadMore(false).isPullRefresh(true).setOnReceiveHttpData(new ListManager2.OnReceiveHttpDataListener() {
            @Override
            public JSONArray ReceiveHttpData(String jsonString) {

                // The response is parsed into CartBean, and its line list is returned to the
                // manager as a JSONArray.
                CartBean cartBean = JSONObject.parseObject(jsonString, CartBean.class);

                return ListManager.getJSONArrayFromList(cartBean.getList());


            }
        }).setOnItemClickListener(new ListManager2.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

            }

            @Override
            public void OnItemLongClick(int position) {
                // A long tap opens a delete prompt. Its cancel choice opens the product's detail
                // screen, and its ok choice deletes only this line's cart id.
                DialogUtils.showDeleteDialog(getActivity(), "该商品", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void cancel(DialogInterface dialogInterface, int which) {

                        SuppliesDetailActivity.start(getActivity(), listManager.getAllList().get(position).getProduct_id());
                    }

                    @Override
                    public void ok(DialogInterface dialogInterface, int which) {

                        delete(listManager.getAllList().get(position).getId());
                    }
                });
            }
        }).run();

        // The activity is kept here, because getActivity() is null once the user has left the cart.
        final CartActivity activity = (CartActivity) getActivity();
        activity.showprogressDialog();
        // A second request to the same URL with a placeholder parameter. Its body is not read, and
        // each outcome only dismisses the progress dialog shown above.
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder().setUrl("goods/my_cart").setParams("none", "").build();

        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {

                activity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) {

                activity.dismissProgressDialog();
            }

            @Override
            public void onNoData() {

                activity.dismissProgressDialog();

            }

            @Override
            public void onServerError() {

                activity.dismissProgressDialog();

            }
        });
    }


    /**
     * Takes a single id or a comma-separated list, so it serves both the long-tap delete and the
     * multi-line delete.
     */
    private void delete(String cart_ids) {

        final BaseActivity activity = (BaseActivity) getActivity();

        activity.showprogressDialog();

        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Goods/delete_cart")
                .setParams("cart_ids", cart_ids)
                .build();

        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                activity.dismissProgressDialog();

                ((CartAdapter) listManager.getAdapter()).map.clear();

                // Reuses setNotAllChoose to reset the all-tick and recompute the total, which is 0
                // now that the map is empty.
                EventBus.getDefault().post(new EventBusBundle(CHOOSE_NOT_ALL, ""));


                if (listManager != null) {
                    listManager.refresh();
                }

            }

            @Override
            public void onNoData() {
                activity.dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                activity.dismissProgressDialog();
            }
        });


    }


    /**
     * Drops the trailing comma that getChoose appends after each id, so "12,34," becomes "12,34".
     * The map must not be empty: with an empty builder the end index is -1 and subSequence throws.
     */
    private String getChooseString() {
        String ids = getChoose().toString();
        return ids.subSequence(0, ids.length() - 1).toString();
    }


    private StringBuilder getChoose() {
        StringBuilder stringBuilder = new StringBuilder();
        // Ids follow the HashMap's key iteration order, not the list order.
        for (Integer key : ((CartAdapter) listManager.getAdapter()).map.keySet()) {

            CartBean.ListBean cartBean = ((CartAdapter) listManager.getAdapter()).map.get(key);
            stringBuilder.append(cartBean.getId() + ",");
        }
        return stringBuilder;
    }

    @Subscribe
    public void notifyOrders(EventBusBundle eventBusBundle) {

        // Resets the selection, the all-tick, isAll and the total the same way a deletion does,
        // then reloads the cart.
        if (eventBusBundle.getKey().equals(NOTIFY_CART)) {
            ((CartAdapter) listManager.getAdapter()).map.clear();
            tv_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cart_choose_no, 0, 0, 0);
            isAll = false;
            calculatingPrice();
            listManager.refresh();

        }


    }

}
