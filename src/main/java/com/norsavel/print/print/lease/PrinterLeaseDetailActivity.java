/*
 * Shows one lease printer's details, fetched by id, and lets the user pick specification values
 * before starting a lease order. onCreate binds the views, reads the id from the intent, shows
 * placeholder banner pages, then posts "Invoice/detail". A successful reply fills the title,
 * price, HTML body, banner and default picks. The picks live in the static AttrsAdapter.attrsMap,
 * which this screen and the popup's AttrsAdapter share. Each "ATTRCHENGE" EventBus event rebuilds
 * the summary list and posts the picks to "Goods/combination_value", which sets skv_id and the
 * shown price. The lease button goes to the confirm-order screen once skv_id is known, and
 * otherwise opens the picker popup.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.attr.AttrBean;
import com.norsavel.print.print.special.AttrProDetailBean;
import com.norsavel.print.print.special.AttrsAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PrinterLeaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private BGABanner mBgaBannerLeaseDetail;
    private ImageView mIvBackLeaseDetail;
    private TextView mTvTitleLeaseDetail;
    private TextView mTvDescribeLeaseDetail;
    private ImageView mIvTipLeaseDetail;
    private WebView mWvGoodInfoLeaseDetail;
    private TextView mTvPriceTipLeaseDetail;
    private TextView mTvPriceUnitLeaseDetail;
    private TextView mTvSelectLease;
    private TextView mTvLeaseTimeTipLease;
    private SuperTextView mStvGoLeaseLeaseDetail;
    private TextView mTvSelectTipLease;
    /**
     * Extra key written by start and read back by initIntent.
     */
    public static final String PRINTER_ID = "printerID";
    private RelativeLayout mRlLeaseBarLeaseDetail;
    private TextView mTvLeaseTimeLease;
    private ImageView iv_attrSelect_leaseDetail;
    private TextView tv_leasePrice_leaseDetail;
    private TextView tv_leasePriceTop_leaseDetail;
    /**
     * CSS prefix put in front of the server's HTML in refreshPrinterDetail, so images fill the
     * WebView width and margins are zero.
     */
    private String html;
    /**
     * Price of the current combination; null until the first combination reply, and the popup
     * shows whatever it holds when opened.
     */
    private String currentPrice;
    private String webViewContent = "";
    private PrinterLeaseDetailBean mPrinterLeaseDetailBean;
    private List<PrinterLeaseDetailBean.PicsBean> mPics;

    private String printerID = "";
    private List<AttrBean> mSpecifications;
    private ArrayList<DetailBean> detailBeans;
    private AttrsSelectAdapter attrsSelectAdapter;
    private RecyclerView rv_attrsSelected_leaseDetail;
    /**
     * Id of the combination for the current picks; "" means not yet resolved, which makes the
     * lease button open the popup instead of ordering.
     */
    private String skv_id = "";
    /**
     * Stays true until refreshAttrs finds a specification with at least one value; both buttons
     * refuse to act while it is true.
     */
    boolean isEmptyAttr = true;
    /**
     * Reassigned on each popup open, so a combination reply updates the label of the latest popup;
     * null before any popup is shown.
     */
    private TextView tv_price_attrLeaseDetail;
    private RelativeLayout rl_root_leaseDetail;


    public static void start(Context context, String printerID) {
        Intent intent = new Intent(context, PrinterLeaseDetailActivity.class);
        intent.putExtra(PRINTER_ID, printerID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_lease_detail);
        // Registered before any request so attrChange receives picker events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Order matters: views must be bound before initData configures the WebView and list, and the
     * request goes last because its callback writes into those views.
     */
    private void init() {
        initView();
        initData();
        initListener();
        requestDetailData();
    }

    private void requestDetailData() {
        showprogressDialog();

        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Invoice/detail")
                .setParams("id", printerID)
                .build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {

            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                // Only a successful reply refreshes the page; the other callbacks just close the
                // dialog, leaving the placeholder banner and empty texts.
                mPrinterLeaseDetailBean = JSONObject.parseObject(data, PrinterLeaseDetailBean.class);
                refreshPrinterDetail();
                dismissProgressDialog();
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }


        });

    }

    private void refreshPrinterDetail() {
        if (mPrinterLeaseDetailBean != null) {
            mTvTitleLeaseDetail.setText(mPrinterLeaseDetailBean.getTitle());
            mTvDescribeLeaseDetail.setText(mPrinterLeaseDetailBean.getDesc());
            tv_leasePrice_leaseDetail.setText(mPrinterLeaseDetailBean.getPrice());
            tv_leasePriceTop_leaseDetail.setText("¥".concat(mPrinterLeaseDetailBean.getPrice()));

            webViewContent = mPrinterLeaseDetailBean.getContent();
            // The CSS prefix and server HTML are loaded together; the base URL is what relative
            // links and images in the content resolve against.
            mWvGoodInfoLeaseDetail.loadDataWithBaseURL("http://www.printshop.example/web/", html + webViewContent, "text/html", "utf-8", null);

            mPics = mPrinterLeaseDetailBean.getPics();
            // mPics now holds the server's picture list, replacing the empty list from initBanner.
            refreshBanner();

            mSpecifications = mPrinterLeaseDetailBean.getSpecifications();
            refreshAttrs();
        }

    }

    private void refreshAttrs() {
        // The map is static and shared, so picks left from an earlier product would otherwise stay
        // in it.
        AttrsAdapter.attrsMap.clear();
        for (AttrBean attrBean : mSpecifications) {
            List<AttrBean.ValBean> val = attrBean.getVal();
            if (val.size() == 0) {
                break;
            }
            isEmptyAttr = false;
            // Each specification starts picked at its first value, e.g. Color[Black, White] and
            // Term[1 month] give {Color→Black, Term→1 month}.
            AttrBean.ValBean valBean = val.get(0);
            AttrsAdapter.attrsMap.put(attrBean, valBean);
        }
        // Rebuilds the summary rows and, when anything is picked, requests the price for this
        // default combination.
        refreshAttrsList();
    }

    private void initListener() {
        mStvGoLeaseLeaseDetail.setOnClickListener(this);
        iv_attrSelect_leaseDetail.setOnClickListener(this);
        mIvBackLeaseDetail.setOnClickListener(this);
    }

    private void initData() {
        initIntent();
        initBanner();
        initAttrsSelectList();

        html = "<style> p{padding:0px; margin:0px;} img{ width:100% !important; height:auto; padding:0px; margin:0px; } " +
                "body{padding:0px; margin:0px; !important}</style>";
        WebSettings settings = mWvGoodInfoLeaseDetail.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvGoodInfoLeaseDetail.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setSupportZoom(false);
    }

    private void initAttrsSelectList() {
        detailBeans = new ArrayList<>();
        // Vertical scrolling is turned off, so the summary list never scrolls vertically on its
        // own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_attrsSelected_leaseDetail.setLayoutManager(linearLayoutManager);
        attrsSelectAdapter = new AttrsSelectAdapter(this, detailBeans);
        rv_attrsSelected_leaseDetail.setAdapter(attrsSelectAdapter);

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which replaces the "" default.
            printerID = intent.getStringExtra(PRINTER_ID);
        }
    }

    private void initView() {
        rl_root_leaseDetail  = (RelativeLayout) findViewById(R.id.rl_root_leaseDetail);
        mBgaBannerLeaseDetail = (BGABanner) findViewById(R.id.bgaBanner_leaseDetail);
        mIvBackLeaseDetail = (ImageView) findViewById(R.id.iv_back_leaseDetail);
        mTvTitleLeaseDetail = (TextView) findViewById(R.id.tv_title_leaseDetail);
        mTvDescribeLeaseDetail = (TextView) findViewById(R.id.tv_describe_leaseDetail);
        mTvSelectTipLease = (TextView) findViewById(R.id.tv_selectTip_leaseDetail);
        mIvTipLeaseDetail = (ImageView) findViewById(R.id.iv_tip_leaseDetail);
        mWvGoodInfoLeaseDetail = (WebView) findViewById(R.id.wv_goodInfo_leaseDetail);
        mTvPriceTipLeaseDetail = (TextView) findViewById(R.id.tv_priceTip_leaseDetail);
        mTvPriceUnitLeaseDetail = (TextView) findViewById(R.id.tv_priceUnit_leaseDetail);
        mStvGoLeaseLeaseDetail = (SuperTextView) findViewById(R.id.stv_goLease_leaseDetail);
        mRlLeaseBarLeaseDetail = (RelativeLayout) findViewById(R.id.rl_leaseBar_leaseDetail);
        iv_attrSelect_leaseDetail = (ImageView) findViewById(R.id.iv_attrSelect_leaseDetail);
        tv_leasePrice_leaseDetail = (TextView) findViewById(R.id.tv_leasePrice_leaseDetail);
        tv_leasePriceTop_leaseDetail = (TextView) findViewById(R.id.tv_leasePriceTop_leaseDetail);
        rv_attrsSelected_leaseDetail = (RecyclerView) findViewById(R.id.rv_attrsSelected_leaseDetail);


    }

    private void initBanner() {
        mPics = new ArrayList<>();
        List<View> views = new ArrayList<>();


        // Three identical placeholder pages are shown until the detail reply brings real pictures.
        views.add(getPageView(R.drawable.default_pro));
        views.add(getPageView(R.drawable.default_pro));
        views.add(getPageView(R.drawable.default_pro));

        mBgaBannerLeaseDetail.setData(views);

    }

    private void refreshBanner() {
        List<String> urls = new ArrayList<>();
        for (PrinterLeaseDetailBean.PicsBean picsBean : mPics) {
            String path = picsBean.getPath();
            urls.add(path);
        }
        // With no server pictures the placeholders stay; otherwise each page's model is a URL
        // string that the adapter below loads into that page's ImageView.
        if (urls.size() > 0) {

            mBgaBannerLeaseDetail.setAdapter(new BGABanner.Adapter() {
                @Override
                public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                    ImageLoad.loadImage((String) model, (ImageView) view);
                }
            });
            mBgaBannerLeaseDetail.setData(urls, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_goLease_leaseDetail:
                if (isEmptyAttr) {
                    ToastUtils.showMessage("该商品没有规格,不能租赁");
                    return;
                }
                // An empty skv_id means the combination is not resolved yet, so the user is sent
                // to the picker rather than to the order.
                if (XStringUtils.isEmpty(skv_id)){
                    popAttrSelect();
                }else {

                    PrinterLeaseConfirmOrderActivity.start(this,printerID,skv_id );
                }

                break;
            case R.id.iv_back_leaseDetail:
                finish();
                break;

            case R.id.iv_attrSelect_leaseDetail:
                if (isEmptyAttr) {
                    ToastUtils.showMessage("该商品没有规格");
                    return;
                }
                popAttrSelect();
                break;
        }
    }

    private void popAttrSelect() {

        // A new popup and adapter are built on every open; the AttrsAdapter over mSpecifications
        // works on the shared attrsMap, so earlier picks carry over.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popuView = inflater.inflate(R.layout.popu_printer_attrs, null);

        RecyclerView rv_attrs_attrLeaseDetail = (RecyclerView) popuView.findViewById(R.id.rv_attrs_attrLeaseDetail);
        rv_attrs_attrLeaseDetail.setLayoutManager(new LinearLayoutManager(this));
        rv_attrs_attrLeaseDetail.setAdapter(new AttrsAdapter(this,mSpecifications));

        ImageView iv_cancel_attrLeaseDetail = (ImageView) popuView.findViewById(R.id.iv_cancel_attrLeaseDetail);
        ImageView iv_pic_attrLeaseDetail = (ImageView) popuView.findViewById(R.id.iv_pic_attrLeaseDetail);

        SuperTextView stv_goLease_attrLeaseDetail = (SuperTextView) popuView.findViewById(R.id.stv_goLease_attrLeaseDetail);
        TextView tv_goodTitle_attrLeaseDetail = (TextView) popuView.findViewById(R.id.tv_goodTitle_attrLeaseDetail);
        tv_price_attrLeaseDetail = (TextView) popuView.findViewById(R.id.tv_price_attrLeaseDetail);

        ImageLoad.loadImage(mPrinterLeaseDetailBean.getImg(),iv_pic_attrLeaseDetail);
        tv_goodTitle_attrLeaseDetail.setText(mPrinterLeaseDetailBean.getTitle());
        tv_price_attrLeaseDetail.setText(currentPrice);


        final PopupWindow popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a touch outside the popup or the back key dismisses
        // it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 30% opacity while the popup shows; the dismiss listener
        // restores it to 1.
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

        iv_cancel_attrLeaseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // The popup slides up from the bottom of the page's root layout.
        popupWindow.showAtLocation(rl_root_leaseDetail, Gravity.BOTTOM, 0, 0);

        stv_goLease_attrLeaseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when every specification has a pick; skv_id is what the price
                // request for the current picks returned, or "" until it has.
                if (AttrsAdapter.attrsMap.size() ==mSpecifications.size()){
                    PrinterLeaseConfirmOrderActivity.start(PrinterLeaseDetailActivity.this,printerID, skv_id);
                }else {
                    ToastUtils.showMessage("您有属性未选择");
                }

            }
        });
    }

    @Subscribe
    public void attrChange(EventBusBundle eventBusBundle) {
        // Other event keys are ignored, and the list and price are refreshed only when every
        // specification has a pick (map size equals specification count).
        if (eventBusBundle.getKey().equals("ATTRCHENGE")){
            if (AttrsAdapter.attrsMap.size() ==mSpecifications.size() ){
                refreshAttrsList();
            }
        }

    }

    /**
     * Rebuilds the summary rows from the map and, in the same pass, builds the JSON text sent as
     * attr_ids; row and entry order follow the map's key iteration.
     */
    private void refreshAttrsList() {
        detailBeans.clear();
        StringBuffer sb = new StringBuffer();
        for (AttrBean key : AttrsAdapter.attrsMap.keySet()) {
            String attrs_name = key.getAttrs_name();
            AttrBean.ValBean valBean = AttrsAdapter.attrsMap.get(key);
            String value = valBean.getSpecification_value();
            DetailBean detailBean = new DetailBean();
            detailBean.setKey(attrs_name);
            detailBean.setSpecification_value(value);
            detailBeans.add(detailBean);
            String id = valBean.getId();
            String specification_id = valBean.getSpecification_id();
            // Ids are written without quotes, so they go out as JSON numbers, e.g. id 5 and
            // specification_id 2 give {"id":5,"specification_id":2},
            sb.append("{\"id\":" + id + ",\"specification_id\":" + specification_id + "},");
        }
        attrsSelectAdapter.notifyDataSetChanged();

        // Skipped when nothing is picked, since substring(0, -1) on an empty buffer would throw.
        if (detailBeans.size() != 0) {
            String attrsId = sb.toString();
            // Drops the trailing comma and wraps the entries, e.g. two picks give
            // [{"id":5,"specification_id":2},{"id":9,"specification_id":3}].
            String attrs = "[" + attrsId.substring(0, attrsId.length() - 1) + "]";
            getAttrsPro(attrs);
        }
    }

    private String getAttrsId() {
        StringBuffer sb = new StringBuffer();
        for (AttrBean key : AttrsAdapter.attrsMap.keySet()) {
            AttrBean.ValBean valBean = AttrsAdapter.attrsMap.get(key);
            String id = valBean.getId();
            String specification_id = valBean.getSpecification_id();
            sb.append("{\"id\":" + id + ",\"specification_id\":" + specification_id + "},");
        }
        return sb.toString();
    }
    private String getAttrsString() {
        StringBuffer sbString = new StringBuffer();
        for (AttrBean key : AttrsAdapter.attrsMap.keySet()) {
            AttrBean.ValBean valBean = AttrsAdapter.attrsMap.get(key);
            String value  = valBean.getSpecification_value();
            sbString.append(value+"  ");
        }
        return sbString.toString();
    }





    private void getAttrsPro(String attrsIds) {
        // The id of the earlier combination no longer matches the picks.
        skv_id = "";
        showprogressDialog();

        // Posts the picked values as JSON text with the product id; the reply names the matching
        // combination.
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Goods/combination_value")
                .setParams("attr_ids", attrsIds)
                .setParams("product_id", printerID)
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
                // The reply's id becomes skv_id, which the lease buttons then pass on to the
                // confirm-order screen.
                skv_id = attrProDetailBean.getId();
                currentPrice = attrProDetailBean.getPrice();
                // The popup label exists only once a popup has been opened; both page price labels
                // are always updated, the top one with a ¥ prefix.
                if (tv_price_attrLeaseDetail != null) {
                    tv_price_attrLeaseDetail.setText(currentPrice);
                }
                tv_leasePriceTop_leaseDetail.setText("¥".concat(currentPrice));

                tv_leasePrice_leaseDetail.setText(currentPrice);

            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }

        });
    }

    /**
     * 将本地图片包装成一个ImageView 等待被显示
     */
    private View getPageView(@DrawableRes int resid) {
        // Uses the application context, so the page views hold no reference to this activity.
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(resid);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
