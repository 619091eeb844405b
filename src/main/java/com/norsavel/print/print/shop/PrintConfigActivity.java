/*
 * Configures a print job for one file, prices it and submits it as an order. On creation it binds
 * the views and reads the file path, file type, shop id and print-file path from the intent. It
 * then loads the print options from index/print_config; they fill the paper, colour and sides
 * pickers, whose first entries become the defaults, and those defaults are sent to index/print_val
 * to fetch a unit price. Picking an option, changing the copy count or moving the page range
 * recalculates the total as pages × unit price × copies. Submitting checks the choices, posts the
 * selected option ids to index/print_val again, posts the order to order/print_order and opens
 * PayActivity with the reply. Delivery needs an address id, taken from the user's default address
 * or from the address list screen.
 */
package com.norsavel.print.print.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.ColorNumButton;
import com.norsavel.print.common.widget.StringNumPicker;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.SwitchButton;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.module.filereader.FileReadActivity;
import com.norsavel.print.print.address.edit.AddressDetailBean;
import com.norsavel.print.print.address.list.AddressListActivity;
import com.norsavel.print.print.order.ConfirmPayRequestBean;
import com.norsavel.print.print.order.ConfirmPayResponseBean;
import com.norsavel.print.print.order.PayActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the option rows, the address row and the pay button all go through
 * the single onClick switch on view id.
 */
public class PrintConfigActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout mLlRangePrinterRange;
    private LinearLayout mLlRangePrinterPage;
    private SwitchButton mSbRangeSwitchButton;
    private RelativeLayout mRlHideConfigSelect;
    private TitleBar mTbTitleBar;
    private String filePath;
    private TextView mTvFilePageAll;
    private String fileType;
    /**
     * Set only by differentiateFileType: 1 for "image", 100 for "file", and left at the int
     * default 0 for any other or missing type. It bounds the page and range checks at submission
     * and is shown as the total page label.
     */
    private int allPageNum;
    /**
     * Page count sent as o_page and used by the non-range pricing branch. After initListener it
     * mirrors currentRangePageNum.
     */
    private int currentPageNum;
    /**
     * The three PRINT_RANGE_* values are compared with equals against currentPrintState to choose
     * how the total is priced and how o_bet is built.
     */
    private static final String PRINT_RANGE_ALL = "printRangeAll";
    private static final String PRINT_RANGE_PAGE = "printRangePage";
    private static final String PRINT_RANGE_RANGE = "printRangeRange";
    private String currentPrintState = PRINT_RANGE_ALL;
    private LayoutInflater inflater;
    private TextView mTvColorType;
    private RelativeLayout mRlColorType;
    private RelativeLayout mRlPaperType;
    private TextView mTvPaperType;
    private TextView mTvTypesettingDirection;
    private RelativeLayout mRlTypesettingDirection;
    /**
     * mPaperTypes, mColorTypes and mPrintTypes are created in initData and filled from the server
     * by refreshPrintConfig. mPrintDirection and mDistributionTypes are fixed in initData.
     */
    private ArrayList<String> mPaperTypes;
    private ArrayList<String> mColorTypes;
    private ArrayList<String> mPrintTypes;
    private ArrayList<String> mPrintDirection;
    private ArrayList<String> mDistributionTypes;
    private TextView mTvSingleOrDoubleConfig;
    private RelativeLayout mRlSingleOrDoubleConfig;
    private TextView mTvDistributionMode;
    private RelativeLayout mRlDistributionMode;
    private TextView mTvReceivingAddress;
    private SwitchButton sbRange;
    private View rlPrintConfig;
    private SuperTextView mStvPayPrintConfig;
    private RelativeLayout rlBgPrintConfig;
    /**
     * Extra key written by start(Context, String).
     */
    private static final String ID = "ID";
    private String shop_id;
    private String mToken;
    /**
     * Raw option groups from index/print_config, null until that request succeeds. Kept so both
     * price requests can map the labels shown on screen back to id/param_id pairs.
     */
    private List<PrintConfigBean.DataBean> printConfigDatas;
    /**
     * Set by getDefaultAddress or onActivityResult. Submission refuses the delivery mode while it
     * is null or empty.
     */
    private String addressID;
    /**
     * Request code for launching the address list; onActivityResult also requires RESULT_CODE
     * before it reads an address.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private String transport;
    private String o_detail;
    private String file;
    /**
     * Page description sent with the order. It keeps this default only while the state is
     * PRINT_RANGE_ALL; the other states overwrite it at submission.
     */
    private String o_bet = "全部";
    /**
     * Copy count sent with the order, kept equal to printCopiesNum by the copies listener.
     */
    private int o_num = 1;
    /**
     * Two-decimal total written by calculatePayableMoney and sent with the order.
     */
    private String o_money;
    /**
     * Unit price per page as a string. It is replaced by each successful index/print_val reply and
     * parsed again on every calculation.
     */
    private String price = "0.00";
    /**
     * Order message; differentiateFileType replaces it for the "image" and "file" types.
     */
    private String message = "文档打印";
    private int printCopiesNum = 1;
    /**
     * Single page chosen in page mode. The two range fields below are 1-based inclusive bounds,
     * and both start at 1, so the initial range covers one page.
     */
    private int printPageIndex = 1;
    private int printPageRangeFromIndex = 1;
    private int printPageRangeToIndex = 1;
    private String mShopID;
    private ColorNumButton mCnbFilePageSelect;
    private ColorNumButton mCnbFileRangeSelectFrom;
    private ColorNumButton mCnbFileRangeSelectTo;
    private ColorNumButton mCnbPrintCopiesNum;
    private TextView mPageCalculation;
    private TextView copiesCalculation;
    private TextView mMoneyAll;
    private TextView mReceivingAddress;
    private TextView goodPrice;
    /**
     * Inclusive page count of the current range, or 0 when the start page is after the end page.
     */
    private int currentRangePageNum = 1;
    /**
     * Key/value pairs of the selected paper, colour and sides options. Each submission rebuilds
     * them, and they are serialized into o_detail in that fixed order.
     */
    private PayRequestBean paperTypeRequestBean;
    private PayRequestBean printTypeRequestBean;
    private PayRequestBean printMethodRequestBean;
    private ArrayList<PayRequestBean> payRequestBeans = new ArrayList<>();
    /**
     * Path sent as the order's file field. filePath, by contrast, is only used for the title and
     * the preview screen.
     */
    private String printFilePath;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen, and
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recents list. No filePath or fileType
     * extras are set, so the title is empty and allPageNum stays 0.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, PrintConfigActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * Same launch as above without the id extra.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, PrintConfigActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * context must be an AppCompatActivity. The request code is REQUEST_CODE, which
     * onActivityResult here also uses for the address list.
     */
    public static void startActivityForResult(Context context) {
        // No extras are set here either, so filePath and fileType are null on the started screen.
        Intent it = new Intent(context, PrintConfigActivity.class);
        ((AppCompatActivity)context).startActivityForResult(it,REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, because initView looks up every view by id.
        setContentView(R.layout.activity_print_config);
        init();
    }

    /**
     * The order matters. initView must run before initData, because differentiateFileType writes
     * to the title bar. initData creates the lists that requestConfigInfoData clears. initListener
     * switches to range mode before calculatePayableMoney shows the first total.
     */
    private void init(){
        initView();
        initData();
        requestConfigInfoData();
        initListener();
        calculatePayableMoney();
    }

    private void requestConfigInfoData() {
        /*发送网络请求,获取打印规格配置信息
         * url:index/print_config*/
        showprogressDialogCanNotCancel();
        // Clears the picker lists so a repeated load does not append to the previous options;
        // refreshPrintConfig itself only appends.
        mPaperTypes.clear();
        mColorTypes.clear();
        mPrintTypes.clear();
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("index/print_config")
                .build();
        // The success path chains refreshPrintConfig, then requestGetPrice, then
        // calculatePayableMoney. The error callbacks only close the dialog and toast, which leaves
        // the pickers empty and the price at its default.
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                PrintConfigBean printConfigBean = JSONObject.parseObject(data, PrintConfigBean.class);
                // If the bean is null or has no groups, the pickers stay empty. The label checks
                // in requestGetPrice and in submission then stop both the price request and the
                // order.
                if (printConfigBean != null) {
                    printConfigDatas = printConfigBean.getData();
                    if (printConfigDatas != null && !printConfigDatas.isEmpty()) {
                        refreshPrintConfig(printConfigDatas);
                    }
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    /*刷新打印规格,需要联动进行价格计算
    * */
    private void refreshPrintConfig(List<PrintConfigBean.DataBean> printConfigDatas) {
        /*列出打印规格并填充配送方式*/
        for (int i = 0; i < printConfigDatas.size(); i++) {
            // Groups are matched by their key text, and keys other than the three cases are
            // skipped. Each option's val is appended in server order, so the first one becomes the
            // default shown below.
            PrintConfigBean.DataBean dataBean = printConfigDatas.get(i);
            dataBean.getId();
            String key = dataBean.getKey();
            List<PrintConfigBean.DataBean.InfoBean> info = dataBean.getInfo();
            switch (key){
                case "纸张类型":
                    for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                        String val = infoBean.getVal();
                        mPaperTypes.add(val);

                    }
                    break;
                case "色彩选择":
                    for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                        String val = infoBean.getVal();
                        mColorTypes.add(val);
                    }
                    break;
                case "单/双面设置":
                    for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                        String val = infoBean.getVal();
                        mPrintTypes.add(val);
                    }
                    break;
            }
        }
        // The first option of each list is written into its label. requestGetPrice and submission
        // read these labels, not the lists.
        if (mPaperTypes.size() > 0) {
            mTvPaperType.setText(mPaperTypes.get(0));
        }
        if (mColorTypes.size() > 0) {
            mTvColorType.setText(mColorTypes.get(0));
        }
        if (mPrintTypes.size() > 0) {
            mTvSingleOrDoubleConfig.setText(mPrintTypes.get(0));
        }
        // The order starts as self-pickup with the address row hidden. requestGetPrice must come
        // after the labels are set, because it skips the request when any of the three labels is
        // empty.
        rlPrintConfig.setVisibility(View.GONE);
        mTvDistributionMode.setText("自提");
        requestGetPrice();
    }

    /*初始化点击事件
    * */
    private void initListener() {

        // The pay button is routed through onClick like the option rows bound in initView.
        mStvPayPrintConfig.setOnClickListener(this);
        // This overrides the field default of PRINT_RANGE_ALL, so pricing runs in range mode and
        // uses currentRangePageNum. init() calls calculatePayableMoney after this, and with one
        // page, the default price "0.00" and one copy it shows "0.00". o_page follows the same
        // range count.
        currentPrintState = PRINT_RANGE_RANGE;
        currentPageNum = currentRangePageNum;
        // The right button opens FileReadActivity with the same path and type used for the title.
        // The back button only finishes this screen.
        mTbTitleBar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {
                /*启动文件浏览界面*/
                Intent intent = new Intent(PrintConfigActivity.this, FileReadActivity.class);
                intent.putExtra("filePath", filePath);
                intent.putExtra("fileType", fileType);
                startActivity(intent);
            }

            @Override
            public void onBackClick() {
                PrintConfigActivity.this.finish();
            }
        });

        // Keeps printCopiesNum and o_num in step and reprices. For example, a 4-page range at
        // price 0.50 with 3 copies shows 6.00.
        mCnbPrintCopiesNum.setOnNumChangeListener(new ColorNumButton.OnNumChangeListener() {
            @Override
            public void onNumChangeListener(int changeNum) {
                /*打印份数*/
                printCopiesNum = changeNum;
                copiesCalculation.setText(String.valueOf(printCopiesNum));
                o_num = printCopiesNum;
                calculatePayableMoney();
            }
        });

        // Only the index is stored and nothing is repriced, because pricing uses the range count.
        mCnbFilePageSelect.setOnNumChangeListener(new ColorNumButton.OnNumChangeListener() {
            @Override
            public void onNumChangeListener(int changeNum) {
                /*打印指定页码*/
                printPageIndex = changeNum;
            }
        });

        // For example, with the end page at 5, choosing 2 as the start gives 5 - 2 + 1 = 4 pages.
        // Choosing 6 gives 0 pages and a total of 0.00, and submission then refuses the range.
        mCnbFileRangeSelectFrom.setOnNumChangeListener(new ColorNumButton.OnNumChangeListener() {
            @Override
            public void onNumChangeListener(int changeNum) {
                /*打印页码范围的起始页*/
                if ("image".equals(fileType)) {
                    // For images the range state is left unchanged, and the button shows the kept
                    // value again.
                    ToastUtils.showMessage("照片不支持范围");
                    mCnbFileRangeSelectFrom.setCurrentNum(printPageRangeFromIndex);
                    return;
                }
                printPageRangeFromIndex = changeNum;
                int rangePageNum = 0;
                // The count stays 0 rather than going negative when the bounds are reversed.
                if (printPageRangeToIndex >= printPageRangeFromIndex) {
                    rangePageNum = printPageRangeToIndex - printPageRangeFromIndex + 1;
                }
                currentRangePageNum = rangePageNum;
                // currentPageNum is kept equal to the range count because generateOrder sends it
                // as o_page.
                currentPageNum = currentRangePageNum;
                mPageCalculation.setText(String.valueOf(rangePageNum));
                calculatePayableMoney();
            }
        });

        // Mirrors the start-page listener. For example, with the start page at 3, an end page of 3
        // gives 1 page and an end page of 10 gives 8.
        mCnbFileRangeSelectTo.setOnNumChangeListener(new ColorNumButton.OnNumChangeListener() {
            @Override
            public void onNumChangeListener(int changeNum) {
                /*打印页码范围的结束页*/
                if ("image".equals(fileType)) {
                    ToastUtils.showMessage("照片不支持范围");
                    // For images the kept end page is shown again and the count is left as it was.
                    mCnbFileRangeSelectTo.setCurrentNum(printPageRangeToIndex);
                    return;
                }
                printPageRangeToIndex = changeNum;
                int rangePageNum = 0;
                if (printPageRangeToIndex >= printPageRangeFromIndex) {
                    rangePageNum = printPageRangeToIndex - printPageRangeFromIndex + 1;
                }
                currentRangePageNum = rangePageNum;
                currentPageNum = currentRangePageNum;
                mPageCalculation.setText(String.valueOf(rangePageNum));
                calculatePayableMoney();
            }
        });
    }

    /**
     * Both branches apply pages × unit price × copies and store the rounded result in o_money.
     * They differ only in the page count they use: the range count in range mode, currentPageNum
     * otherwise.
     */
    private void calculatePayableMoney() {
        /*页数 * 每页价格 * 份数*/
        if (currentPrintState.equals(PRINT_RANGE_RANGE)) {
            double money = 0.0d;
            try {
                // This local shadows the price field. A value that Double.valueOf cannot parse is
                // caught below and leaves money at 0.0, which displays "0.00".
                double price = Double.valueOf(this.price);
                money = currentRangePageNum * price * printCopiesNum;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            BigDecimal b = new BigDecimal(String.valueOf(money));
            // Rounded half-up to two decimals, so a product such as 1.7999999999999998 shows
            // "1.80". Building the BigDecimal from the string form uses the printed digits of the
            // double rather than its exact binary value.
            o_money = b.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
            mMoneyAll.setText(o_money);
            mPageCalculation.setText(String.valueOf(currentRangePageNum));
        } else {
            double money = 0.0d;
            try {
                double price = Double.valueOf(this.price);
                // Same formula as the range branch. For example, 100 pages at 0.10 with 2 copies
                // gives 20.00.
                money = currentPageNum * price * printCopiesNum;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            BigDecimal b = new BigDecimal(String.valueOf(money));
            o_money = b.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
            mMoneyAll.setText(o_money);
            mPageCalculation.setText(String.valueOf(currentPageNum));
        }
    }

    private void initView() {
        // Every option row, the address row and, later, the pay button use this activity as their
        // click listener. mTvReceivingAddress and mReceivingAddress are looked up from the same
        // view id.
        sbRange = (SwitchButton)findViewById(R.id.sb_rangeSwitchButton);
        rlPrintConfig = findViewById(R.id.rl_printConfig);
        rlPrintConfig.setOnClickListener(this);
        mLlRangePrinterRange = (LinearLayout)findViewById(R.id.ll_range_printer_range);
        mLlRangePrinterPage = (LinearLayout)findViewById(R.id.ll_range_printer_page);
        mRlHideConfigSelect = (RelativeLayout)findViewById(R.id.rl_hide_configSelect);
        mTbTitleBar = (TitleBar)findViewById(R.id.tb_titleBar);
        mTvFilePageAll = (TextView)findViewById(R.id.tv_filePage_all);
        mTvColorType = (TextView)findViewById(R.id.tv_color_type);
        mRlColorType = (RelativeLayout)findViewById(R.id.rl_color_type);
        mRlColorType.setOnClickListener(this);
        mTvPaperType = (TextView)findViewById(R.id.tv_paper_type);
        mRlPaperType = (RelativeLayout)findViewById(R.id.rl_paper_type);
        mRlPaperType.setOnClickListener(this);
        mTvTypesettingDirection = (TextView)findViewById(R.id.tv_typesetting_direction);
        mRlTypesettingDirection = (RelativeLayout)findViewById(R.id.rl_typesetting_direction);
        mRlTypesettingDirection.setOnClickListener(this);
        mTvSingleOrDoubleConfig = (TextView)findViewById(R.id.tv_singleOrDouble_config);
        mRlSingleOrDoubleConfig = (RelativeLayout)findViewById(R.id.rl_singleOrDouble_config);
        mRlSingleOrDoubleConfig.setOnClickListener(this);
        mTvDistributionMode = (TextView)findViewById(R.id.tv_distribution_mode);
        mRlDistributionMode = (RelativeLayout)findViewById(R.id.rl_distribution_mode);
        mRlDistributionMode.setOnClickListener(this);
        mTvReceivingAddress = (TextView)findViewById(R.id.tv_receiving_address);
        mStvPayPrintConfig = (SuperTextView)findViewById(R.id.stv_pay_printConfig);
        rlBgPrintConfig = (RelativeLayout)findViewById(R.id.rl_bg_print_config);
        mCnbFilePageSelect = (ColorNumButton)findViewById(R.id.cnb_filePageSelect);
        mCnbFileRangeSelectFrom = (ColorNumButton)findViewById(R.id.cnb_fileRangeSelectFrom);
        mCnbFileRangeSelectTo = (ColorNumButton)findViewById(R.id.cnb_fileRangeSelectTo);
        mCnbPrintCopiesNum = (ColorNumButton)findViewById(R.id.cnb_printCopiesNum);
        mPageCalculation = (TextView)findViewById(R.id.tv_page_calculation);
        copiesCalculation = (TextView)findViewById(R.id.tv_copies_calculation);
        mMoneyAll = (TextView)findViewById(R.id.tv_money_all);
        mReceivingAddress = (TextView)findViewById(R.id.tv_receiving_address);
        goodPrice = (TextView)findViewById(R.id.tv_goodPrice);
    }

    private void initData() {
        // The token is sent with the address request and set on the order request.
        mToken = AppSetting.getString("USER_TOKEN");
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filePath");
        fileType = intent.getStringExtra("fileType");
        /*拿到文件类型,得到总页数*/
        differentiateFileType(filePath);
        mShopID = intent.getStringExtra("shopID");
        printFilePath = intent.getStringExtra("printFilePath");
        // Shows, for example, "100页" for the "file" type and "0页" when no type was passed.
        mTvFilePageAll.setText(String.valueOf(allPageNum).concat("页"));
        /*初始化打印规格,并进行数据绑定*/
        inflater = LayoutInflater.from(this);
        // These lists must exist before requestConfigInfoData runs, since it clears them straight
        // away.
        mPaperTypes = new ArrayList<>();
        mColorTypes = new ArrayList<>();
        mPrintTypes = new ArrayList<>();
        mPrintDirection = new ArrayList<>();
        mPrintDirection.add("横板");
        mPrintDirection.add("竖版");

        mDistributionTypes = new ArrayList<>();
        mDistributionTypes.add("配送");
        mDistributionTypes.add("自提");
    }

    private void differentiateFileType(String filePath) {
        // The start helpers pass no filePath extra; the title is then empty. Otherwise it shows only
        // the last path segment.
        File file = new File(filePath == null ? "" : filePath);
        String name = file.getName();
        mTbTitleBar.setTitle(name);
        // Both checks use equals on the literal, so a null fileType matches neither branch and
        // allPageNum stays 0.
        if ("image".equals(fileType)) {
            allPageNum = 1;
            message = "图片打印";
        }
        if ("file".equals(fileType)) {
            allPageNum = 100;
            message = "文档打印";
        }
        // The value is overwritten by initListener when it switches to range mode.
        currentPageNum = allPageNum;
    }

    @Override
    public void onClick(View v) {
        // Each option row opens the shared picker with its list, title and target label. The
        // address row opens AddressListActivity with REQUEST_CODE, and the result is read in
        // onActivityResult.
        switch (v.getId()){
            case R.id.rl_color_type:
                popConfigPicker(mColorTypes,"色彩选择",mTvColorType);
                break;
            case R.id.rl_paper_type:
                popConfigPicker(mPaperTypes,"纸张类型",mTvPaperType);
                break;
            case R.id.rl_typesetting_direction:
                popConfigPicker(mPrintDirection,"排版方向",mTvTypesettingDirection);
                break;
            case R.id.rl_singleOrDouble_config:
                popConfigPicker(mPrintTypes,"单/双面设置",mTvSingleOrDoubleConfig);
                break;
            case R.id.rl_distribution_mode:
                popConfigPicker(mDistributionTypes,"配送方式",mTvDistributionMode);
                break;
            case R.id.stv_pay_printConfig:
                updatePrintConfigAndGenerateOrder();
                break;
            case R.id.rl_printConfig:
                /*选择收货地址*/
                Intent intent = new Intent(this, AddressListActivity.class);
                intent.putExtra("ADDRESS_INTENT_TYPE", 3);
                startActivityForResult(intent,REQUEST_CODE);
                break;
        }
    }

    /**
     * Checks the labels, sets o_bet and maps the chosen labels to option ids. It then posts to
     * index/print_val, and the reply is handed to parseDataAndGenerateOrder to place the order.
     */
    private void updatePrintConfigAndGenerateOrder() {
        String colorType = mTvColorType.getText().toString().trim();
        String paperType = mTvPaperType.getText().toString().trim();
        String singleOrDoubleConfig = mTvSingleOrDoubleConfig.getText().toString().trim();
        String distributionMode = mTvDistributionMode.getText().toString().trim();
        mTvTypesettingDirection.getText().toString().trim();
        // An empty label usually means the option list never loaded, because refreshPrintConfig is
        // what fills the labels.
        if (!colorType.isEmpty() && !paperType.isEmpty() && !singleOrDoubleConfig.isEmpty() && !distributionMode.isEmpty()) {
            // Only the delivery mode needs an address; self-pickup skips this check.
            if (distributionMode != null && distributionMode.equals("配送")) {
                if (addressID == null || addressID.isEmpty()) {
                    ToastUtils.showMessage("请选择收货地址");
                    return;
                }
            }
            /*数据提取*/
            if (currentPrintState.equals(PRINT_RANGE_PAGE)) {
                // For example, page 120 of a 100-page file is refused, and page 3 becomes o_bet
                // "第3页".
                if (printPageIndex > allPageNum) {
                    ToastUtils.showMessage("选择打印页数应小于文件页数");
                    return;
                }
                o_bet = "第".concat(String.valueOf(printPageIndex)).concat("页");
            }
            if (currentPrintState.equals(PRINT_RANGE_RANGE)) {
                // For example, the range 2 to 5 passes both checks and becomes o_bet "2-5页". The
                // range 5 to 2, or an end page of 120 on a 100-page file, is refused.
                if (printPageRangeFromIndex > printPageRangeToIndex) {
                    ToastUtils.showMessage("起始页页码应小于等于结束页页码");
                    return;
                }
                if (printPageRangeToIndex > allPageNum) {
                    ToastUtils.showMessage("结束页页码不应大于总页数");
                    return;
                }
                o_bet = String.valueOf(printPageRangeFromIndex).concat("-").concat(String.valueOf(printPageRangeToIndex)).concat("页");
            }
            if (currentPrintState.equals(PRINT_RANGE_ALL)) {
                o_bet = "全部";
            }

            List<PrintConfigRequestBean> printConfigRequestBeans = new ArrayList<>();
            String attrIdsJson = null;
            // For each group, only the first option whose val equals the label text is taken, so
            // at most one id pair per key is collected.
            if (printConfigDatas != null && !printConfigDatas.isEmpty()) {
                for (int i = 0; i < printConfigDatas.size(); i++) {
                    PrintConfigBean.DataBean dataBean = printConfigDatas.get(i);
                    String key = dataBean.getKey();
                    List<PrintConfigBean.DataBean.InfoBean> info = dataBean.getInfo();
                    switch (key){
                        case "纸张类型":
                            for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                                String val = infoBean.getVal();
                                if (val.equals(paperType)) {
                                    PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                    printConfigRequestBean.setId(infoBean.getId());
                                    printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                    printConfigRequestBeans.add(printConfigRequestBean);

                                    // parseDataAndGenerateOrder clears payRequestBeans and re-adds
                                    // these three fields, so the entries added to the list inside
                                    // this loop are replaced.
                                    paperTypeRequestBean = new PayRequestBean();
                                    paperTypeRequestBean.setKey("纸张类型");
                                    paperTypeRequestBean.setVal(infoBean.getVal());
                                    break;
                                }
                            }
                            break;
                        case "色彩选择":
                            for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                                String val = infoBean.getVal();
                                if (val.equals(colorType)) {
                                    PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                    printConfigRequestBean.setId(infoBean.getId());
                                    printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                    printConfigRequestBeans.add(printConfigRequestBean);

                                    printTypeRequestBean = new PayRequestBean();
                                    printTypeRequestBean.setKey("色彩选择");
                                    printTypeRequestBean.setVal(infoBean.getVal());
                                    payRequestBeans.add(printTypeRequestBean);
                                    break;
                                }
                            }
                            break;
                        case "单/双面设置":
                            for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                                String val = infoBean.getVal();
                                if (val.equals(singleOrDoubleConfig)) {
                                    PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                    printConfigRequestBean.setId(infoBean.getId());
                                    printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                    printConfigRequestBeans.add(printConfigRequestBean);

                                    printMethodRequestBean = new PayRequestBean();
                                    printMethodRequestBean.setKey("单/双面设置");
                                    printMethodRequestBean.setVal(infoBean.getVal());
                                    payRequestBeans.add(printMethodRequestBean);
                                    break;
                                }
                            }
                            break;
                    }
                }
                // JSON array of {id, param_id} objects, at most three, sent as attr_ids.
                attrIdsJson = JSONObject.toJSONString(printConfigRequestBeans);
            } else {
                ToastUtils.showMessage("发生未知错误");
                return;
            }
            // The dialog stays up on the success path through parseDataAndGenerateOrder until the
            // order request's callbacks, or an error branch, dismiss it.
            showprogressDialogCanNotCancel();
            XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("index/print_val")
                    .setParams("attr_ids", attrIdsJson)
                    .build();
            retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
                @Override
                public void onNetWorkError() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("无网络连接");
                }

                @Override
                public void onSuccess(String data) {
                    // The dialog is not dismissed here; the next request keeps it shown.
                    parseDataAndGenerateOrder(data,distributionMode);

                }

                @Override
                public void onNoData() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("服务器正在休息,请稍微再试");
                }

                @Override
                public void onServerError() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("服务器正在休息,请稍微再试");
                }
            });
        } else {
            ToastUtils.showMessage("请选择打印设置");
        }
    }

    private void parseDataAndGenerateOrder(String data,String distributionMode) {
        // Clearing first leaves exactly three entries per submission, in the order paper, colour,
        // sides, before they are serialized into o_detail.
        payRequestBeans.clear();
        payRequestBeans.add(paperTypeRequestBean);
        payRequestBeans.add(printTypeRequestBean);
        payRequestBeans.add(printMethodRequestBean);
        o_detail = JSONObject.toJSONString(payRequestBeans);
        PrintConfigResponseBean printConfigResponseBean = null;
        try {
            // A parse failure is caught and handled as a null bean, which leads to the error toast
            // below.
            printConfigResponseBean = JSONObject.parseObject(data, PrintConfigResponseBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (printConfigResponseBean != null) {
            int code = printConfigResponseBean.getCode();
            PrintConfigResponseBean.DataBean printConfigResponseBeanData = printConfigResponseBean.getData();
            // Only code 1 leads to an order; any other code, or a missing bean, closes the dialog
            // with an error toast.
            if (code == 1) {
                generateOrder(distributionMode, printConfigResponseBeanData);
            } else {
                dismissProgressDialog();
                ToastUtils.showMessage("发生错误,请来联系相关人员");
            }
        } else {
            dismissProgressDialog();
            ToastUtils.showMessage("发生错误,请来联系相关人员");
        }
    }

    private void generateOrder(final String distributionMode, PrintConfigResponseBean.DataBean printConfigResponseBeanData) {
        // These final locals are captured by the callback below. This price is the server's reply
        // to this request and shadows the field; it is sent with the order and passed on to
        // PayActivity.
        final String id = printConfigResponseBeanData.getId();
        final String path = printConfigResponseBeanData.getPath();
        final String price = printConfigResponseBeanData.getPrice();
        ConfirmPayRequestBean confirmPayRequestBean = new ConfirmPayRequestBean();
        confirmPayRequestBean.setToken(mToken);
        confirmPayRequestBean.setO_bet(o_bet);
        confirmPayRequestBean.setO_num(o_num);
        confirmPayRequestBean.setO_detail(o_detail);
        confirmPayRequestBean.setFile(printFilePath);
        confirmPayRequestBean.setShop_id(mShopID);
        confirmPayRequestBean.setO_money(o_money);
        confirmPayRequestBean.setPrice(price);
        // currentPageNum is the range count (1 for the initial 1-1 range), so a range of 2 to 5
        // sends "4".
        confirmPayRequestBean.setO_page(String.valueOf(currentPageNum));
        confirmPayRequestBean.setMessage(message);
        XRetrofitUtils retrofitUtils = null;
        // Transport "1" is self-pickup and needs no address. Transport "2" is delivery and carries
        // addressID. Any other label leaves retrofitUtils null, which is handled below.
        if (distributionMode.equals("自提")) {
            confirmPayRequestBean.setTransport("1");
            retrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("order/print_order")
                    .setObjectParams(confirmPayRequestBean)
                    .build();
        } else if (distributionMode.equals("配送")) {
            confirmPayRequestBean.setTransport("2");
            confirmPayRequestBean.setAddress_id(addressID);
            retrofitUtils = new XRetrofitUtils.Builder()
                    .setUrl("order/print_order")
                    .setObjectParams(confirmPayRequestBean)
                    .build();
        }
        if (retrofitUtils == null) {
            dismissProgressDialog();
            ToastUtils.showMessage("发生未知异常");
        } else {
            // The request body comes from the fields of the bean passed to setObjectParams.
            retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
                @Override
                public void onNetWorkError() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("无网络连接");
                }

                @Override
                public void onSuccess(String data) {
                    dismissProgressDialog();
                    ConfirmPayResponseBean confirmPayResponseBean = JSONObject.parseObject(data, ConfirmPayResponseBean.class);
                    if (confirmPayResponseBean == null) {
                        ToastUtils.showMessage("生成订单失败");
                        return;
                    }
                    // A PayActivity is opened only when the code is 1 and data is non-null. Its
                    // bundle holds the response data plus the id, path and price from the
                    // print_val reply.
                    if (confirmPayResponseBean.getCode() == 1) {
                        ConfirmPayResponseBean.DataBean confirmPayResponseBeanData = confirmPayResponseBean.getData();
                        if (confirmPayResponseBeanData == null) {
                            ToastUtils.showMessage("生成订单失败");
                        } else {
                            Intent intent = new Intent(PrintConfigActivity.this, PayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("confirmPayResponseBeanData", confirmPayResponseBeanData);
                            bundle.putString("id", id);
                            bundle.putString("path", path);
                            bundle.putString("price",price);
                            intent.putExtra("bundle", bundle);
                            startActivity(intent);
                        }

                    } else {
                        ToastUtils.showMessage("生成订单失败");
                    }
                }

                @Override
                public void onNoData() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("服务器正在休息,请稍微再试");
                }

                @Override
                public void onServerError() {
                    dismissProgressDialog();
                    ToastUtils.showMessage("服务器正在休息,请稍微再试");
                }
            });
        }
    }

    /**
     * Shows a bottom popup listing the given strings under the given title. Confirming writes the
     * chosen string into textView and then either toggles delivery or reprices.
     */
    private void popConfigPicker(List<String> strings,final String title,final TextView textView) {
        final View popView = inflater.inflate(R.layout.popupwindow_config_picker, null, false);
        final StringNumPicker numPicker = (StringNumPicker) popView.findViewById(R.id.snp_configPicker);
        numPicker.setDatas(strings);
        TextView position = (TextView) popView.findViewById(R.id.tv_position);
        TextView titlePicker = (TextView) popView.findViewById(R.id.tv_title_picker);
        TextView cancel = (TextView) popView.findViewById(R.id.tv_cancel);
        // The last argument makes the popup focusable. Together with the transparent background
        // and outside touch set below, a tap outside the popup dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentStringValue = numPicker.getCurrentStringValue();
                textView.setText(currentStringValue);
                // Picking delivery shows the address row, and fetches the default address only if
                // none is known yet. Picking self-pickup hides the row. Any other title, including
                // layout direction, calls requestGetPrice with the current paper, colour and sides
                // labels.
                if ("配送方式".equals(title) && currentStringValue.equals("配送")) {
                    rlPrintConfig.setVisibility(View.VISIBLE);
                    if (addressID == null || addressID.isEmpty()) {
                        requestUserAddressAndGetDefault();
                    }
                } else if ("配送方式".equals(title) && currentStringValue.equals("自提")) {
                    rlPrintConfig.setVisibility(View.GONE);
                } else {
                    requestGetPrice();
                }
                popupWindow.dismiss();
            }
        });
        titlePicker.setText(title);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //弹出背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置PopupWindow进入和退出动画
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Anchored to the root layout so the popup slides up from the bottom of the screen.
        popupWindow.showAtLocation(rlBgPrintConfig, Gravity.BOTTOM,0,0);
    }

    /**
     * Fetches the user's saved addresses using the token and, on code 1, lets getDefaultAddress
     * pick the default one.
     */
    private void requestUserAddressAndGetDefault() {
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("user/user_address")
                .setParams("token", mToken)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                AddressDetailBean addressDetailBean = JSONObject.parseObject(data, AddressDetailBean.class);
                if (addressDetailBean.getCode() == 1) {
                    List<AddressDetailBean.DataBean> addressDetailBeanData = addressDetailBean.getData();
                    if (addressDetailBeanData != null) getDefaultAddress(addressDetailBeanData);
                } else {
                    // On any code other than 1, the server's own message is shown.
                    ToastUtils.showMessage(addressDetailBean.getMsg());
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
    }

    /**
     * Takes the first entry whose status is "1", stores its id and shows the province text
     * followed by the address. If none matches, addressID is left unset, and submission in
     * delivery mode then asks for an address.
     */
    private void getDefaultAddress(List<AddressDetailBean.DataBean> addressDetailBeanData) {
        for (int i = 0; i < addressDetailBeanData.size(); i++) {
            AddressDetailBean.DataBean dataBean = addressDetailBeanData.get(i);
            String status = dataBean.getStatus();
            if (status.equals("1")) {
                String provice = dataBean.getProvice();
                String address = dataBean.getAddress();
                addressID = dataBean.getId();
                mReceivingAddress.setText(provice.concat(address));
                break;
            }
        }
    }

    /**
     * Maps the three current labels to option ids, just as submission does, and posts them to
     * index/print_val. On code 1 it stores the returned unit price and recalculates the total.
     */
    private void requestGetPrice() {
        String colorType = mTvColorType.getText().toString().trim();
        String paperType = mTvPaperType.getText().toString().trim();
        String singleOrDoubleConfig = mTvSingleOrDoubleConfig.getText().toString().trim();
        // If any label is still empty, for example before the option list has loaded, no request
        // is made.
        if (!colorType.isEmpty() && !paperType.isEmpty() && !singleOrDoubleConfig.isEmpty()) {
        List<PrintConfigRequestBean> printConfigRequestBeans = new ArrayList<>();

        if (printConfigDatas != null && !printConfigDatas.isEmpty()) {
            for (int i = 0; i < printConfigDatas.size(); i++) {
                PrintConfigBean.DataBean dataBean = printConfigDatas.get(i);
                String key = dataBean.getKey();
                List<PrintConfigBean.DataBean.InfoBean> info = dataBean.getInfo();
                switch (key){
                    case "纸张类型":
                        for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                            String val = infoBean.getVal();
                            if (val.equals(paperType)) {
                                PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                printConfigRequestBean.setId(infoBean.getId());
                                printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                printConfigRequestBeans.add(printConfigRequestBean);
                                break;
                            }
                        }
                        break;
                    case "色彩选择":
                        for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                            String val = infoBean.getVal();
                            if (val.equals(colorType)) {
                                PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                printConfigRequestBean.setId(infoBean.getId());
                                printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                printConfigRequestBeans.add(printConfigRequestBean);
                                break;
                            }
                        }
                        break;
                    case "单/双面设置":
                        for (PrintConfigBean.DataBean.InfoBean infoBean : info) {
                            String val = infoBean.getVal();
                            if (val.equals(singleOrDoubleConfig)) {
                                PrintConfigRequestBean printConfigRequestBean = new PrintConfigRequestBean();
                                printConfigRequestBean.setId(infoBean.getId());
                                printConfigRequestBean.setParam_id(infoBean.getParam_id());
                                printConfigRequestBeans.add(printConfigRequestBean);
                                break;
                            }
                        }
                        break;
                }
            }
        } else {
            // Reached when the option list never loaded, so there is nothing to map the labels
            // against.
            ToastUtils.showMessage("发生未知错误");
            return;
        }

        String attrIdsJson = JSONObject.toJSONString(printConfigRequestBeans);
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("index/print_val")
                .setParams("attr_ids",attrIdsJson)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                PrintConfigResponseBean printConfigResponseBean = null;
                try {
                    printConfigResponseBean = JSONObject.parseObject(data, PrintConfigResponseBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (printConfigResponseBean != null) {
                    int code = printConfigResponseBean.getCode();
                    PrintConfigResponseBean.DataBean printConfigResponseBeanData = printConfigResponseBean.getData();
                    if (code == 1) {
                        // The price is kept as a string; calculatePayableMoney parses it again for
                        // every total.
                        price = printConfigResponseBeanData.getPrice();
                        goodPrice.setText(price);
                        calculatePayableMoney();
                    } else {
                        ToastUtils.showMessage("发生错误,请来联系相关人员");
                    }
                } else {
                    ToastUtils.showMessage("发生错误,请来联系相关人员");
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                ToastUtils.showMessage("服务器正在休息,请稍微再试");
            }
        });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the address list's result is handled: REQUEST_CODE together with RESULT_CODE. The
        // address it returns replaces any default loaded earlier.
        if (requestCode == REQUEST_CODE&&resultCode == RESULT_CODE){
            Bundle addressIntent = data.getBundleExtra("addressIntent");
            AddressDetailBean.DataBean addressDetailBean =
                    addressIntent.getParcelable("addressDetailBean");
            addressID = addressDetailBean.getId();
            mReceivingAddress.setText(addressDetailBean.getProvice().concat(addressDetailBean.getAddress()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
