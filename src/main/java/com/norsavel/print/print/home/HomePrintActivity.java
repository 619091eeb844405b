/*
 * Runs the home screen of a print-shop app: a map centred on one location fix, with shop markers
 * and a paged shop list that slides over it, plus a side drawer of account shortcuts. After the
 * location permission request, initMap() builds the map once and initLoc() asks for a single fix.
 * onLocationChanged() stores the coordinates and starts two independent requests. The first fills
 * datas, which drives the map markers; the second fills mdata page by page, which drives the list
 * adapter. The page counter, the two lists and the selected marker are shared state written by
 * these callbacks, all on the main thread. EventBus registration and every MapView lifecycle call
 * are tied to this activity's own lifecycle.
 */
package com.norsavel.print.print.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norsavel.print.R;
import com.norsavel.print.common.application.BaseApplication;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.base.BaseAdapter;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.GPSConvertUtil;
import com.norsavel.print.common.utils.ImageLoad;
import com.norsavel.print.common.utils.MapUtils;
import com.norsavel.print.common.utils.PermissionUtils;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.utils.XStringUtils;
import com.norsavel.print.common.webview.WebViewActivity;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.about.AboutActivity;
import com.norsavel.print.print.address.list.AddressListActivity;
import com.norsavel.print.print.cart.CartActivity;
import com.norsavel.print.print.consumable.ConsumableActivity;
import com.norsavel.print.print.history.HistoryActivity;
import com.norsavel.print.print.lease.PrinterLeaseActivity;
import com.norsavel.print.print.login.LoginActivity;
import com.norsavel.print.print.record.RecordActivity;
import com.norsavel.print.print.security.SecurityActivity;
import com.norsavel.print.print.shop.NearbyShopListBean;
import com.norsavel.print.print.shop.ShopDetialActivity;
import com.norsavel.print.print.shop.ShopListAdapter;
import com.norsavel.print.print.special.SpecialPrintActivity;
import com.norsavel.print.print.user.UserInfoActivity;
import com.norsavel.print.print.user.UserInfoBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePrintActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener {
    /**
     * Bound to the main looper, so the refresh and load-more runnables posted here run on the UI
     * thread, where they may touch the adapter and views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private SuperTextView stv_special;
    private RecyclerView rv_shoplist;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Next list page to fetch, starting at 1. Load-more increments it before the request, refresh
     * resets it to 1, and failed requests above page 1 step it back.
     */
    int page = 1;
    private TextView et_search;
    /**
     * False while the shop list is hidden and the search bar sits low. Each tap on iv_shoplist
     * animates to the other state and then flips this flag.
     */
    boolean isShopList = false;
    private DrawerLayout drawerlayout;
    private RelativeLayout rl_usermenu;
    private RelativeLayout rl_searchbar;
    private ImageView iv_user;
    private TextView tv_choosecity;
    private ImageView iv_shoplist;
    private RelativeLayout rl_title;
    private ImageView iv_x;
    private ImageView iv_current;
    private ImageView iv_userpic;
    private TextView tv_username;
    private RecyclerView rv_menu;
    private ShopListAdapter shopListAdapter;
    private AMap aMap;
    private MapView mMapView = null;
    private boolean isFirstLoc = true;
    /**
     * Map-supplied callback, set in activate() and cleared in deactivate(). onLocationChanged()
     * hands each successful fix to it so the map can draw the location dot.
     */
    private OnLocationChangedListener mListener;
    /**
     * At most one client lives at a time. initLoc() destroys the old one before creating another,
     * and onDestroy() destroys the last one.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageView iv_unlogin;
    private LinearLayout ll_user;
    private MarkerOptions markerOption;

    private static final String ID = "ID";
    /**
     * Duration in milliseconds shared by both search-bar animations, so moving up and moving back
     * take equally long.
     */
    private static final int time = 300;
    /**
     * These starting coordinates are what the shop requests send when no fix has succeeded yet.
     * Each successful fix overwrites them.
     */
    private double currentLatitude = 39.90469;
    private double currentLongitude = 116.40717;
    private PoiSearch.Query query;
    private NearbyShopListBean.DataBean dataBean;
    private String keyWord;
    private Context context;
    /**
     * Shops for the map markers. The marker for element i is titled String.valueOf(i), and
     * onMarkerClick() turns that title back into an index here, so the order must not change while
     * those markers are on the map.
     */
    private List<NearbyShopListBean.DataBean> datas = new ArrayList<>();
    /**
     * Shops shown by shopListAdapter. Pages are appended in arrival order, and the list is cleared
     * only on refresh or on a new fix.
     */
    private List<NearbyShopListBean.DataBean> mdata = new ArrayList<>();
    private boolean checked = false;
    /**
     * Request code used by startActivityForResult(Context), so a caller can match the result it
     * gets back.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;

    /**
     * Stores id under the ID extra. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the
     * screen, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the task out of the recent-apps list.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, HomePrintActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * Same as the overload above, but without any extra.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, HomePrintActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to one to start this screen
     * with REQUEST_CODE. Any other context throws ClassCastException.
     */
    public static void startActivityForResult(Context context){
        Intent it = new Intent(context,HomePrintActivity.class);
        ((AppCompatActivity)context).startActivityForResult(it,REQUEST_CODE);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null) {
            String id = intent.getStringExtra(ID);
            ToastUtils.showMessage("获取id" + id);
        }
    }

    /**
     * Ordering matters here. The layout must be set before findViewById, and MapView.onCreate must
     * receive savedInstanceState before init() calls getMap() on the view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window when the soft keyboard opens instead of resizing it, so the
        // map view keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_home_print);
        // Registered before init() starts any network work, and unregistered in onDestroy(). While
        // registered, every posted EventBusBundle reaches all three @Subscribe methods, and each
        // one filters by key.
        EventBus.getDefault().register(this);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
    }

    /**
     * initView() must run first, since the permission callback, the adapter set-up and
     * requestUserInfo() all rely on views it looks up. The map is built only from the permission
     * callbacks, while the user-info request and the list adapter are set up regardless of the
     * permission outcome.
     */
    private void init() {
        initView();
        initData();
        // Both fine and coarse location are requested. onRequestPermissionsResult() below reacts
        // to the system's answer for this request code.
        String[] permissions = new String[]{PermissionUtils.LOCATION, PermissionUtils.COARSE_LOCATION};
        PermissionUtils permissionUtils = new PermissionUtils(this);
        // permissionSuccess() may also lead here on top of onRequestPermissionsResult(). initMap()
        // is guarded by aMap == null, so the map and the location request are set up only once.
        permissionUtils.registerPermissionListener(new PermissionUtils.IPermissionFinish() {
            @Override
            public void permissionSuccess() {
                initMap();
                initMapData();
            }
        });
        permissionUtils.askActivityPermission(permissions, PermissionUtils.REQUEST_CODE_PERMISSION);
        requestUserInfo();
        // The adapter shares the mdata list instance. Code that changes mdata only has to call
        // notifyDataSetChanged on it.
        shopListAdapter = new ShopListAdapter(this, mdata);
        shopListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The shop is put into a Bundle under "shopDetail", and that Bundle is added as an
                // extra with the same key. ShopDetialActivity therefore reads the Bundle first and
                // the serializable second. The popup buttons in showShopInfo() use the same
                // two-level layout.
                NearbyShopListBean.DataBean dataBean = mdata.get(position);
                Intent intent = new Intent(HomePrintActivity.this, ShopDetialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopDetail", dataBean);
                startActivity(intent.putExtra("shopDetail", bundle));
            }
        });
        rv_shoplist.setAdapter(shopListAdapter);
    }

    private void initData() {
        context = getApplicationContext();
    }

    /**
     * Read from AppSetting at each requestUserInfo() call, so a token saved after login is picked
     * up when the NOTIFY_USER_INFO event triggers a reload.
     */
    private String token;
    /**
     * Number dialled by the last drawer menu item. It stays empty until the user-info request
     * succeeds, so an early tap opens the dialer with "tel:" and no number.
     */
    String Telephone = "";

    /**
     * Posts the stored token to user/user_info. On success it fills the drawer's name, avatar and
     * contact number. All three failure callbacks are empty, so the drawer keeps whatever it
     * showed before.
     */
    private void requestUserInfo() {
        token = AppSetting.getString("USER_TOKEN");
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().
                setUrl("user/user_info").
                setParams("token", token).
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {

            }

            @Override
            public void onSuccess(String data) {
                // Every level is null-checked before use: the parsed bean, its data object, and
                // the user name (replaced by an empty string), so a partial reply does not crash
                // the drawer.
                UserInfoBean userInfoBean = JSONObject.parseObject(data, UserInfoBean.class);
                if (userInfoBean != null) {
                    UserInfoBean.DataBean userInfoBeanData = userInfoBean.getData();
                    if (userInfoBeanData != null) {
                        String m_user_name = userInfoBeanData.getM_user_name();
                        if (m_user_name == null) {
                            m_user_name = "";
                        }
                        tv_username.setText(m_user_name);
                        ImageLoad.loadCircleImage(userInfoBeanData.getM_avatar(), iv_userpic);
                        Telephone=userInfoBeanData.getTelephone();
                    }
                }
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onServerError() {

            }
        });
    }

    /**
     * Only this activity's permission request code is handled. super is still called for every
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionUtils.REQUEST_CODE_PERMISSION) {
            // An empty result (request cancelled) counts as denied. The map is initialised even
            // when a permission is denied.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[grantResults.length - 1] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showMessage("请在设置中打开定位权限");
            }
            initMap();
            initMapData();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One marker is added per element of datas. Latitude comes from getWeidu and longitude from
     * getJingdu, parsed with Double.parseDouble, so a non-numeric value throws here.
     */
    private void initMapData() {
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                markerOption = new MarkerOptions();
                markerOption.position(new LatLng(Double.parseDouble(datas.get(i).getWeidu()), Double.parseDouble(datas.get(i).getJingdu())));
                markerOption.draggable(false);// 设置Marker不可拖动
                // The title holds the index into datas, for example "0", "1", "2". onMarkerClick()
                // reads it back with Integer.valueOf.
                markerOption.title(String.valueOf(i)).
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker1)));
                markerOption.setFlat(true);
                aMap.addMarker(markerOption);
            }
            // The listener is set even when datas is empty, so later markers are handled too.
            aMap.setOnMarkerClickListener(this);
        }
    }

    /**
     * Runs once per activity, because aMap is assigned on the first call. The map reports location
     * through this activity as its LocationSource, and the fix itself comes from the client that
     * initLoc() creates.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            // With this as the LocationSource, the map calls activate() with the listener that
            // onLocationChanged() later feeds.
            aMap.setLocationSource(this);// 需要实现LocationSource接口
            settings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            settings.setRotateGesturesEnabled(false);//禁止手势旋转地图
            // Turning on the location layer is what makes the map call activate() on the
            // LocationSource.
            aMap.setMyLocationEnabled(true);// 需要保证在onResume方法中调用mMapView. onResume ()方法
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                    fromResource(R.mipmap.icon_map));// 设置小蓝点的图标
            // Transparent fill and stroke hide the accuracy circle, leaving only the custom icon.
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            aMap.setMyLocationStyle(myLocationStyle);
            initLoc();
        }
    }


    /**
     * Builds a fresh client for each fix. Both the first map set-up and the locate-me button call
     * this.
     */
    private void initLoc() {
        // A new fix replaces the client of the earlier one.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address lookup is needed because onLocationChanged() shows getAddress() and
        // getProvince() in the search field and the city label.
        mLocationOption.setNeedAddress(true);
        // Single-shot mode delivers one result per startLocation(). Every new fix therefore goes
        // through initLoc() again.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are switched off for this client.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(5000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Fetches one page of nearby shops from index/index, sending longitude as jingdu and latitude
     * as weidu. For example, with no fix yet it sends jingdu "116.40717", weidu "39.90469" and
     * page "1". The parameter page is a String that shadows the field, so the callbacks reach the
     * counter through HomePrintActivity.this.page.
     */
    private void requestNearbyShop(final String page) {
        // The dialog cannot be cancelled by the user. Each of the four callbacks dismisses it.
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().
                setUrl("index/index").
                setParams("jingdu", String.valueOf(currentLongitude)).
                setParams("weidu", String.valueOf(currentLatitude)).
                setParams("page", page).
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                // Rollback only applies above 1. If page 3 fails, the counter returns to 2, so the
                // next load-more asks for 3 again. A failed page 1 leaves the counter at 1.
                if (HomePrintActivity.this.page > 1) HomePrintActivity.this.page--;
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // Passes the response body on to be parsed and appended to mdata.
                parseNearbyShop(data, page);
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                if (HomePrintActivity.this.page > 1) HomePrintActivity.this.page--;
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                if (HomePrintActivity.this.page > 1) HomePrintActivity.this.page--;
            }
        });
    }

    /**
     * Fetches the unpaged marker set from index/indexs with the same coordinates. Unlike the paged
     * overload, it touches neither the page counter nor the list.
     */
    private void requestNearbyShop() {
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder().
                setUrl("index/indexs").
                setParams("jingdu", String.valueOf(currentLongitude)).
                setParams("weidu", String.valueOf(currentLatitude)).
                build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                NearbyShopListBean nearbyShopListBean = JSONObject.parseObject(data, NearbyShopListBean.class);
                // getData() must be non-null for addAll. datas was emptied by the fix that asked,
                // so each shop stands once and marker titles index it from 0.
                datas.addAll(nearbyShopListBean.getData());
                initMapData();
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
     * A null parse result is ignored. Any other code than 20003 is treated as success, and its
     * data is appended, which is why refresh and new fixes clear mdata first. The page argument is
     * not read here.
     */
    private void parseNearbyShop(String data, String page) {
        NearbyShopListBean nearbyShopListBean = JSONObject.parseObject(data, NearbyShopListBean.class);
        if (nearbyShopListBean != null) {
            // Code 20003 sends the user to login and marks them logged out; it carries no list.
            if (nearbyShopListBean.getCode() == 20003) {
                LoginActivity.start(BaseApplication.getInstance());
                AppSetting.putBoolean("USER_IS_LOGIN", false);
                return;
            }
                // Appending rather than replacing lets load-more stack pages: page 1 then page 2
                // gives the list both pages in order.
                mdata.addAll(nearbyShopListBean.getData());
                shopListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the views and wires the click targets to onClick(). It also builds the drawer menu
     * and sets up the pull-to-refresh and load-more behaviour of the shop list.
     */
    private void initView() {
        rv_shoplist = findViewById(R.id.rv_shopList);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        et_search = findViewById(R.id.et_search);
        drawerlayout = findViewById(R.id.drawerlayout);
        rl_usermenu = findViewById(R.id.rl_usermenu);
        rl_searchbar = findViewById(R.id.rl_searchbar);
        iv_user = findViewById(R.id.iv_user);
        iv_user.setOnClickListener(this);
        tv_choosecity = findViewById(R.id.tv_choosecity);
        iv_shoplist = findViewById(R.id.iv_shoplist);
        iv_shoplist.setOnClickListener(this);
        rl_title = findViewById(R.id.rl_title);
        iv_x = findViewById(R.id.iv_x);
        iv_current = findViewById(R.id.iv_current);
        iv_current.setOnClickListener(this);
        iv_userpic = findViewById(R.id.iv_userpic);
        tv_username = findViewById(R.id.tv_username);
        ll_user = findViewById(R.id.ll_user);
        ll_user.setOnClickListener(this);
        rv_menu = findViewById(R.id.rv_menu);
        initMenu();
        iv_unlogin = findViewById(R.id.iv_exit);
        iv_unlogin.setOnClickListener(this);
        stv_special = findViewById(R.id.stv_special);
        stv_special.setOnClickListener(this);
        rv_shoplist.setLayoutManager(new LinearLayoutManager(this));
        // The ball-pulse footer is what SmartRefreshLayout shows while a load-more is in progress.
        smartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // The reset waits one second on the main handler. finishRefresh() then closes the
                // header as soon as the request has been sent, not when its reply arrives; the
                // progress dialog covers the wait instead.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // The list is cleared and the adapter notified before page 1 is requested,
                        // so stale shops never mix with the new first page.
                        mdata.clear();
                        shopListAdapter.notifyDataSetChanged();
                        requestNearbyShop("1");
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request and rolled back when the request
                        // fails, so the next load-more asks for the same page.
                        page++;
                        requestNearbyShop("" + page);
                        // As with refresh, the footer closes once the request has been sent. The
                        // reply is appended later by parseNearbyShop().
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        smartRefreshLayout.setEnableLoadMore(true);
    }

    protected View getView(int id) {
        View view = getLayoutInflater().inflate(R.layout.mymarker, null);
        ImageView tv_icon_marker2 = (ImageView) view.findViewById(R.id.tv_icon_marker2);
        tv_icon_marker2.setImageResource(id);
        return view;
    }

    /**
     * Actions are chosen by each MenuBean's id, not by its position, so items can be reordered or
     * inserted without changing what they open.
     */
    private void initMenu() {
        final List<MenuBean> list = new ArrayList<>();
        list.add(new MenuBean(7, "专享打印", R.drawable.icon_20));
        list.add(new MenuBean(9, "商城入口", R.drawable.iv_shopping));
        list.add(new MenuBean(5, "商城购物车", R.drawable.icon_16));
        list.add(new MenuBean(1, "打印订单", R.drawable.icon_13));
        list.add(new MenuBean(3, "专享订单", R.drawable.zu));
        list.add(new MenuBean(4, "商城订单", R.drawable.icon_15));
        list.add(new MenuBean(2, "交易记录", R.drawable.icon_14));
        list.add(new MenuBean(6, "收货地址", R.drawable.icon_17));
        list.add(new MenuBean(8, "安全中心", R.drawable.icon_18));
        list.add(new MenuBean(10, "联系客服", R.drawable.lianxi));
        rv_menu.setLayoutManager(new LinearLayoutManager(this));
        UserMenuAdapter userMenuAdapter = new UserMenuAdapter(this, list);
        rv_menu.setAdapter(userMenuAdapter);
        userMenuAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // Only the ids 1 to 10 do anything, and the default branch ignores any other id.
                switch (list.get(position).getId()) {
                    case 1:
                        HistoryActivity.start(HomePrintActivity.this);
                        break;
                    case 2:
                        RecordActivity.start(HomePrintActivity.this);
                        break;
                    case 3://专享

                        // The token from CommonData is appended to a fixed address, and the result
                        // opens in WebViewActivity.
                        String address = CommonUrl.zhuanxiang_order.concat(CommonData.getTokenX());
                        WebViewActivity.start(HomePrintActivity.this,address);
                        break;
                    case 4:
                        ConsumableActivity.start(HomePrintActivity.this);
                        break;
                    case 5:
                        CartActivity.start(HomePrintActivity.this);
                        break;
                    case 6://送到指定地址
                        AddressListActivity.start(HomePrintActivity.this);
                        break;
                    case 7://专享打印
                        PrinterLeaseActivity.start(HomePrintActivity.this);
                        break;
                    case 8:
                        SecurityActivity.start(HomePrintActivity.this);
                        break;
                    case 9:
                        SpecialPrintActivity.start(HomePrintActivity.this);
                        break;
                        case 10:
                        // ACTION_DIAL only opens the dialer with the number filled in. It does not
                        // place the call, so no call permission is needed.
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        Uri data=Uri.parse("tel:"+Telephone);
                        intent.setData(data);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_current:
                // clear() also removes every shop marker. They are drawn again only when the new
                // fix triggers requestNearbyShop(), into the datas that the fix has emptied.
                aMap.clear();
                initLoc();
                break;
            case R.id.iv_exit:
                logOff();
                break;
            case R.id.iv_shoplist:
                // The branch runs before the flag flips. With isShopList still false, the first
                // tap moves the bar up and shows the list, and the next tap reverses it.
                if (isShopList) {
                    moveSearchBarBack();
                } else {
                    moveSearchBarTop();
                }
                isShopList = !isShopList;
                break;
            case R.id.iv_user:
                // Opens the side drawer that holds the user panel and the menu list.
                drawerlayout.openDrawer(rl_usermenu);
                break;
            case R.id.ll_user:
                UserInfoActivity.start(this);
                break;
            case R.id.stv_special:
                AboutActivity.start(this);
                break;
        }
    }

    /**
     * Asks for confirmation first. Cancelling only closes the dialog, while confirming wipes the
     * stored settings, opens the login screen and finishes this activity.
     */
    private void logOff() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).
                setMessage("确定退出账号嘛?").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // clear() must come before the next line. Otherwise the
                        // USER_IS_NOT_FIRST_LOGIN flag written there would be erased with
                        // everything else.
                        AppSetting.clear();
                        AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
                        LoginActivity.start(HomePrintActivity.this);
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Slides the search bar up 35 px and widens it by 5 percent. At the same time the list moves
     * up 20 px while fading from transparent to opaque, all over the shared 300 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void moveSearchBarTop() {
        // The list is made visible before the fade-in starts. A view that is GONE would not show
        // the alpha change.
        rv_shoplist.setVisibility(View.VISIBLE);
        smartRefreshLayout.setVisibility(View.VISIBLE);
        iv_shoplist.setImageResource(R.drawable.icon_00);
        // ObjectAnimator on translationY works in pixels, so the 35 and 20 offsets are not scaled
        // by screen density.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_searchbar, "translationY", 0, -35);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_searchbar, "scaleX", 1f, 1.05f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rv_shoplist, "translationY", 0, -20);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(rv_shoplist, "alpha", 0.0f, 1.0f);
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rv_shoplist.setVisibility(View.VISIBLE);
                smartRefreshLayout.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator2, animator3, animator4);
        set.setDuration(time);
        set.start();
    }

    /**
     * Exact reverse of moveSearchBarTop(), with the same offsets and duration. The list fades from
     * opaque to transparent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void moveSearchBarBack() {
        // The list-toggle icon is switched back before the animation starts.
        iv_shoplist.setImageResource(R.drawable.icon_02);
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_searchbar, "translationY", -35, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_searchbar, "scaleX", 1.05f, 1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(rv_shoplist, "translationY", -20, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(rv_shoplist, "alpha", 1.0f, 0.0f);
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The list is hidden only when the fade ends. Hiding it earlier would cut off the
                // fade-out.
                rv_shoplist.setVisibility(View.GONE);
                smartRefreshLayout.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator2, animator3, animator4);
        set.setDuration(time);
        set.start();
    }

    /**
     * Shows a bottom popup for the shop held in dataBean. onMarkerClick() sets that field just
     * before calling this, and a null dataBean would throw at the first getter.
     */
    public void showShopInfo(View showParentView) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popuView = layoutInflater.inflate(R.layout.popu_shopinfo, null);
        RelativeLayout rl_shop = (RelativeLayout) popuView.findViewById(R.id.rl_shop);
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePrintActivity.this, ShopDetialActivity.class);
                Bundle bundle = new Bundle();
                // The popup body and the choose-print button open the same detail screen with the
                // same two-level Bundle.
                bundle.putSerializable("shopDetail", dataBean);
                startActivity(intent.putExtra("shopDetail", bundle));
            }
        });
        ImageView iv_pic = (ImageView) popuView.findViewById(R.id.iv_pic);
        TextView tv_name = (TextView) popuView.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) popuView.findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) popuView.findViewById(R.id.tv_address);
        SuperTextView stv_m = (SuperTextView) popuView.findViewById(R.id.stv_m);
        // Coordinates are captured once when the popup is built, so the navigate button uses this
        // shop even if another marker is picked later.
        final String jingdu = dataBean.getJingdu();
        final String weidu = dataBean.getWeidu();
        SuperTextView stv_leadtoshop = (SuperTextView) popuView.findViewById(R.id.stv_leadtoshop);
        stv_leadtoshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MapUtils(HomePrintActivity.this);
                // Map() runs only when both strings are non-empty. Otherwise a toast reports that
                // the shop's position is unavailable.
                if (!XStringUtils.isEmpty(weidu) && !XStringUtils.isEmpty(jingdu)) {
                    Map(weidu, jingdu, dataBean.getCompany_name());
                } else {
                    ToastUtils.showMessage("商户位置经纬度定位失败，请稍后再试");
                }

            }
        });
        SuperTextView stv_chooseprint = (SuperTextView) popuView.findViewById(R.id.stv_chooseprint);
        stv_chooseprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePrintActivity.this, ShopDetialActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopDetail", dataBean);
                startActivity(intent.putExtra("shopDetail", bundle));
            }
        });
        SuperTextView tvLevel = (SuperTextView) popuView.findViewById(R.id.tv_level);
        tvLevel.setText(dataBean.getLevel());
        tv_name.setText(dataBean.getCompany_name());
        tv_phone.setText("电话 : ".concat(dataBean.getTel()));
        tv_address.setText("地址 : ".concat(dataBean.getAddress()));
        // The distance string from the shop data has "km" appended and is shown as is; nothing
        // converts or formats it.
        stv_m.setText(dataBean.getSk().concat("km"));
        // The logo is loaded by Glide from a fixed host prefix joined to the relative logo path.
        Glide.with(this).load("http://app.printshop.example/".concat(dataBean.getLogo())).into(iv_pic);
        PopupWindow popupWindow = new PopupWindow(popuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a non-null background, lets a tap outside or the
        // back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window alpha is set to 1 both here and in the dismiss listener, so the activity
        // behind the popup stays fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //设置动画
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Anchored at the bottom of the map view with zero offsets.
        popupWindow.showAtLocation(showParentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a bottom dialog offering two external navigation apps, each one routing to the given
     * shop position. The caller has already checked that both coordinates are non-empty.
     */
    void Map(String weidu,String jingdu,String company_name){
        final String shopWeidu=weidu;
        final String shopJingdu=jingdu;
        final String companyName=company_name;

        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_circle, null);
        bottomDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The dialog is as wide as the screen minus 16 dp. For example, a 1080 px screen at
        // density 2.0 gives 1080 - 32 = 1048 px, with a 16 px bottom margin.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - dp2px(this, 16f);
        layoutParams.bottomMargin = dp2px(this, 8f);
        contentView.setLayoutParams(layoutParams);
        // Tapping outside or pressing cancel closes the dialog without starting anything.
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        TextView BaiDu_Map, Gould_Map, cancel_TextView;
        BaiDu_Map = (TextView) contentView.findViewById(R.id.BaiDu_Map);
        Gould_Map = (TextView) contentView.findViewById(R.id.Gould_Map);
        cancel_TextView = (TextView) contentView.findViewById(R.id.cancel_TextView);

        cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        //高德地图
        Gould_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This intent gets the stored latitude and longitude unchanged as dlat and
                    // dlon, with the company name as the destination.
                    Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname" + "&sname=我的位置" + "&dlat=" + shopWeidu + "&dlon=" + shopJingdu + "&dname=" + companyName + "&dev=0&m=0&t=0");
                    // The intent is started only when the target package is installed. Otherwise a
                    // toast asks the user to install it.
                    if (isInstallByread("com.autonavi.minimap")) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(HomePrintActivity.this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
        //百度地图
        BaiDu_Map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    //坐标转换为百度坐标系
                    double[] doubles = GPSConvertUtil.gcj02_To_Bd09(Double.valueOf(shopWeidu), Double.valueOf(shopJingdu));
                    // Unlike the first option, this one converts the coordinates with
                    // GPSConvertUtil.gcj02_To_Bd09 first and passes doubles[0] and doubles[1] as
                    // the destination.
                    Intent intent = Intent.getIntent("intent://map/direction?" +
                            "origin=" + "我的位置" + "&destination=latlng:" + doubles[0] + "," + doubles[1] + "|" + companyName +//终点
                            "&mode=driving&" +          //导航路线方式
                            "src=yourCompanyName|yourAppName#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    // Checked the same way as the first option, just against the second navigation
                    // app's package name.
                    if (isInstallByread("com.baidu.BaiduMap")) {
                        startActivity(intent); //启动调用
                    } else {
                        Toast.makeText(HomePrintActivity.this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * getPackageInfo throws NameNotFoundException for any unknown package, and that exception is
     * turned into false.
     */
    private boolean isInstallByread(String packageName) {
        // A package counts as installed when the package manager knows it; other apps' data
        // directories can't be seen.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * applyDimension multiplies by the display density, and the cast drops the fraction. For
     * example, 8 dp at density 2.625 gives 21.0, while 3 dp at 2.625 gives 7.875, which becomes 7.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * The MapView and the location client are released, and the EventBus registration from
     * onCreate is removed so this finished activity gets no more events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MapView must get onResume and onPause along with the activity; onSaveInstanceState below
     * forwards its state the same way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private MarkerOptions getMarkerOptions(AMapLocation amapLocation) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.
                fromResource(R.drawable.icon_map));
        options.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
        StringBuffer buffer = new StringBuffer();
        buffer.append(amapLocation.getCountry() + "" + amapLocation.getProvince() + ""
                + amapLocation.getCity() + "" + amapLocation.getDistrict() + ""
                + amapLocation.getStreet() + "" + amapLocation.getStreetNum());
        options.title(buffer.toString());
        options.snippet("这里好火");
        options.period(60);
        return options;
    }


    /**
     * Called by the map once the location layer is on. The listener kept here receives each fix in
     * onLocationChanged().
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    /**
     * Called by the map when it stops showing the location layer.
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * 定位结果回调
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix. Only then are the coordinates stored, the labels
        // updated and the camera moved. The shop reset and the two requests at the end run in
        // every case.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                currentLatitude = aMapLocation.getLatitude();//获取纬度
                currentLongitude = aMapLocation.getLongitude();//获取经度
                // The coordinates are saved as strings in AppSetting as well as in the fields.
                AppSetting.putString("USER_LATITUDE",String.valueOf(currentLatitude));
                AppSetting.putString("USER_LONGITUDE",String.valueOf(currentLongitude));
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                String address = aMapLocation.getAddress();//获取地址
                String country = aMapLocation.getCountry();//国家名
                String province = aMapLocation.getProvince();//省名
                String city = aMapLocation.getCity();//城市名
                String district = aMapLocation.getDistrict();//区县名
                String street = aMapLocation.getStreet();//街道信息
                String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                String cityCode = aMapLocation.getCityCode();//城市编码
                String adCode = aMapLocation.getAdCode();//地区编码
                // The address and province come from the address lookup turned on in initLoc().
                et_search.setText(address);
                tv_choosecity.setText(province);
                // Zoom is set to 17 first, then the camera is centred on the fix, so the view
                // lands at street level over the user.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                        new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));
                // Hands the fix to the map's listener so the location icon is drawn. mListener is
                // the object given to activate().
                mListener.onLocationChanged(aMapLocation);
                StringBuffer buffer = new StringBuffer();
                buffer.append(aMapLocation.getCountry() + ""
                        + aMapLocation.getProvince() + ""
                        + aMapLocation.getCity() + ""
                        + aMapLocation.getProvince() + ""
                        + aMapLocation.getDistrict() + ""
                        + aMapLocation.getStreet() + ""
                        + aMapLocation.getStreetNum());
                isFirstLoc = false;
                Logger.i("homeprint@ 定位成功");
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
        // These run even when the fix failed or was null. The shops are then requested with the
        // last stored coordinates, or the starting values of currentLatitude and currentLongitude.
        // A new fix replaces the shops of an earlier one: the markers, and the list from page 1.
        datas.clear();
        page = 1;
        mdata.clear();
        shopListAdapter.notifyDataSetChanged();
        requestNearbyShop();
        requestNearbyShop("1");
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private long mExitTime;//返回键按两次退出事件的时间
    /**
     * Back must be pressed twice within 2000 ms to finish the activity. For example, presses at
     * 10000 and 11500 ms finish it, while a second press at 12500 ms only shows the toast again
     * and restarts the window. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean val;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showMessage("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            val = true;
        } else {
            val = super.onKeyDown(keyCode, event);
        }
        return val;
    }

    /**
     * Marker whose icon was last switched to the selected style, so the next click can switch it
     * back.
     */
    Marker previousMarker = null;

    /**
     * Highlights the clicked shop marker, switches the previous one back to the normal icon, and
     * opens the shop popup.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only a titled previous marker is reset, since only titled markers are highlighted below.
        if (previousMarker != null && previousMarker.getTitle() != null) {
            previousMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker1)));
        }
        if (marker.getTitle() != null) {
            String id = marker.getTitle();
            // The title is the index given in initMapData(). For example, a marker titled "2"
            // selects datas.get(2).
            dataBean = datas.get(Integer.valueOf(id));
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker2)));
            showShopInfo(mMapView);
        }
        // Stored even when the clicked marker has no title. The title check above then skips it on
        // the next click.
        previousMarker = marker;
        // Returning true tells the map the click was handled, so it skips its own default marker
        // behaviour.
        return true;
    }

    /**
     * Event keys: an EventBusBundle with TO_LOGIN makes toLogin() act, and one with
     * NOTIFY_USER_INFO makes refreshHead() act.
     */
    public static final String TO_LOGIN = "TO_LOGIN";
    public static final String NOTIFY_USER_INFO = "NOTIFY_USER_INFO";

    /**
     * On TO_LOGIN, finishes this screen and starts the login screen. Bundles with other keys are
     * ignored.
     */
    @Subscribe
    public void toLogin(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(TO_LOGIN)) {
            finish();
            LoginActivity.start(this);
        }
    }

    /**
     * On NOTIFY_USER_INFO, reloads the user info so the drawer shows the updated name, avatar and
     * number.
     */
    @Subscribe
    public void refreshHead(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_USER_INFO)) {
            requestUserInfo();
        }
    }

    @Subscribe
    public void paySuccess(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals("1")) {
        }
    }
}
