/*
 * Shows a lease order for one printer product, collects the applicant's details and an ID-card
 * photo, and submits the order. The static start method puts the product id and skv id into the
 * intent. onCreate sets up the permission helper and image chooser, reads the views and intent,
 * and posts Invoice/checkOrder, whose reply fills the title, image, price and attribute list. A
 * tap on the image area asks for permissions, picks a picture and uploads it, keeping the returned
 * url in mUrl. gotoPay checks the form and that url, then posts Invoice/createOrder and opens the
 * pay screen; a paySuccess event with key "1" closes this screen.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.common.utils.PermissionUtils;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.utils.camera.ImageChoose;
import com.norsavel.print.common.webview.WebViewActivity;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.shop.UpdateFileBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrinterLeaseConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the skv id, which is sent unchanged with both checkOrder and
     * createOrder.
     */
    public static final String SKV_ID = "skv_id";
    private TitleBar mTitlebarPropayLeaseOrder;
    private ImageView mIvGoodPicLeaseOrder;
    private TextView mTvTitleLeaseOrder;
    private TextView mTvSelectTipLeaseOrder;
    private TextView mTvSelectLeaseOrder;
    private TextView mTvLeaseTimeTipLeaseOrder;
    private TextView mTvLeaseTimeLeaseOrder;
    private ImageView mIvEditTipLeaseOrder;
    private LinearLayout mLlCompanyContentEditLeaseOrder;
    private TextView mTvPriceTipLeaseOrder;
    private SuperTextView mStvGoPayLeaseOrder;
    private RelativeLayout rl_image;
    /**
     * Path of the last picture returned by the chooser; updateImage uploads it right away.
     */
    public String mLocalFilePath;
    private PermissionUtils permissionUtils;
    private EditText et_name_leaseOrder;
    private EditText et_phone_leaseOrder;
    private EditText et_IDCard_leaseOrder;
    private TextView tv_address_leaseOrder;
    private EditText et_address_leaseOrder;
    private CheckBox mCbAgreementLeaseOrder;
    private TextView mTvAgreementLeaseOrder;
    private RelativeLayout mRlAgreementLeaseOrder;
    private RelativeLayout mRlLeaseBarLeaseOrder;
    private TextView tv_leasePriceBottom_leaseOrder;
    private RecyclerView rv_attrsSelected_leaseOrder;
    /**
     * Built over detailBeans, so the adapter shows whatever refreshConfirmOrder puts into that
     * same list instance.
     */
    private AttrsSelectAdapter attrsSelectAdapter;
    /**
     * One list instance, created in initAttrsSelectList and shared with the adapter; it is
     * refilled in place, because assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<DetailBean> detailBeans;
    // A blank bean until checkOrder names the product, so the views and the price read its defaults.
    private PrinterLeaseConfirmOrderBean.ProductListBean productListBean = new PrinterLeaseConfirmOrderBean.ProductListBean();
    /**
     * Read from the intent; it picks the matching product in the checkOrder reply and is sent as
     * product_id in both requests.
     */
    private String printerID;
    /**
     * The "" default holds only until initIntent runs; getStringExtra then gives null when the
     * extra is absent.
     */
    private String skv_id = "";
    private TextView tv_leasePrice_leaseOrder;
    private List<DetailBean> detail;
    private String html;
    private ImageChoose imageChoose;
    /**
     * Set only by a successful checkOrder reply; while it is null, refreshConfirmOrder changes
     * nothing and the blank product stays.
     */
    private PrinterLeaseConfirmOrderBean mPrinterLeaseConfirmOrderBean;
    public static final String PRINTER_ID = "printerID";

    /**
     * Callers open this screen through here, so both extras are always put under the keys
     * initIntent reads.
     */
    public static void start(Context context, String id, String skv_id) {
        Intent intent = new Intent(context, PrinterLeaseConfirmOrderActivity.class);
        intent.putExtra(PRINTER_ID, id);
        intent.putExtra(SKV_ID, skv_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_lease_confirm_order);
        // Registers so paySuccess can receive events; onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // Gives the chooser the same upload path and form field name that updateImage uses for its
        // own upload request.
        imageChoose.setUrl("Common/uploadOne");
        imageChoose.setName("file");

        init();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes camera and gallery results on to ImageChoose, which then hands the picked path to
        // the listener set in onClick.
        imageChoose.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters: the views must exist before initAttrsSelectList sets up the RecyclerView,
     * and printerID and skv_id must be read before they go into the checkOrder request.
     */
    private void init() {
        initView();
        initData();
        requestPrinterConfirmOrder();
    }

    /**
     * Every callback dismisses the progress dialog, but only onSuccess parses and refreshes; on
     * any error no message is shown and the screen keeps the blank product's defaults.
     */
    private void requestPrinterConfirmOrder() {
        showprogressDialog();
        XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("Invoice/checkOrder")
                .setParams("product_id", printerID)
                .setParams("skv_id", skv_id)
                .build();
        xRetrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {


            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                mPrinterLeaseConfirmOrderBean = JSONObject.parseObject(data, PrinterLeaseConfirmOrderBean.class);
                refreshConfirmOrder();
                dismissProgressDialog();
            }

            @Override
            public void onNoData() {dismissProgressDialog();}

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Picks the product whose id equals printerID. If several match, the last one wins. An empty
     * product list, or one without that id, gives a blank bean, so the views are filled from its
     * default values.
     */
    private void refreshConfirmOrder() {
        if (mPrinterLeaseConfirmOrderBean != null) {
            List<PrinterLeaseConfirmOrderBean.ProductListBean> product_list = mPrinterLeaseConfirmOrderBean.getProduct_list();
            if (product_list.size() > 0) {
                for (PrinterLeaseConfirmOrderBean.ProductListBean productListBean : product_list) {
                    String id = productListBean.getId();
                    if (id.equals(printerID)) {
                        this.productListBean = productListBean;
                    }
                }
            } else {
                this.productListBean = new PrinterLeaseConfirmOrderBean.ProductListBean();
            }
            mTvTitleLeaseOrder.setText(productListBean.getTitle());
            ImageLoad.loadImage(productListBean.getImg(), mIvGoodPicLeaseOrder);
            // The price is shown as a plain concatenation, so a price string of "99" displays as
            // "¥99".
            tv_leasePriceBottom_leaseOrder.setText("¥".concat(productListBean.getProduct_price()));
            detail = productListBean.getDetail();
            // The list is cleared and refilled in place, then the adapter is told to redraw, so
            // the rows match the chosen product's detail entries.
            detailBeans.clear();
            detailBeans.addAll(detail);
            attrsSelectAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        initIntent();
        initAttrsSelectList();
    }

    private void initAttrsSelectList() {
        // Created before checkOrder is posted, so a reply never finds this list missing when
        // refreshConfirmOrder clears it.
        detailBeans = new ArrayList<>();
        // the list is laid out inside the page, so it does not scroll on its own
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // Returning false stops the list from scrolling itself, so the page scrolls it as
                // a whole.
                return false;
            }
        };
        rv_attrsSelected_leaseOrder.setLayoutManager(linearLayoutManager);
        attrsSelectAdapter = new AttrsSelectAdapter(this, detailBeans);
        rv_attrsSelected_leaseOrder.setAdapter(attrsSelectAdapter);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            printerID = intent.getStringExtra(PRINTER_ID);
            skv_id = intent.getStringExtra(SKV_ID);
        }
    }


    private void initView() {
        mTitlebarPropayLeaseOrder = (TitleBar) findViewById(R.id.titlebar_propay_leaseOrder);
        mIvGoodPicLeaseOrder = (ImageView) findViewById(R.id.iv_goodPic_leaseOrder);
        mTvTitleLeaseOrder = (TextView) findViewById(R.id.tv_title_leaseOrder);
        mTvSelectTipLeaseOrder = (TextView) findViewById(R.id.tv_selectTip_leaseOrder);
        mIvEditTipLeaseOrder = (ImageView) findViewById(R.id.iv_editTip_leaseOrder);

        et_name_leaseOrder = (EditText) findViewById(R.id.et_name_leaseOrder);
        et_phone_leaseOrder = (EditText) findViewById(R.id.et_phone_leaseOrder);
        et_IDCard_leaseOrder = (EditText) findViewById(R.id.et_IDCard_leaseOrder);
        et_address_leaseOrder = (EditText) findViewById(R.id.et_address_leaseOrder);
        mLlCompanyContentEditLeaseOrder = (LinearLayout) findViewById(R.id.ll_company_content_edit_leaseOrder);
        mCbAgreementLeaseOrder = (CheckBox) findViewById(R.id.cb_agreement_leaseOrder);
        mTvAgreementLeaseOrder = (TextView) findViewById(R.id.tv_agreement_leaseOrder);
        // Only three views get this click handler: the agreement text, the pay button and the
        // image area.
        mTvAgreementLeaseOrder.setOnClickListener(this);
        mRlAgreementLeaseOrder = (RelativeLayout) findViewById(R.id.rl_agreement_leaseOrder);
        mTvPriceTipLeaseOrder = (TextView) findViewById(R.id.tv_priceTip_leaseOrder);
        mStvGoPayLeaseOrder = (SuperTextView) findViewById(R.id.stv_goPay_leaseOrder);
        mStvGoPayLeaseOrder.setOnClickListener(this);
        tv_address_leaseOrder = (TextView) findViewById(R.id.tv_address_leaseOrder);
        rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        rl_image.setOnClickListener(this);
        mRlLeaseBarLeaseOrder = (RelativeLayout) findViewById(R.id.rl_leaseBar_leaseOrder);
        tv_leasePriceBottom_leaseOrder = (TextView) findViewById(R.id.tv_leasePriceBottom_leaseOrder);
        rv_attrsSelected_leaseOrder = (RecyclerView) findViewById(R.id.rv_attrsSelected_leaseOrder);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_image:
                // The callback is registered before the request so it can run once permission is
                // granted. Each tap registers it again.
                permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        // The chooser opens anchored on the image area. The path listener is
                        // attached here as well, so a picked picture flows into mLocalFilePath and
                        // straight into updateImage.
                        imageChoose.showChooseCarme(rl_image);
                        imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                            @Override
                            public void onImageGetPath(String path) {
                                mLocalFilePath = path;
                                updateImage(mLocalFilePath);
                            }
                        });
                    }
                });
                // Both storage write and camera are requested together, and the chooser opens only
                // through permissionSuccess.
                String[] permissions = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
                permissionUtils.askActivityPermission(permissions, PermissionUtils.REQUEST_CODE);
                break;
            case R.id.stv_goPay_leaseOrder:
                gotoPay();
                break;
            case R.id.tv_agreement_leaseOrder:
                WebViewActivity.start(this, CommonUrl.xieyi);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on to PermissionUtils, which is what triggers the
        // permissionSuccess callback registered in onClick.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * An empty path only shows a toast. Otherwise the file is posted as form field "file" to
     * Common/uploadOne, and every callback dismisses the progress dialog.
     */
    private void updateImage(String mLocalFilePath) {
        if (mLocalFilePath.isEmpty()) {
            ToastUtils.showMessage("请选择一个身份证照片");
        } else {
            XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("Common/uploadOne")
                    .build();
            showprogressDialog();
            xRetrofitUtils.update(new File(mLocalFilePath), "file", new XRetrofitUtils.OnResultListener() {

                @Override
                public void onNetWorkError() {
                    ToastUtils.showMessage("无网络连接");
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String data) {
                    dismissProgressDialog();
                    UpdateFileBean updateFileBean = JSONObject.parseObject(data, UpdateFileBean.class);
                    // A refused upload has no data: show the server's reason, keep the earlier photo.
                    if (updateFileBean.getCode() != 1) {
                        ToastUtils.showMessage("文件上传失败:".concat(updateFileBean.getMsg()));
                        return;
                    }
                    // On success the address label is marked as uploaded and the server url is
                    // kept in mUrl, which gotoPay requires before it will create the order.
                    tv_address_leaseOrder.setText("已上传");
                    UpdateFileBean.DataBean updateFileBeanData = updateFileBean.getData();
                    mUrl = updateFileBeanData.getUrl();
                }


                @Override
                public void onNoData() {
                    ToastUtils.showMessage("服务器正在休息");
                    dismissProgressDialog();
                }


                @Override
                public void onServerError() {
                    ToastUtils.showMessage("服务器正在休息");
                    dismissProgressDialog();
                }
            }, true);
        }
    }


    /**
     * Empty until an upload succeeds; a later successful upload replaces it with the new url.
     */
    String mUrl = "";

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, a filled-in
     * phone that fails checkPhoneNum shows only the invalid-phone toast. An ID number must be 15
     * or 18 characters after trimming, so a 17-character entry stops here before the address is
     * looked at.
     */
    private void gotoPay() {
        String name = et_name_leaseOrder.getText().toString().trim();
        String phone = et_phone_leaseOrder.getText().toString().trim();
        String IDCard = et_IDCard_leaseOrder.getText().toString().trim();
        String address = et_address_leaseOrder.getText().toString().trim();

        if (XStringUtils.isEmpty(name)) {
            ToastUtils.showMessage("请填写申请人姓名");
        } else if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage("请填写申请人手机号");
        } else if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage("手机号不合法");
        } else if (XStringUtils.isEmpty(IDCard)) {
            ToastUtils.showMessage("请填写申请人身份证号");
        } else if (IDCard.length() != 18 && IDCard.length() != 15) {
            ToastUtils.showMessage("身份证号位数不正确");
        } else if (XStringUtils.isEmpty(address)) {
            ToastUtils.showMessage("请填写详细地址");
        } else {
            // The agreement checkbox is checked before the photo, so with both missing only the
            // agreement toast appears.
            boolean checked = mCbAgreementLeaseOrder.isChecked();
            if (!checked) {
                ToastUtils.showMessage("需要同意在线租赁协议");
            } else if (mUrl.equals("")) {
                ToastUtils.showMessage("请上传身份证照片");
            } else {
                showprogressDialog();
                // Sends the trimmed form values, the uploaded photo url and both ids from the
                // intent.
                XRetrofitUtils2 xRetrofitUtils = new XRetrofitUtils2.Builder()
                        .setUrl("Invoice/createOrder")
                        .setParams("product_id", printerID)
                        .setParams("name", name)
                        .setParams("phone", phone)
                        .setParams("idcard", IDCard)
                        .setParams("address", address)
                        .setParams("identity_img", mUrl)
                        .setParams("skv_id", skv_id)
                        .build();
                xRetrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {


                    @Override
                    public void onNetWorkError() {
                        dismissProgressDialog();
                        ToastUtils.showMessage("无网络连接");
                    }

                    @Override
                    public void onSuccess(String data) {
                        dismissProgressDialog();
                        PrinterLeaseCreateOrderBean printerLeaseCreateOrderBean = JSONObject.parseObject(data, PrinterLeaseCreateOrderBean.class);
                        // The price passed on comes from the chosen product, or from the blank
                        // bean's default when checkOrder found no match.
                        PrinterLeaseConfirmPayActivity.start(PrinterLeaseConfirmOrderActivity.this, printerLeaseCreateOrderBean, productListBean.getProduct_price());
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
        }
    }

    /**
     * EventBus delivers every EventBusBundle posted to the default bus here, but only one whose
     * key is "1" closes this screen.
     */
    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("1")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so no later event reaches a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
