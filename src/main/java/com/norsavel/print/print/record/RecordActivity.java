/*
 * Shows the user's history records in a pull-to-refresh list and lets the user narrow them by type
 * or by a date range. Every query posts to the same user/record_list endpoint with the stored
 * token. It sends no extra params for all records, a type of 1 to 3 from the filter panel, or
 * start_time and end_time once both dates are picked. Replies with code 1 are parsed into
 * RecordBean and shown through RecordAdapter, while other codes and failures end in a toast.
 * fromTime and toTime persist between date picks and are cleared by a pull-down refresh.
 */
package com.norsavel.print.print.record;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.common.widget.TitleBar;

import java.util.Calendar;
import java.util.List;

/* 历史记录 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which start(Context, String) stores the id.
     */
    private static final String ID = "ID";

    private XRecyclerView xrv_record;
    private LinearLayout ll_screening_record;
    private String token;
    private TextView tv_record1;
    private TextView tv_record2;
    private TextView tv_record3;
    private TextView tv_record4;
    private TextView tv_record5;
    private TitleBar title_record;
    /**
     * Start of the date filter as "year-month-day 00:00". It is null until the first pick and
     * empty after a refresh, and it is only sent once toTime is also set.
     */
    private String fromTime;
    private String toTime;
    /**
     * Set by updateAllHistoryView. The date filter reuses it through setData when it exists
     * instead of building a new one.
     */
    private RecordAdapter recordAdapter;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, RecordActivity.class);
        it.putExtra(ID, id);
        // NEW_TASK allows starting from a non-activity context, and EXCLUDE_FROM_RECENTS keeps
        // this screen out of the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(it);

    }

    public static void start(Context context) {
        Intent it = new Intent(context, RecordActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(it);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        init();
    }

    /**
     * Order matters. The views must exist before initRV configures the list, and the token must be
     * read before the first request, which asks for all records with type "0".
     */
    private void init() {
        initView();
        initData();
        initRV();
        requestAllHistoryData("0");
    }

    private void initData() {
        // The token stored under USER_TOKEN is sent with every request on this screen.
        token = AppSetting.getString("USER_TOKEN");
    }

    private void initRV() {
        xrv_record.setLayoutManager(new LinearLayoutManager(this));
        //不开启上拉加载更多
        xrv_record.setLoadingMoreEnabled(false);
        xrv_record.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh drops both date bounds and resets their labels to the gray
                // placeholders, so the next date pick starts a new range. It then reloads all
                // records.
                fromTime = "";
                tv_record4.setTextColor(getResources().getColor(R.color.color_gray_e2));
                tv_record4.setText("选择起始日期");
                toTime = "";
                tv_record5.setTextColor(getResources().getColor(R.color.color_gray_e2));
                tv_record5.setText("选择结束日期");
                requestAllHistoryData("0");
                // refreshComplete runs right away, not when the reply arrives; the progress dialog
                // covers the wait.
                xrv_record.refreshComplete();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void updateAllHistoryView(List<RecordBean.DataBean> recordBeanData) {
        // Builds a new adapter each time, so the list is rebuilt from the new data.
        recordAdapter = new RecordAdapter(this, recordBeanData);
        xrv_record.setAdapter(recordAdapter);
    }

    private void requestAllHistoryData(String type) {

        XRetrofitUtils retrofitUtils;
        // "0" means no type filter, so the type param is left out; any other value is sent as
        // type.
        if (type.equals("0")) {
            retrofitUtils = new XRetrofitUtils
                    .Builder()
                    .setUrl("user/record_list")
                    .setParams("token", token)
                    .build();
        } else {
            retrofitUtils = new XRetrofitUtils
                    .Builder()
                    .setUrl("user/record_list")
                    .setParams("token", token)
                    .setParams("type", type)
                    .build();
        }
        // The dialog can't be cancelled, so the user waits until one of the four callbacks
        // dismisses it.
        showprogressDialogCanNotCancel();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();

                RecordBean recordBean = JSONObject.parseObject(data, RecordBean.class);
                // Only code 1 counts as success. A null data list leaves the current rows as they
                // are, and any other code shows the server's msg.
                if (recordBean.getCode() == 1) {
                    List<RecordBean.DataBean> recordBeanData = recordBean.getData();
                    if (recordBeanData != null) {
                        updateAllHistoryView(recordBeanData);
                    }
                } else {
                    ToastUtils.showMessage(recordBean.getMsg());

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

    private void initView() {
        title_record = (TitleBar) this.findViewById(R.id.title_record);
        title_record.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {
                // Toggles the filter panel between GONE and VISIBLE; a panel in any other state is
                // left as it is.
                if (ll_screening_record.getVisibility() == View.GONE) {
                    ll_screening_record.setVisibility(View.VISIBLE);
                } else if (ll_screening_record.getVisibility() == View.VISIBLE) {
                    ll_screening_record.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        xrv_record = (XRecyclerView) this.findViewById(R.id.xrv_record);
        ll_screening_record = (LinearLayout) this.findViewById(R.id.ll_screening_record);
        // Tapping the panel itself hides it, while the type and date views inside it have their
        // own cases in onClick.
        ll_screening_record.setOnClickListener(this);
        tv_record1 = (TextView) this.findViewById(R.id.tv_record1);
        tv_record1.setOnClickListener(this);
        tv_record2 = (TextView) this.findViewById(R.id.tv_record2);
        tv_record2.setOnClickListener(this);
        tv_record3 = (TextView) this.findViewById(R.id.tv_record3);
        tv_record3.setOnClickListener(this);
        tv_record4 = (TextView) this.findViewById(R.id.tv_record4);
        tv_record4.setOnClickListener(this);
        tv_record5 = (TextView) this.findViewById(R.id.tv_record5);
        tv_record5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screening_record:
                ll_screening_record.setVisibility(View.GONE);
                break;
            case R.id.tv_record1:
                // The three type options send type 1, 2 or 3 and close the panel. Any chosen dates
                // stay in fromTime and toTime but are not sent with these requests.
                requestAllHistoryData("1");
                ll_screening_record.setVisibility(View.GONE);
                break;
            case R.id.tv_record2:
                requestAllHistoryData("2");
                ll_screening_record.setVisibility(View.GONE);
                break;
            case R.id.tv_record3:
                requestAllHistoryData("3");
                ll_screening_record.setVisibility(View.GONE);
                break;
            case R.id.tv_record4:
                // The date views keep the panel open so both bounds can be picked; 0 sets the
                // start and 1 sets the end.
                showDatePicker(0);
                break;
            case R.id.tv_record5:
                showDatePicker(1);
                break;
            default:
                break;
        }
    }

    private void showDatePicker(int fromOrTo) {
        // Each dialog gets a new buffer. It first collects the picked date, and the same buffer
        // then gets the time suffix.
        final StringBuffer time = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1: picking the third month, day 5,
                // gives "year-3-5".
                time.append(year).append("-").append(month + 1).append("-").append(dayOfMonth);
                //开始时间
                if (fromOrTo == 0) {
                    tv_record4.setTextColor(getResources().getColor(R.color.color_black));
                    // The label takes the bare date before the suffix is appended, so it shows
                    // "year-3-5" while fromTime becomes "year-3-5 00:00".
                    tv_record4.setText(time.toString());
                    fromTime = time.append(" 00:00").toString();
                }//结束时间
                else if (fromOrTo == 1) {
                    tv_record5.setTextColor(getResources().getColor(R.color.color_black));
                    tv_record5.setText(time.toString());
                    // The end bound uses 23:59, the last minute of the picked day, where the start
                    // uses 00:00.
                    toTime = time.append(" 23:59").toString();
                }
                // Called after every pick, but it only sends a request once both bounds are set.
                filterRecordWithTime(fromTime, toTime);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    //确保两个时间都有值才请求
    private void filterRecordWithTime(String fromTime, String toTime) {
        // The null check covers the state before any pick, and the empty check covers the state
        // after a refresh.
        if (fromTime != null && !fromTime.isEmpty() && toTime != null && !toTime.isEmpty()) {
            showprogressDialogCanNotCancel();
            // No type param is sent, so a date query is never combined with a type choice.
            XRetrofitUtils retrofitUtils = new XRetrofitUtils
                    .Builder()
                    .setUrl("user/record_list")
                    .setParams("start_time", fromTime)
                    .setParams("end_time", toTime)
                    .setParams("token", token)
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

                    RecordBean recordBean = JSONObject.parseObject(data, RecordBean.class);
                    if (recordBean.getCode() == 1) {
                        List<RecordBean.DataBean> recordBeanData = recordBean.getData();
                        if (recordBeanData != null) {
                            // Reuses the existing adapter when there is one and swaps its list in
                            // place.
                            if (recordAdapter == null) {
                                updateAllHistoryView(recordBeanData);
                            } else {
                                recordAdapter.setData(recordBeanData);
                            }
                        }
                    } else {
                        ToastUtils.showMessage(recordBean.getMsg());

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
}
