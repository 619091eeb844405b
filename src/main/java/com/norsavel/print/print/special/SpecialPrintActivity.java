/*
 * Shows a paged, pull-to-refresh product list loaded from "Goods/product_list", with a sort bar
 * above it and a right-hand filter drawer. Every sort and filter choice is written into one
 * request-parameter object, proListUpBean, which is handed to ListManager2 and then reloaded with
 * listManager.refresh(). The drawer has a top-level filter view and three sub-lists (category,
 * brand, type), and currentMenuListState records which one is showing so the back arrow knows
 * whether to close the drawer or return to the top level. Category and brand options come from
 * each list response, while type options are a fixed local list; tapping a product opens
 * SuppliesDetailActivity with its id.
 */
package com.norsavel.print.print.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.utils.ListManager;
import com.norsavel.print.common.utils.ListManager2;
import com.norsavel.print.common.widget.FilterBar;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.SwitchButton;
import com.norsavel.print.common.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SpecialPrintActivity extends BaseActivity implements View.OnClickListener {
    private XRecyclerView xrvMarket;

    private RecyclerView xrv_clazz_menu;
    private RecyclerView xrv_brand_menu;
    private RecyclerView xrv_type_menu;

    private SwitchButton switchbuton;
    private TitleBar titleBar;
    private EditText et_highprice_filter;
    private EditText et_lowprice_filter;

    private DrawerLayout drawerLayout;

    private RelativeLayout mRlClassifyMarketMenu;
    private RelativeLayout mRlBrandMarketMenu;
    private RelativeLayout mRlTypeMarketMenu;

    private TextView tvClassify;
    private TextView tvBrand;
    private TextView tvType;

    private FilterMenuListAdapter filterMenuListAdapter1;//品牌菜单数据
    private FilterMenuListAdapter2 filterMenuListAdapter2;//分类菜单数据
    private FilterMenuListAdapter2 filterMenuListAdapter3;//类型菜单数据
    private PrinterProAdapter printerProAdapter;

    private TextView filterMenuTitle;
    /**
     * Holds DEFAULT_STATE while the drawer's top-level filter view shows, otherwise the key of the
     * visible sub-list; the show*List methods set it, and item picks and closeDrawer put it back
     * to DEFAULT_STATE.
     */
    private String currentMenuListState = "filter";
    private final String TYPE_STATE = "type";
    private final String BRAND_STATE = "brand";
    private final String CLASSIFY_STATE = "classify";
    private final String DEFAULT_STATE = "filter";
    private LinearLayout mLlBackArror;
    private TextView tv_classify_marketMenu;
    private XRecyclerView xrv_supplies;

    private LinearLayout ll_printer;

    private SuperTextView mStvReset;
    private SuperTextView mStvConfirm;

    private FilterBar filterBar;
    private TextView tv_type_marketMenu;
    private TextView tv_brand_marketMenu;
    private ArrayList<String> classifies;
    private ArrayList<String> brands;
    private ArrayList<String> types;
    private static final String ID = "ID";
    private static final int REQUEST_CODE = 0x03E9;
    private static final int RESULT_CODE = 0x03EA;
    /**
     * The single parameter object passed to the list manager; the sort handler, confirm and reset
     * change this same instance and then call listManager.refresh().
     */
    private ProListUpBean proListUpBean = new ProListUpBean();
    /**
     * Last direction sent for each sort column, 2 or 1. Each starts at 2, matching the values set
     * in onCreate, so the first tap on a column sends 1. A column keeps its value while another
     * column is active, so returning to it continues alternating from where it left off.
     */
    private int params_type = 2;
    private int volume_type = 2;
    private int price_type = 2;
    private ListManager2<ShopListBean.ListBean> listManager;
    /**
     * Replaced by every response parsed in ReceiveHttpData, so the brand and category menus offer
     * what the most recent page returned; they hold nothing until a response has been parsed.
     */
    private List<ShopListBean.BrandListBean> brand_list;
    private List<ShopListBean.CateListBean> cate_list;
    /**
     * Fixed type options added in onCreate; their ids are what showTypeList sends as type.
     */
    private List<ShopListBean.CateListBean> type_list = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, SpecialPrintActivity.class);
        // NEW_TASK lets a non-Activity context start this screen, and EXCLUDE_FROM_RECENTS keeps
        // the task out of the recent-apps list.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(starter);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the price fields in the drawer stay visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_special);
        // These defaults must be set before init(), because init builds the list manager around
        // this object and calls run() on it: all three sort fields "2" and type "0", the id of the
        // first type entry.
        proListUpBean.setParams_type("2");
        proListUpBean.setVolume_type("2");
        proListUpBean.setPrice_type("2");
        proListUpBean.setType("0");
        // Ids "0", "1" and "2" are the type values sent to the server; "0" is also the onCreate
        // default and the value reset restores.
        type_list.add(new ShopListBean.CateListBean("0","全部"));
        type_list.add(new ShopListBean.CateListBean("1","打印机"));
        type_list.add(new ShopListBean.CateListBean("2","耗材"));
        init();
        initView();
    }
    private void init() {
        initView();
        initData();
        initListener();
        initGoodsRvList();
        initMenuRvList();
    }

    private void initMenuRvList() {
        // 分类菜单
        xrv_clazz_menu.setLayoutManager(new LinearLayoutManager(this));
        xrv_brand_menu.setLayoutManager(new LinearLayoutManager(this));
        xrv_type_menu.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initGoodsRvList() {
        xrvMarket.setLayoutManager(new LinearLayoutManager(this));
        requestDataTest();
    }
    private void requestDataTest(){
        // Assigned before the builder chain because the chain itself calls
        // listManager.getAllList() to give the adapter the manager's item list, and the item-click
        // handler reads that same list by position.
        listManager = new ListManager2<>(this);
        listManager.setRecyclerView(xrvMarket)
                .setUrl("Goods/product_list")
                .setParamsObject(proListUpBean)
                .isLoadMore(true)
                .isPullRefresh(true)
                .setAdapter(new PrinterProAdapter(this, listManager.getAllList()))
                .setOnReceiveHttpData(new ListManager2.OnReceiveHttpDataListener() {
                    @Override
                    public JSONArray ReceiveHttpData(String json) {
                        // The response is parsed once: brand_list and cate_list are kept as a side
                        // effect for the drawer menus, and only the product list is converted to a
                        // JSONArray and returned for the manager to show.
                        ShopListBean shopListBean = JSONObject.parseObject(json, ShopListBean.class);
                        brand_list = shopListBean.getBrand_list();
                        cate_list = shopListBean.getCate_list();
                        return ListManager.getJSONArrayFromList(shopListBean.getList());
                    }
                })
                .setOnItemClickListener(new ListManager2.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int position) {
                        // position indexes getAllList(), the list the adapter was built on, so the
                        // id belongs to the tapped row.
                        SuppliesDetailActivity.start(SpecialPrintActivity.this,listManager.getAllList().get(position).getId());
                    }

                    @Override
                    public void OnItemLongClick(int i) {

                    }
                }).run();
    }

    private void initListener() {
        mLlBackArror.setOnClickListener(this);
        mRlClassifyMarketMenu.setOnClickListener(this);
        mRlBrandMarketMenu.setOnClickListener(this);
        mRlTypeMarketMenu.setOnClickListener(this);
        mStvReset.setOnClickListener(this);
        mStvConfirm.setOnClickListener(this);
    }

    private void initData() {
        classifies = new ArrayList<>();
        classifies.add("全部");
        brands = new ArrayList<>();
        brands.add("全部");
        types = new ArrayList<>();
        types.add("全部");
        for (int i = 0; i < 20; i++) {
            classifies.add("打印机".concat(String.valueOf(i)));
            brands.add("HP/惠普".concat(String.valueOf(i)));
            types.add("类型".concat(String.valueOf(i)));
        }
    }

    private void initView() {
        //标签
        tv_type_marketMenu = (TextView) findViewById(R.id.tv_type_marketMenu);
        tv_classify_marketMenu = (TextView) findViewById(R.id.tv_classify_marketMenu);
        tv_brand_marketMenu = (TextView) findViewById(R.id.tv_brand_marketMenu);
        et_highprice_filter = (EditText) findViewById(R.id.et_highprice_filter);
        et_lowprice_filter = (EditText) findViewById(R.id.et_lowprice_filter);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_drawerLayout);
        // Locked closed, so a swipe cannot open the drawer; only the filter button opens it,
        // through openDrawer, and the close calls use Gravity.END.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mLlBackArror = (LinearLayout) findViewById(R.id.ll_back_arror);
        mRlClassifyMarketMenu = drawerLayout.findViewById(R.id.rl_classify_marketMenu);
        mRlBrandMarketMenu = drawerLayout.findViewById(R.id.rl_brand_marketMenu);
        mRlTypeMarketMenu = drawerLayout.findViewById(R.id.rl_type_marketMenu);
        tvType = drawerLayout.findViewById(R.id.tv_type_marketMenu);
        tvBrand = drawerLayout.findViewById(R.id.tv_brand_marketMenu);
        tvClassify = drawerLayout.findViewById(R.id.tv_classify_marketMenu);

        filterMenuTitle = drawerLayout.findViewById(R.id.tv_title_filterMenu_market);

        mStvReset = (SuperTextView) findViewById(R.id.stv_reset);
        mStvConfirm = (SuperTextView) findViewById(R.id.stv_confirm);

        xrv_clazz_menu = drawerLayout.findViewById(R.id.xrv_clazz_menu);
        xrv_brand_menu = drawerLayout.findViewById(R.id.xrv_brand_menu);
        xrv_type_menu = drawerLayout.findViewById(R.id.xrv_type_menu);

        xrvMarket = findViewById(R.id.xrv_market);
        xrvMarket.setLayoutManager(new LinearLayoutManager(this));

        filterBar = (FilterBar) findViewById(R.id.fb_filterBar_market);

        // Each of the three columns toggles its own direction field between 2 and 1 and sends "0"
        // for the other two, so only one sort is active per request. Example: with volume_type 2,
        // a tap on column 1 sends volume "1", params "0", price "0" and stores 1; the next tap on
        // it sends "2". isUpSort is not read; the direction comes only from the fields.
        filterBar.setOnSortChangeListener(new FilterBar.OnSortChangeListener() {
            @Override
            public void sortChange(int index, boolean isUpSort) {
                switch (index) {
                    case 0:
                        if (params_type == 2) {
                            proListUpBean.setParams_type("1");
                            proListUpBean.setVolume_type("0");
                            proListUpBean.setPrice_type("0");
                            params_type = 1;

                        } else {
                            proListUpBean.setParams_type("2");
                            proListUpBean.setVolume_type("0");
                            proListUpBean.setPrice_type("0");
                            params_type = 2;
                        }

                        listManager.refresh();
                        break;
                    case 1:
                        if (volume_type == 2) {
                            proListUpBean.setVolume_type("1");
                            proListUpBean.setParams_type("0");
                            proListUpBean.setPrice_type("0");
                            volume_type = 1;
                        } else {
                            proListUpBean.setVolume_type("2");
                            proListUpBean.setParams_type("0");
                            proListUpBean.setPrice_type("0");
                            volume_type = 2;
                        }

                        listManager.refresh();
                        break;
                    case 2:
                        if (price_type == 2) {
                            proListUpBean.setPrice_type("1");
                            proListUpBean.setVolume_type("0");
                            proListUpBean.setParams_type("0");
                            price_type = 1;
                        } else {
                            proListUpBean.setPrice_type("2");
                            proListUpBean.setVolume_type("0");
                            proListUpBean.setParams_type("0");
                            price_type = 2;
                        }

                        listManager.refresh();
                        break;
                }
            }
        });
        filterBar.setOnFilterClickListener(new FilterBar.OnFilterClickListener() {
            @Override
            public void filterClick() {
                // The drawer's only way to open, since its lock mode blocks swiping.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
    }


    private void showPrinter() {
        xrv_supplies.setVisibility(View.GONE);
        ll_printer.setVisibility(View.VISIBLE);
    }

    private void showSupplies() {
        xrv_supplies.setVisibility(View.VISIBLE);
        ll_printer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Routes the drawer's controls: the back arrow, the three sub-list headers, confirm and
        // reset.
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_back_arror:
                closeDrawer();
                break;
            case R.id.rl_classify_marketMenu:
                showClassifyList();
                break;
            case R.id.rl_brand_marketMenu:
                showBrandList();
                break;
            case R.id.rl_type_marketMenu:
                showTypeList();
                break;
            case R.id.stv_confirm:
                // Prices go into the bean as typed, including empty strings. Confirm is also where
                // sub-list picks take effect, since picking an entry changes the bean without
                // reloading.
                String lowprice = et_lowprice_filter.getText().toString();
                String highprice = et_highprice_filter.getText().toString();
                proListUpBean.setLow_price(lowprice);
                proListUpBean.setHigh_price(highprice);
                drawerLayout.closeDrawer(Gravity.END);
                listManager.refresh();
                break;
            case R.id.stv_reset:
                // Clears the category, brand, type and price filters (the sort stays) and shows the
                // unfiltered list.
                proListUpBean.setCate_id("");
                proListUpBean.setBrand_id("");
                proListUpBean.setType("0");
                proListUpBean.setLow_price("");
                proListUpBean.setHigh_price("");
                et_lowprice_filter.setText("");
                et_highprice_filter.setText("");
                tvClassify.setText("全部");
                tvBrand.setText("全部");
                tvType.setText("全部");
                listManager.refresh();
                break;
        }
    }

    private void closeDrawer() {
        // On the top-level view the back arrow closes the drawer; inside a sub-list it only hides
        // the lists and restores the "筛选" title, so a second tap is needed to close.
        switch (currentMenuListState) {
            default:
                break;
            case DEFAULT_STATE:
                drawerLayout.closeDrawer(Gravity.END);
                break;
            case TYPE_STATE:
            case BRAND_STATE:
            case CLASSIFY_STATE:
                filterMenuTitle.setText("筛选");
                currentMenuListState = DEFAULT_STATE;

                // Guards the visibility changes against any list view not having been found.
                if (xrv_type_menu != null && xrv_brand_menu != null && xrv_clazz_menu != null) {
                    xrv_clazz_menu.setVisibility(View.GONE);
                    xrv_brand_menu.setVisibility(View.GONE);
                    xrv_type_menu.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void showClassifyList() {
        filterMenuTitle.setText("分类");
        currentMenuListState = CLASSIFY_STATE;
        // A new adapter is built on every open from the current cate_list, so the menu reflects
        // the latest response rather than the list seen the last time it opened.
        filterMenuListAdapter2 = new FilterMenuListAdapter2(this, cate_list);
        filterMenuListAdapter2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int i) {
                // A pick records the category in the label and the bean and returns the drawer to
                // its top-level view; no request is made until confirm, reset or a sort tap
                // refreshes the list.
                tvClassify.setText(cate_list.get(i).getCate_name());
                proListUpBean.setCate_id(cate_list.get(i).getId());
                currentMenuListState = DEFAULT_STATE;
                xrv_clazz_menu.setVisibility(View.GONE);
                xrv_brand_menu.setVisibility(View.GONE);
                xrv_type_menu.setVisibility(View.GONE);
                filterMenuTitle.setText("筛选");
            }
        });
        xrv_clazz_menu.setAdapter(filterMenuListAdapter2);
        xrv_clazz_menu.setVisibility(View.VISIBLE);
        xrv_brand_menu.setVisibility(View.GONE);
        xrv_type_menu.setVisibility(View.GONE);
    }

    private void showBrandList() {
        filterMenuTitle.setText("品牌");
        currentMenuListState = BRAND_STATE;
        // Built anew on each open from the brand_list of the latest response, like the category
        // menu.
        filterMenuListAdapter1 = new FilterMenuListAdapter(this, brand_list);
        filterMenuListAdapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int i) {
                tvBrand.setText(brand_list.get(i).getName());
                // Brands are keyed by getTerm_id for the request and labelled by getName, unlike
                // categories, which use getId and getCate_name.
                proListUpBean.setBrand_id(brand_list.get(i).getTerm_id());
                currentMenuListState = DEFAULT_STATE;
                xrv_clazz_menu.setVisibility(View.GONE);
                xrv_brand_menu.setVisibility(View.GONE);
                xrv_type_menu.setVisibility(View.GONE);
                filterMenuTitle.setText("筛选");
            }
        });
        xrv_brand_menu.setAdapter(filterMenuListAdapter1);
        xrv_clazz_menu.setVisibility(View.GONE);
        xrv_brand_menu.setVisibility(View.VISIBLE);
        xrv_type_menu.setVisibility(View.GONE);
    }

    private void showTypeList() {
        filterMenuTitle.setText("类型");
        currentMenuListState = TYPE_STATE;
        // Uses the fixed type_list, so these options do not change with the server response.
        filterMenuListAdapter3 = new FilterMenuListAdapter2(this, type_list);
        filterMenuListAdapter3.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int i) {
                tvType.setText(type_list.get(i).getCate_name());
                // Sends the chosen type's id, "0", "1" or "2", as the type; as with the other
                // menus it applies on the next refresh.
                proListUpBean.setType(type_list.get(i).getId());
                currentMenuListState = DEFAULT_STATE;
                xrv_clazz_menu.setVisibility(View.GONE);
                xrv_brand_menu.setVisibility(View.GONE);
                xrv_type_menu.setVisibility(View.GONE);
                filterMenuTitle.setText("筛选");
            }
        });
        xrv_type_menu.setAdapter(filterMenuListAdapter3);
        xrv_clazz_menu.setVisibility(View.GONE);
        xrv_brand_menu.setVisibility(View.GONE);
        xrv_type_menu.setVisibility(View.VISIBLE);
    }
}
