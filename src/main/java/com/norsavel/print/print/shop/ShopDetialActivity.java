/*
 * Shows one print shop's details, lets the user pick and upload a document or image to print
 * there, and passes the result to PrintConfigActivity. onCreate wires the views, reads the shop
 * bean from the SHOP_DETAIL bundle and the user's saved coordinates, then posts them to index/shop
 * and fills the header from the reply. Picking always goes through permissionUtils first: a
 * granted request opens imageChoose or the file picker, and the chosen path reaches updateImage or
 * updateFile, which post the file to Common/uploadOne. parseUpdateFileData then stores the
 * returned url and sets isSelectedFile, which goPrintConfig requires before starting the print
 * screen. The navigation button opens a bottom dialog that launches an installed map app toward
 * the shop's coordinates.
 */
package com.norsavel.print.print.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.GPSConvertUtil;
import com.norsavel.print.common.utils.MapUtils;
import com.norsavel.print.common.utils.PermissionUtils;
import com.norsavel.print.common.utils.StatusBarUtils;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.utils.camera.ImageChoose;
import com.norsavel.print.common.widget.SuperTextView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ShopDetialActivity extends BaseActivity implements View.OnClickListener {
    private static final String ID = "ID";
    private SuperTextView tvLevel;
    private CoordinatorLayout coordinatorLayout;
    private TextView tv_name;// 商店名字
    private TextView tv_m;// 商店距离
    private ImageView iv_x;
    private TextView tv_address;//商店地址
    private TextView tv_phone;// 商店电话
    private TextView tv_time;// 商店营业时间
    private TextView tv_customerservice;// 客服
    private TextView tvStartAndEndTime;
    private ImageView iv_title;
    private ImageView iv_back2;
    private TextView tv_file_name;
    private TextView tv_file_upload;
    private ImageView iv_back;
    private FloatingActionButton fab_toshop;
    private ImageView iv_toshop;
    private Toolbar toolbar;
    private CollapsingToolbarLayout toolbar_layout;
    private AppBarLayout app_bar;
    private SuperTextView tv_model;
    private RelativeLayout rlXiangc;
    private RelativeLayout rlShouj;
    private RelativeLayout rlYoujian;
    private RelativeLayout rlQq;
    private RelativeLayout rlWeiXin;
    private SuperTextView stv_affirm_file;

    /**
     * Local path of the last picked image; for documents goPrintConfig overwrites it with the
     * first entry of docPaths before sending it on.
     */
    private String mLocalFilePath;
    /**
     * Server url from the last accepted upload, sent to the print screen as printFilePath.
     */
    private String mUrl;
    private ImageChoose imageChoose;
    private PermissionUtils permissionUtils;

    /**
     * Becomes true only after the server accepts an upload, and false again when a new upload
     * starts, so mUrl always belongs to the file last picked.
     */
    private boolean isSelectedFile;

    /**
     * Request code for startActivityForResult; the result goes back to the calling activity, not
     * to this class's onActivityResult.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    public static final String SHOP_DETAIL = "shopDetail";
    /**
     * Shop chosen on the list screen, read from the SHOP_DETAIL bundle; while it is null the
     * detail request and the print button do nothing.
     */
    private NearbyShopListBean.DataBean dataBean;
    /**
     * User coordinates saved under USER_LATITUDE and USER_LONGITUDE, sent as weidu and jingdu with
     * the detail request.
     */
    private String mLatitude;
    private String mLongitude;
    private TextView tv_vx_file;
    private TextView tv_qq_file;
    /**
     * Kind of the current pick: "image" from the camera or album flow, "file" from the document
     * picker, null before any pick. It is set before each upload starts, so it is non-null
     * whenever isSelectedFile is true.
     */
    private String fileType;
    /**
     * Shop coordinates from the detail reply; both must be non-empty before the navigation dialog
     * opens, and Gould_Map uses them as dlat and dlon.
     */
    private String shopWeidu;
    private String shopJingdu;
    private String companyName;
    private ShopDetailBean.DataBean shopDetailBeanData;
    /**
     * Paths returned by the document picker; the picker is limited to one file, and updateFile
     * only uploads when the list holds exactly one.
     */
    private ArrayList<String> docPaths = new ArrayList<>();


    String[] jpgType = {".jpg", ".jpeg"};
    String[] gifType = {".gif"};
    String[] pngType = {".png"};
    /**
     * docType, xlsType and pdfType are passed to addFileSupport in selectFile, each array listing
     * the extensions shown under one picker label.
     */
    String[] docType = {".doc", ".docx"};
    String[] xlsType = {".xls", ".xlsx"};
    String[] pdfType = {".pdf"};

    /**
     * The id goes under the ID extra, not the SHOP_DETAIL bundle, so on this route dataBean stays
     * null. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, ShopDetialActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, ShopDetialActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * 跳转并等待返回结果
     *
     * @param context
     */
    public static void startActivityForResult(Context context) {
        // The context must be an AppCompatActivity or the cast below fails; the caller receives
        // the result under REQUEST_CODE.
        Intent it = new Intent(context, ShopDetialActivity.class);
        ((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);

    }

    private void initIntent() {
        Intent intent = getIntent();
        // Shows the ID extra in a toast only when it is present.
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id" + id);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView finds the views that refreshShopDetailView writes, initData
        // fills dataBean and the coordinates that requestShopDetail sends, and initCamera creates
        // permissionUtils and imageChoose for the click handlers.
        super.onCreate(savedInstanceState);
        StatusBarUtils.transparencyBar(this);
        setContentView(R.layout.activity_shopdetial);
        initView();
        initData();
        requestShopDetail();
        initCamera();
    }

    /**
     * 获取店铺详情
     */
    private void requestShopDetail() {
        // Without a shop bean no request is sent and the header keeps its layout defaults.
        if (dataBean != null) {
            showprogressDialog();
            XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("index/shop")
                    .setParams("id", dataBean.getId())
                    .setParams("jingdu", mLongitude)
                    .setParams("weidu", mLatitude)
                    .build();
            // Every failure callback only closes the progress dialog, with no message, so the
            // header stays as it was.
            retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
                @Override
                public void onNetWorkError() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String data) {
                    dismissProgressDialog();
                    // The reply is parsed into ShopDetailBean and its data kept in
                    // shopDetailBeanData, which the customer-service click reads later; the view
                    // update itself is posted with runOnUiThread.
                    ShopDetailBean shopDetailBean = JSONObject.parseObject(data, ShopDetailBean.class);
                    if (shopDetailBean != null) {
                        shopDetailBeanData = shopDetailBean.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshShopDetailView(shopDetailBeanData);
                            }
                        });

                    }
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
    }

    /**
     * 刷新店铺详情
     */
    private void refreshShopDetailView(ShopDetailBean.DataBean shopDetailBeanData) {
        if (shopDetailBeanData != null) {
            // Keeps the coordinates and company name for the navigation dialog before writing the
            // views.
            shopWeidu = shopDetailBeanData.getWeidu();
            shopJingdu = shopDetailBeanData.getJingdu();
            companyName = shopDetailBeanData.getCompany_name();
            toolbar.setTitle(shopDetailBeanData.getCompany_name());
            tv_address.setText("地址:".concat(shopDetailBeanData.getAddress()));
            // The distance text is sk plus a unit, e.g. sk "1.2" shows "1.2km"; the hours read
            // start-end, e.g. "08:00" and "20:00" give "08:00-20:00".
            tv_m.setText(shopDetailBeanData.getSk().concat("km"));
            tv_name.setText(shopDetailBeanData.getCompany_name());
            tv_phone.setText("电话 : ".concat(shopDetailBeanData.getTel()));
            tvStartAndEndTime.setText(shopDetailBeanData.getStart_time().concat("-").concat(shopDetailBeanData.getEnd_time()));
            tv_model.setText(shopDetailBeanData.getBusiness_num());
            tvLevel.setText(shopDetailBeanData.getLevel());
            // The header image address is a fixed base address with the relative path from getImg
            // appended, loaded into iv_title.
            Glide.with(getApplicationContext()).load("http://app.printshop.example/".concat(shopDetailBeanData.getImg())).into(iv_title);
        }
    }

    private void initData() {
        // The list screen stores the shop bean inside a Bundle that is itself stored under
        // SHOP_DETAIL, so the bean is read from that bundle under the same key.
        Bundle bundleExtra = getIntent().getBundleExtra(SHOP_DETAIL);
        if (bundleExtra != null) {
            dataBean = (NearbyShopListBean.DataBean) bundleExtra.get(SHOP_DETAIL);
        }
        // Coordinates saved elsewhere through AppSetting; they are kept as strings and sent to the
        // server unchanged.
        mLatitude = AppSetting.getString("USER_LATITUDE");
        mLongitude = AppSetting.getString("USER_LONGITUDE");


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // Looks up the views and registers this activity as click listener on each one that
        // onClick handles.
        fab_toshop = (FloatingActionButton) findViewById(R.id.fab_toshop);
        fab_toshop.setOnClickListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_m = (TextView) findViewById(R.id.tv_m);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_customerservice = (TextView) findViewById(R.id.tv_customerservice);
        tv_customerservice.setOnClickListener(this);
        tvStartAndEndTime = (TextView) findViewById(R.id.tv_startAndEnd_time);
        tvLevel = (SuperTextView) findViewById(R.id.tv_level);
        iv_title = (ImageView) findViewById(R.id.iv_title);
        iv_back2 = (ImageView) findViewById(R.id.iv_back2);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_upload = (TextView) findViewById(R.id.tv_file_upload);
        tv_file_upload.setOnClickListener(this);
        //初始文件设置不显示
        tv_file_name.setVisibility(View.GONE);
        // The file name and re-upload label stay hidden until parseUpdateFileData accepts an
        // upload.
        tv_file_upload.setVisibility(View.GONE);
        iv_back2.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_toshop = (ImageView) findViewById(R.id.iv_toshop);
        iv_toshop.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        tv_model = (SuperTextView) findViewById(R.id.tv_model);

        /**
         * 选择方式
         */
        rlXiangc = (RelativeLayout) findViewById(R.id.rl_xiangc);
        rlXiangc.setOnClickListener(this);
        rlShouj = (RelativeLayout) findViewById(R.id.rl_shouj);
        rlShouj.setOnClickListener(this);
        rlYoujian = (RelativeLayout) findViewById(R.id.rl_youjian);
        rlYoujian.setOnClickListener(this);
        rlQq = (RelativeLayout) findViewById(R.id.rl_qq);
        rlQq.setOnClickListener(this);
        rlWeiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
        rlWeiXin.setOnClickListener(this);
        stv_affirm_file = (SuperTextView) findViewById(R.id.stv_affirm_file);
        stv_affirm_file.setOnClickListener(this);

        // Hooks the app bar listener that swaps the back and navigation icons as the header
        // collapses.
        initTitleBar();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        // One handler serves every clickable view and branches on the view id.
        switch (v.getId()) {
            case R.id.iv_toshop:
            // Both navigation icons share this branch; the dialog opens only when the detail reply
            // supplied both shop coordinates.
            case R.id.fab_toshop:
                new MapUtils(ShopDetialActivity.this);
                if (!XStringUtils.isEmpty(shopWeidu) && !XStringUtils.isEmpty(shopJingdu)) {
                    Map();
                } else {
                    ToastUtils.showMessage("商户位置经纬度定位失败，请稍后再试");
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back2:
                finish();
                break;
            case R.id.rl_shouj:
                // Storage permission is requested with code 120 on the field permissionUtils, which
                // gets the result, and the granted callback opens the document picker.
                String[] premission = {PermissionUtils.READ_EXTERNAL, PermissionUtils.WRITE_EXTERNAL};
                permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                    @Override
                    public void permissionSuccess() {
                        ShopDetialActivity.this.selectFile();
                    }
                });
                permissionUtils.askActivityPermission(premission, 120);
                break;
            // The album row goes through selectPicAndUpdate, which asks for storage and camera
            // permission first.
            case R.id.rl_xiangc:
                selectPicAndUpdate();
                break;
            // Starts the print screen only after a successful upload.
            case R.id.stv_affirm_file:// 去打印
                goPrintConfig();
                break;
            case R.id.tv_customerservice:
                // shopDetailBeanData is set only by a successful detail reply, so before that the
                // dial cannot proceed.
                if (shopDetailBeanData == null) {
                    ToastUtils.showMessage("发生错误");
                    return;
                }
                String phoneNumber = shopDetailBeanData.getCustomer();
                // 调用系统的拨号服务实现电话拨打功能
                // 封装一个拨打电话的intent,并且将电话号码包装成一个Uri对象传入
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                // ACTION_DIAL only fills the dialer with the number, so the user still confirms
                // the call and no call permission is involved.
                startActivity(intent);
                break;
            case R.id.tv_file_upload:// 文件上传 ,文件类型
                // The upload label repeats the kind of the last accepted pick: an image reopens
                // the camera or album chooser, a document reopens the file picker after the same
                // permission request as the document row.
                if ("image".equals(fileType)) {
                    selectPicAndUpdate();
                }

                if ("file".equals(fileType)) {//文件
                    String[] premission1 = {PermissionUtils.READ_EXTERNAL, PermissionUtils.WRITE_EXTERNAL};
                    permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
                        @Override
                        public void permissionSuccess() {
                            ShopDetialActivity.this.selectFile();
                        }
                    });
                    permissionUtils.askActivityPermission(premission1, 120);
                }
                break;
            default:
                break;

        }
    }

    void Map() {
        // Builds a bottom sheet style dialog with two map choices and a cancel row.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_circle, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The sheet is the screen width minus 16dp with an 8dp bottom margin; at density 2.0 on a
        // 1080 px screen that is 1080 - 32 = 1048 px wide with a 16 px margin.
        params.width = getResources().getDisplayMetrics().widthPixels - dp2px(this, 16f);
        params.bottomMargin = dp2px(this, 8f);
        contentView.setLayoutParams(params);

        // Touching outside dismisses it; the rows get listeners after show, which still works
        // because clicks only arrive later.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        TextView BaiDu_Map = (TextView) contentView.findViewById(R.id.BaiDu_Map);
        TextView Gould_Map = (TextView) contentView.findViewById(R.id.Gould_Map);
        TextView cancel_TextView = (TextView) contentView.findViewById(R.id.cancel_TextView);
        cancel_TextView.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });


        Gould_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The route URI puts the shop as destination, with its latitude as dlat,
                    // longitude as dlon and companyName as the label; it starts only if the
                    // package in the check below is installed, otherwise a toast asks the user to
                    // install the app.
                    Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname" + "&sname=我的位置&dlat=" + shopWeidu + "&dlon="
                            + shopJingdu + "&dname=" + companyName + "&dev=0&m=0&t=0");

                    if (isInstallByread("com.autonavi.minimap")) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ShopDetialActivity.this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
                    }
                } catch (URISyntaxException e) {
                    // Intent.getIntent throws URISyntaxException on a malformed URI; here it is
                    // only logged and nothing opens.
                    e.printStackTrace();
                }
            }
        });

        BaiDu_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                try {
                    //初始坐标系默认为高德地图（GCJ-02）
                    double[] latlng = GPSConvertUtil.gcj02_To_Bd09(Double.valueOf(shopWeidu), Double.valueOf(shopJingdu));
                    // The intent: URI names its scheme and target package in the #Intent section
                    // and starts only when that package is installed.
                    intent = Intent.getIntent("intent://map/direction?" +
                            "origin=我的位置" + "&destination=latlng:" +
                            latlng[0] + "," +
                            latlng[1] + "|" +
                            companyName + "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                    if (isInstallByread("com.baidu.BaiduMap")) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(ShopDetialActivity.this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
                    }

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Treats an app as installed when the package manager knows it.
     */
    private boolean isInstallByread(String packageName) {
        try {
            // Flag 0 asks for basic package info only; a NameNotFoundException means the package
            // is absent.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates, e.g. 8dp at density
     * 1.5 gives 12 px and 7dp gives 10 px (10.5 truncated).
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


    /**
     * 相册选择
     */
    private void selectPicAndUpdate() {
        // The listener runs only once both permissions below are granted; it then shows the
        // chooser anchored at rlXiangc and sets the image callback.
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                imageChoose.showChooseCarme(rlXiangc);

                imageChoose.setOnGetImageListener(new ImageChoose.OnGetImageListener() {
                    @Override
                    public void onImageGetPath(String path) {
                        // A chosen image records its path, marks the pick as an image and starts
                        // the upload at once.
                        mLocalFilePath = path;
                        fileType = "image";
                        updateImage(path);
                    }
                });
            }
        });
        String[] premissions = {PermissionUtils.WRITE_EXTERNAL, PermissionUtils.CAMERA};
        permissionUtils.askActivityPermission(premissions, PermissionUtils.REQUEST_CODE);
    }

    /**
     * 跳转打印确定界面
     */
    private void goPrintConfig() {
        if (dataBean != null) {
            // The shop id goes to the print screen as shopID.
            String id = dataBean.getId();
            if (isSelectedFile) {// 已经选择文件
                // For documents the local path is taken from docPaths, since mLocalFilePath is
                // only written by the image flow; fileType is non-null here because isSelectedFile
                // is only set after an upload whose kind was recorded.
                if (fileType.equals("file")) {
                    if (docPaths != null && docPaths.size() > 0) {
                        mLocalFilePath = docPaths.get(0);
                    }
                }
                // Extras: filePath is the local file, printFilePath the server url from the
                // upload, fileType either image or file.
                Intent intent = new Intent(this, PrintConfigActivity.class);
                intent.putExtra("filePath", mLocalFilePath);
                intent.putExtra("shopID", id);
                intent.putExtra("printFilePath", mUrl);
                intent.putExtra("fileType", fileType);
                startActivity(intent);
            } else {
                ToastUtils.showMessage("请上传一个文件");
            }
        }
    }

    private void selectFile() {
        // Clearing first starts the picker with nothing preselected, since docPaths is passed as
        // the current selection.
        docPaths.clear();
        // One file at most, limited to the doc, xls and pdf extensions with the picker's own
        // document filter off; the result returns under request code 110.
        FilePickerBuilder.getInstance().setMaxCount(1)
                .setSelectedFiles(docPaths)
                .enableDocSupport(false)
                .addFileSupport("doc", docType, R.drawable.icon_file_doc)
                .addFileSupport("xls", xlsType, R.drawable.icon_file_xls)
                .addFileSupport("pdf", pdfType, R.drawable.icon_file_pdf)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this, 110);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are handed to imageChoose; 110 is the document picker started in
        // selectFile.
        switch (requestCode) {
            case 1:
                imageChoose.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                imageChoose.onActivityResult(requestCode, resultCode, data);
                break;
            case 110:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked paths come back under SELECTED_DOCS; docPaths is replaced with a
                    // fresh list and the kind set to file before the upload starts. A cancelled
                    // pick leaves everything unchanged.
                    docPaths = new ArrayList<>();
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    fileType = "file";
                    updateFile(docPaths);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新文件
     */
    private void updateFile(ArrayList<String> docPaths) {
        // Uploads only when exactly one path is present; with none or several it returns without
        // clearing isSelectedFile or showing the dialog.
        if (docPaths != null && docPaths.size() == 1) {
            XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("Common/uploadOne")
                    .build();
            // isSelectedFile drops to false before the request, so after a failed upload the print
            // button refuses the earlier file.
            isSelectedFile = false;
            showprogressDialog();
            // The file goes to Common/uploadOne under the form field name file; success goes to
            // parseUpdateFileData, and every failure shows a toast and closes the dialog. The last
            // argument is false here and true in updateImage, the only difference between the two
            // uploads.
            xRetrofitUtils.update(new File(docPaths.get(0)), "file", new XRetrofitUtils.OnResultListener() {
                @Override
                public void onNetWorkError() {
                    ToastUtils.showMessage("无网络连接");
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String data) {
                    parseUpdateFileData(data);
                    dismissProgressDialog();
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
            }, false);
        }
    }

    /**
     * Same upload as updateFile for a single image path, with no count check.
     */
    private void updateImage(String path) {
        XRetrofitUtils xRetrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Common/uploadOne")
                .build();
        isSelectedFile = false;
        showprogressDialog();
        xRetrofitUtils.update(new File(path), "file", new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                parseUpdateFileData(data);
                dismissProgressDialog();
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


    /**
     * The result goes to permissionUtils, which fires the listener registered for the request
     * only when every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * 解析更新文件
     *
     * @param data
     */
    private void parseUpdateFileData(String data) {
        // A code of 1 means accepted; any other code shows the server msg after a fixed prefix.
        UpdateFileBean updateFileBean = JSONObject.parseObject(data, UpdateFileBean.class);
        if (updateFileBean != null) {
            int code = updateFileBean.getCode();
            if (code == 1) {
                UpdateFileBean.DataBean updateFileBeanData = updateFileBean.getData();
                if (updateFileBeanData != null) {
                    mUrl = updateFileBeanData.getUrl();
                    // Only here does isSelectedFile become true, paired with the new mUrl.
                    isSelectedFile = true;
                    ToastUtils.showMessage("文件上传成功");
                    tv_file_name.setVisibility(View.VISIBLE);
                    tv_file_upload.setVisibility(View.VISIBLE);
                    // The name shown comes from docPaths for documents and from mLocalFilePath for
                    // images, keeping only the last path segment through File.getName.
                    if (fileType.equals("file")) {
                        if (docPaths != null && docPaths.size() > 0) {
                            tv_file_name.setText("当前文件:" + new File(docPaths.get(0)).getName());
                        }
                    } else {
                        tv_file_name.setText("当前文件:" + new File(mLocalFilePath).getName());
                    }

                }
            } else {
                ToastUtils.showMessage("文件上传失败:".concat(updateFileBean.getMsg()));
            }

        }
    }

    private void initCamera() {
        // Both helpers are used only by click, permission and result callbacks, which run after
        // onCreate returns.
        permissionUtils = new PermissionUtils(this);
        imageChoose = new ImageChoose(this);
        // imageChoose is given the same upload path and field name as the direct uploads.
        imageChoose.setUrl("Common/uploadOne");
        imageChoose.setName("file");
    }

    private void initTitleBar() {
        // Expanded and intermediate states show only the header back icon with a transparent
        // status bar; the collapsed state shows the toolbar back and navigation icons and makes
        // the status bar fully opaque in the same colour.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    iv_toshop.setVisibility(View.GONE);
                    iv_back2.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    StatusBarUtils.setStatusBarARGBColor(ShopDetialActivity.this, Color.argb(0, 249, 219, 74));
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    iv_toshop.setVisibility(View.VISIBLE);
                    iv_back2.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);

                    StatusBarUtils.setStatusBarARGBColor(ShopDetialActivity.this, Color.argb(255, 249, 219, 74));
                } else {
                    //中间状态
                    iv_toshop.setVisibility(View.GONE);
                    iv_back2.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    StatusBarUtils.setStatusBarARGBColor(ShopDetialActivity.this, Color.argb(0, 249, 219, 74));


                }
            }
        });
    }


}
