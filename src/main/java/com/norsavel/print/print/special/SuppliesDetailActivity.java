/*
 * Shows one product's details, lets the user pick attribute values and a quantity in a bottom
 * popup, and then either adds the product to the cart or goes to order confirmation. The intent
 * extra gives the product id, and getProDetial fetches the product into suppliesBean and fills the
 * page, the HTML description and the image banner. The popup is built only after suppliesBean is
 * set; until then taps only show a toast. The attribute list writes picks into the static
 * AttrsAdapter.attrsMap and posts ATTRCHENGE events. Once every specification has a pick,
 * attrChange asks the server for the matching combination, which supplies the attrsId, price and
 * stock that the buy and add-to-cart buttons use.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.NumButtom;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.attr.AttrBean;
import com.norsavel.print.print.order.ConfirmOrderActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SuppliesDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Intent extra key for the product id; start writes it and initIntent reads it.
     */
    private static final String ID = "ID";
    private ImageView iv_pic;
    private ImageView iv_back;
    private NumButtom nb_popu;
    private TextView tv_price2;
    private TextView tv_store2;
    private BGABanner bgabanner;
    private TextView tv_proname;
    private TextView tv_proparams;
    private TextView tv_proprice;
    private TextView tv_profreight;
    private TextView tv_prosales;
    private RelativeLayout rl_params;
    private RelativeLayout rl_attrs;
    private WebView webview;
    private SuperTextView stv_addcart;
    private SuperTextView stv_buy;
    private RelativeLayout rl_bottom;
    private TextView tv_attrsname;
    private TextView tv_attrs;
    /**
     * Event key matched in attrChange; it is public so the attribute list can post events under
     * the same key.
     */
    public static final String ATTRCHENGE = "ATTRCHENGE";
    /**
     * Product id from the intent, sent with every request; it stays "" when the activity is
     * started without the extra.
     */
    private String pid = "";
    private String attrsId = "";
    /**
     * Holds the specifications of the open popup and is refilled each time the popup opens; its
     * size is the number of picks needed before buy, add to cart or the combination lookup can
     * proceed.
     */
    private List<AttrBean> specifications = new ArrayList<>();
    /**
     * Stays null until the detail request succeeds; showGoodAttrsAndNum checks it before building
     * the popup.
     */
    private SuppliesBean suppliesBean;
    private TitleBar titlebar;
    private SuperTextView stv_addtocart;

    /**
     * NEW_TASK lets a non-activity context start this screen, and EXCLUDE_FROM_RECENTS keeps the
     * task out of the recents list.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, SuppliesDetailActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }


    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;

    /**
     * The context must be an AppCompatActivity or the cast throws ClassCastException; no ID extra
     * is added, so initIntent makes no detail request.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, SuppliesDetailActivity.class);
        ((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);
    }


    /**
     * Loads the product only when the ID extra is present; otherwise pid stays "" and suppliesBean
     * stays null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            pid = intent.getStringExtra(ID);
            getProDetial(pid);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gooddetial);
        // Registers before any request goes out so ATTRCHENGE events from the popup reach
        // attrChange.
        EventBus.getDefault().register(this);
        // Views must be bound before initIntent, because the detail callback writes into them.
        initView();
        // attrsMap is static and outlives any one screen, so picks left by an earlier product are
        // dropped before this one loads.
        AttrsAdapter.attrsMap.clear();
        initIntent();
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        bgabanner = (BGABanner) findViewById(R.id.bgabanner);
        tv_proname = (TextView) findViewById(R.id.tv_proname);
        tv_proparams = (TextView) findViewById(R.id.tv_proparams);
        tv_proprice = (TextView) findViewById(R.id.tv_proprice);
        tv_profreight = (TextView) findViewById(R.id.tv_profreight);
        tv_prosales = (TextView) findViewById(R.id.tv_prosales);
        rl_params = (RelativeLayout) findViewById(R.id.rl_params);
        rl_params.setOnClickListener(this);
        tv_attrsname = (TextView) findViewById(R.id.tv_attrsname);
        tv_attrs = (TextView) findViewById(R.id.tv_attrs);
        tv_attrs.setOnClickListener(this);
        rl_attrs = (RelativeLayout) findViewById(R.id.rl_attrs);
        rl_attrs.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        stv_addcart = (SuperTextView) findViewById(R.id.stv_addcart);
        stv_addcart.setOnClickListener(this);
        stv_buy = (SuperTextView) findViewById(R.id.stv_buy);
        stv_buy.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    }


    @Override
    public void onClick(View v) {
        // The attribute row, its text, the add-to-cart button and the buy button all open the same
        // popup; the popup's own buttons decide whether to buy or add to cart.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_attrs:
            case R.id.rl_attrs:
                showGoodAttrsAndNum(rl_attrs);
                break;
            case R.id.stv_addcart:
                showGoodAttrsAndNum(rl_attrs);
                break;
            case R.id.stv_buy:
                showGoodAttrsAndNum(rl_attrs);
                break;
        }
    }

    /**
     * Builds a new popup on each call, shown at the bottom of the window that holds
     * showParentView.
     */
    public void showGoodAttrsAndNum(View showParentView) {
        if (suppliesBean == null) {
            ToastUtils.showMessage("商品信息初始化中，请稍后再试");
        } else {
            String id = suppliesBean.getId();
            String title = suppliesBean.getTitle();
            String price = suppliesBean.getPrice();
            String num = suppliesBean.getNum();
            String img = suppliesBean.getImg();
            List<AttrBean> productSpecifications = suppliesBean.getSpecifications();
            // The adapter gets this same list instance, so clearing and refilling it keeps the
            // adapter and the pick-count checks on the same data.
            specifications.clear();
            specifications.addAll(productSpecifications);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popuView = layoutInflater.inflate(R.layout.popu_goodattrs, null);
            RecyclerView rv_attrs = (RecyclerView) popuView.findViewById(R.id.rv_attrs);
            rv_attrs.setLayoutManager(new LinearLayoutManager(this));
            rv_attrs.setAdapter(new AttrsAdapter(this, specifications));
            ImageView iv_cancel = (ImageView) popuView.findViewById(R.id.iv_cancel);
            // These fields are reassigned to the newest popup's views so that getAttrsPro's
            // callback updates the popup that is showing.
            iv_pic = (ImageView) popuView.findViewById(R.id.iv_pic);
            SuperTextView stv_buynow2 = (SuperTextView) popuView.findViewById(R.id.stv_buynow2);
            TextView tv_name2 = (TextView) popuView.findViewById(R.id.tv_name2);
            tv_price2 = (TextView) popuView.findViewById(R.id.tv_price2);
            tv_store2 = (TextView) popuView.findViewById(R.id.tv_store2);
            SuperTextView stv_addtocart2 = (SuperTextView) popuView.findViewById(R.id.stv_addtocart2);
            nb_popu = (NumButtom) popuView.findViewById(R.id.nb_popu);

            ImageLoad.loadImage(img, iv_pic);
            tv_name2.setText(title);
            // The price string is parsed as a float and formatted with the cart_price resource,
            // e.g. "12.5" goes in as 12.5f; a string that is not a number throws
            // NumberFormatException.
            String prices = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(price));
            tv_price2.setText(prices);
            tv_store2.setText("库存：" + num);

            final PopupWindow popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置一个透明的背景，不然无法实现点击弹框外，弹框消失
            // Dims the whole activity window to 30% opacity while the popup is open; the dismiss
            // listener sets it back to 1.
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            //点击关闭按钮弹框消失
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //点击消失
                    popupWindow.dismiss();
                }
            });
            //设置动画效果
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            //1.弹出PopupWindow的布局view
            //2.以哪个控件的哪个位置为基准（这里以屏幕底部为基准）
            //3.x,y代表需要在x轴或y轴方向偏移的大小
            popupWindow.showAtLocation(showParentView, Gravity.BOTTOM,0,0);
            stv_buynow2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map holds one pick per attribute, so equal sizes mean every
                    // specification has a value; with fewer picks only a toast appears.
                    if (AttrsAdapter.attrsMap.size() == specifications.size()) {
                        int num = nb_popu.getNum();
                        ProUpdateBean proUpdateBean = new ProUpdateBean();
                        proUpdateBean.setProduct_id(pid);
                        proUpdateBean.setProduct_num("" + num);
                        // attrsId comes from the reply to the latest picks and stays "" until
                        // one arrives.
                        proUpdateBean.setSkv_id(attrsId);
                        // The order request is handed to ConfirmOrderActivity with an empty cart
                        // id list; this popup stays open.
                        proUpdateBean.setType("1");
                        proUpdateBean.setCart_ids("");
                        ConfirmOrderActivity.start(SuppliesDetailActivity.this, proUpdateBean);
                    } else {
                        ToastUtils.showMessage("您有属性未选择");
                    }
                }
            });

            stv_addtocart2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AttrsAdapter.attrsMap.size() == specifications.size()) {
                        int num = nb_popu.getNum();
                        // The popup is passed along so that it can close only after the server
                        // confirms the item was added.
                        addToCart("" + num, attrsId, popupWindow);
                    } else {
                        ToastUtils.showMessage("您有属性未选择");
                    }

                }
            });
        }
    }

    /**
     * The progress dialog is closed in all four callbacks; the popup is closed only on success, so
     * it stays open for another try after a failure.
     */
    private void addToCart(String product_num, String skv_id, final PopupWindow popup) {

        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("goods/insert_cart")
                .setParams("product_id", pid)
                .setParams("product_num", product_num)
                .setParams("skv_id", skv_id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");

            }


            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                popup.dismiss();
                ToastUtils.showMessage("加入购物车成功");

            }

            @Override
            public void onNoData() {
                // No data gives no message; only the dialog is closed.
                dismissProgressDialog();

            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息");

            }
        });
    }

    /**
     * Fetches the product and fills the page; on success it also sets suppliesBean, which unlocks
     * the popup.
     */
    private void getProDetial(String id) {


        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("goods/product_detail")
                .setParams("id", id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");

            }


            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // Assigning the field here, before any view update, lets showGoodAttrsAndNum build
                // the popup from now on.
                suppliesBean = JSON.parseObject(data, SuppliesBean.class);
                // This local shadows the field, so the pid field keeps the value from the intent.
                String pid = suppliesBean.getId();
                String title = suppliesBean.getTitle();
                String model = suppliesBean.getModel();
                String desc = suppliesBean.getDesc();
                String express = suppliesBean.getExpress();
                String price = suppliesBean.getPrice();
                String num = suppliesBean.getNum();
                String content = suppliesBean.getContent();
                String img = suppliesBean.getImg();
                List<SuppliesBean.ListBean> list = suppliesBean.getList();

                tv_proname.setText(title);
                tv_proparams.setText(desc);
                String prices = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(price));
                tv_proprice.setText(prices);
                tv_profreight.setText("运费：" + express);
                tv_prosales.setText("库存：" + num);

                // The style block is put in front of the product HTML so images fit the view width
                // and paragraphs and body have no spacing.
                String html = "<style> p{padding:0px; margin:0px;} img{ width:100% !important; height:auto !important; padding:0px; margin:0px; } body{padding:0px; margin:0px; !important}</style>";
                WebSettings settings = webview.getSettings();
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                settings.setSupportZoom(false);
                // The base URL lets relative links and image paths in the content resolve against
                // it.
                webview.loadDataWithBaseURL("http://app.example/", html + content, "text/html", "utf-8", null);

                // The banner is set only when there is at least one image; an empty or null list
                // leaves it untouched.
                if (list != null && list.size() > 0) {
                    iniLunBoPic(bgabanner, list);
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息");

            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息");

            }
        });


    }

    /**
     * Sets width="100%" and height="auto" on every img element, logs the result and returns the
     * whole document as serialized by Jsoup, html and body tags included.
     */
    public static String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        Log.e("loqnsdlasixnc",doc.toString());
        return doc.toString();
    }

    /**
     * Each item's path becomes one banner page; for 3 items, imageList has 3 paths and stringList
     * 3 blank captions, so both lists have the same length.
     */
    private void iniLunBoPic(BGABanner bannerGuideContent, List<SuppliesBean.ListBean> circlepic) {
        final List<String> imageList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < circlepic.size(); i++) {
            imageList.add(circlepic.get(i).getPath());
            stringList.add("");
        }

        bannerGuideContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bannerGuideContent.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, final int position) {
                // Each page view is cast to ImageView, and model is one of the path strings passed
                // to setData; FIT_XY stretches the image to fill the page.
                ImageView iv_01 = (ImageView) view;
                iv_01.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoad.loadImage((String) model, iv_01);
            }
        });
        bannerGuideContent.setData(imageList, stringList);

    }

    /**
     * Runs for every EventBusBundle posted on the default bus, so the key check filters out events
     * meant for other screens.
     */
    @Subscribe
    public void attrChange(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(ATTRCHENGE)) {
            // The summary line is updated on each change, even while some attributes are still
            // unpicked.
            tv_attrsname.setText("已选择: " + getAtrsString());
            if (AttrsAdapter.attrsMap.size() == specifications.size()) {
                if (!XStringUtils.isEmpty(pid)) {
                    String atrsId = getAtrsId();
                    // Drops the trailing comma and wraps the objects in brackets, e.g.
                    // {"id":5,"specification_id":2},{"id":9,"specification_id":3}, becomes
                    // [{"id":5,"specification_id":2},{"id":9,"specification_id":3}].
                    String attrs = "[" + atrsId.substring(0, atrsId.length() - 1) + "]";
                    getAttrsPro(attrs);
                } else {
                    // Without a product id there is nothing to look up, so the lookup is skipped
                    // and only logged.
                    Logger.e("proId为空");
                }
            }
        }
    }

    /**
     * Each picked value becomes one JSON-like object followed by a comma; the ids are written
     * without quotes, so they go into the text as the raw strings from the bean.
     */
    private String getAtrsId() {
        StringBuffer sb = new StringBuffer();
        for (AttrBean key : AttrsAdapter.attrsMap.keySet()) {
            AttrBean.ValBean valBean = AttrsAdapter.attrsMap.get(key);
            String id = valBean.getId();
            String specification_id = valBean.getSpecification_id();
            sb.append("{\"id\":" + id + ",\"specification_id\":" + specification_id + "},");
        }
        return sb.toString();
    }

    /**
     * Joins the picked values' display text, each followed by two spaces; the order follows the
     * map's key iteration.
     */
    private String getAtrsString() {
        StringBuffer sbString = new StringBuffer();
        for (AttrBean key : AttrsAdapter.attrsMap.keySet()) {
            AttrBean.ValBean valBean = AttrsAdapter.attrsMap.get(key);
            String value = valBean.getSpecification_value();
            sbString.append(value + "  ");
        }
        return sbString.toString();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Looks up the combination that matches all current picks and updates the popup's price and
     * stock.
     */
    private void getAttrsPro(String attrsIds) {

        // The id of the earlier combination no longer matches the picks.
        attrsId = "";
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Goods/combination_value")
                .setParams("attr_ids", attrsIds)
                .setParams("product_id", pid)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();

            }


            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                AttrProDetailBean attrProDetailBean = JSON.parseObject(data, AttrProDetailBean.class);
                // This id becomes the skv_id sent by buy and add to cart; if any other callback
                // runs, it stays "".
                attrsId = attrProDetailBean.getId();
                String price = attrProDetailBean.getPrice();
                String prices = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(price));
                tv_price2.setText(prices);
                tv_store2.setText("库存：" + attrProDetailBean.getStock());
                // Storing the combination price means the next popup opened shows it instead of
                // the base product price.
                suppliesBean.setPrice(price);
            }

            @Override
            public void onNoData() {
                // The failure callbacks only close the dialog, so the popup keeps its old price
                // and stock while attrsId stays "".
                dismissProgressDialog();

            }

            @Override
            public void onServerError() {
                dismissProgressDialog();

            }
        });
    }

}
