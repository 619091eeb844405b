/*
 * Shows one printer product's detail screen and its parameter sheet. Static helpers launch it,
 * onCreate inflates activity_printer, and initView looks up the views and registers this activity
 * as the click listener for back, share, insurance, parameters and buy. onClick sends back to
 * finish, the parameter row to showParams and buy to ConfirmOrderActivity; other ids pass through
 * the switch with no action. showParams builds a new bottom popup on each call and dims the window
 * until it closes.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.TestData;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.order.ConfirmOrderActivity;

public class PrinterDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;

    private ImageView iv_back;
    private ImageView iv_share;
    private BGABanner bgabanner;
    private TextView tv_proname;
    private TextView tv_proparams;
    private TextView tv_proprice;
    private TextView tv_profreight;
    private TextView tv_prosales;
    private RelativeLayout rl_insurance;
    private RelativeLayout rl_params;
    private WebView webview;
    private TextView tv_x;
    private SuperTextView stv_buy;
    private RelativeLayout rl_bottom;
    /**
     * Only this overload adds the ID extra; NEW_TASK lets a non-Activity Context start the screen.
     */
    public static void start(Context context, String id) {
        Intent it = new Intent(context, PrinterDetailActivity.class);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, PrinterDetailActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    /**
     * Requires an AppCompatActivity Context, else the cast throws; the result returns to it with
     * request code 1001, and no ID extra is sent.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, PrinterDetailActivity.class);
        ((AppCompatActivity) context).startActivityForResult(it, REQUEST_CODE);
    }

    private static final String ID = "ID";




    private void initIntent(){
        Intent intent = getIntent();
        // The literal "ID" equals the ID constant used by start, so the id put there is the one
        // read here; a missing extra means no toast.
        if(intent.getStringExtra("ID")!= null){
            String id = intent.getStringExtra("ID");
            ToastUtils.showMessage("获取id"+id);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because each findViewById there searches this
        // content view.
        setContentView(R.layout.activity_printer);
        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_share = (ImageView)findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        bgabanner = (BGABanner)findViewById(R.id.bgabanner);
        tv_proname = (TextView)findViewById(R.id.tv_proname);
        tv_proparams = (TextView)findViewById(R.id.tv_proparams);
        tv_proprice = (TextView)findViewById(R.id.tv_proprice);
        tv_profreight = (TextView)findViewById(R.id.tv_profreight);
        tv_prosales = (TextView)findViewById(R.id.tv_prosales);
        rl_insurance = (RelativeLayout)findViewById(R.id.rl_insurance);
        rl_insurance.setOnClickListener(this);
        rl_params = (RelativeLayout)findViewById(R.id.rl_params);
        rl_params.setOnClickListener(this);

        webview = (WebView)findViewById(R.id.webview);
        tv_x = (TextView)findViewById(R.id.tv_x);
        stv_buy = (SuperTextView)findViewById(R.id.stv_buy);
        stv_buy.setOnClickListener(this);

        rl_bottom = (RelativeLayout)findViewById(R.id.rl_bottom);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_params:
                showParams(rl_params);
                break;
            case R.id.stv_buy:
                ConfirmOrderActivity.start(this);
                break;
        }
    }
    public void showParams(View showParentView) {
        // Inflating with a null root drops the layout's own root parameters, so the popup's size
        // comes only from the PopupWindow constructor: full width and content height.
        View popuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popu_params, null);
        RecyclerView rv_parmas = (RecyclerView)popuView.findViewById(R.id.rv_parmas);
        rv_parmas.setLayoutManager(new LinearLayoutManager(this));
        // A new ParamsAdapter over TestData.getLists() is built on every call, so the list shows
        // whatever that method returns at that moment.
        rv_parmas.setAdapter(new ParamsAdapter(this, TestData.getLists()));
        SuperTextView stv_ok = (SuperTextView) popuView.findViewById(R.id.stv_ok);

        final PopupWindow popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events so Back closes it; on older platform versions
        // outside-touch dismissal works only with a background drawable set, hence the transparent
        // ColorDrawable.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.3 dims the whole activity window behind the popup, and it stays dimmed until the
        // dismiss listener restores 1.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        // Every way of closing the popup (the OK button, an outside touch or Back) goes through
        // dismiss and so through this listener, which keeps the dim from staying on.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        stv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // showParentView only supplies the window token; Gravity.BOTTOM with zero offsets pins the
        // popup to the window's bottom edge, and the input-method animation slides it in from
        // there.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.showAtLocation(showParentView, Gravity.BOTTOM, 0, 0);

    }

}
