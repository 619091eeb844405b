/*
 * Hosts five history order fragments in a ViewPager kept in step with a HistoryTabLayout. A tab
 * click moves the pager to that page and posts a REFRESH_FRAGMENT_LIST event whose value is the
 * page index as a string; a fragment compares that value with its own to decide whether to reload.
 * Swiping passes the new position to the tab layout's clickItem. Both start() overloads open the
 * screen in a new task kept out of recents, one of them adding an ID extra.
 */
package com.norsavel.print.print.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.widget.HistoryTabLayout;
import com.norsavel.print.common.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {


    /**
     * Event key shared with the fragments; a fragment checks both this key and the value before it
     * reloads.
     */
    public static final String REFRESH_FRAGMENT_LIST = "REFRESH_FRAGMENT_LIST"; //当activity点击的时候refresh 列表
    private static final String ID = "ID";
    private TitleBar title_history;
    private HistoryTabLayout tab_history;
    private ViewPager vp_activity;
    private String token;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, HistoryActivity.class);
        it.putExtra(ID, id);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
        // Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context ) {
        Intent it = new Intent(context, HistoryActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();

    }

    /**
     * 初始化
     */
    private void init() {
        initView();

    }

    private void parseHistoryData(String data) {

    }
    /**
     * 初始化数据
     */

    private void initData() {
        token = AppSetting.getString("USER_TOKEN");
    }

    /**
     * 初始化View
     */
    private void initView() {
        title_history = (TitleBar) findViewById(R.id.title_history);
        tab_history = (HistoryTabLayout) findViewById(R.id.tab_history);
        vp_activity = (ViewPager) findViewById(R.id.vp_activity);

        // The order of this list fixes each fragment's index, and those indices are the values the
        // tab callbacks post; the fragment at index 4 listens for "4".
        List<Fragment> lists = new ArrayList<>();
        lists.add(new HistoryAllFragment());
        lists.add(new HistoryObligationFragment());
        lists.add(new HistoryReceiptFragment());
        lists.add(new HistoryUnfinishedFragment());
        lists.add(new HistoryAccomplishFragment());
        // With five pages, a limit of 5 keeps every fragment alive off screen, so each keeps its
        // loaded rows and its EventBus registration while another tab is shown.
        vp_activity.setOffscreenPageLimit(5);
        vp_activity.setAdapter(new ActivityVpAdapter(getSupportFragmentManager(), lists));
        vp_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the tab layout which page is now shown when the user swipes instead of
                // tapping a tab.
                tab_history.clickItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tab_history.setOnTabClickListener(new HistoryTabLayout.OnTabClickListener() {
            @Override
            public void OnFirstClicke() {
                // Each callback pairs a page index with the same value in its event, so reordering
                // the fragments means changing these values as well.
                vp_activity.setCurrentItem(0);
                EventBus.getDefault().post(new EventBusBundle(REFRESH_FRAGMENT_LIST, "0"));
            }

            @Override
            public void OnSecondClicke() {
                vp_activity.setCurrentItem(1);
                EventBus.getDefault().post(new EventBusBundle(REFRESH_FRAGMENT_LIST, "1"));
            }

            @Override
            public void OnReceiptClicke() {
                vp_activity.setCurrentItem(2);
                EventBus.getDefault().post(new EventBusBundle(REFRESH_FRAGMENT_LIST, "2"));
            }

            @Override
            public void OnThirdClicke() {
                vp_activity.setCurrentItem(3);
                EventBus.getDefault().post(new EventBusBundle(REFRESH_FRAGMENT_LIST, "3"));
            }

            @Override
            public void OnFourClicke() {
                vp_activity.setCurrentItem(4);
                EventBus.getDefault().post(new EventBusBundle(REFRESH_FRAGMENT_LIST, "4"));
            }
        });

    }
}
