/*
 * Hosts four order-list fragments in a ViewPager and keeps a custom tab bar in step with it both
 * ways: swiping to a page selects its tab, and tapping a tab moves the pager. The order of the
 * fragment list fixes the mapping, so indexes 0 to 3 match the first to fourth tab callbacks. The
 * activity registers with the default EventBus in onCreate and unregisters in onDestroy. While it
 * is registered, an event whose key is NOTIFY_ORDER makes every fragment refresh.
 */
package com.norsavel.print.print.consumable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.widget.ConsumableTabLayout;
import com.norsavel.print.common.widget.TitleBar;
import com.norsavel.print.print.consumable.fragment.ConsumableAccomplishFragment;
import com.norsavel.print.print.consumable.fragment.ConsumableAllFragment;
import com.norsavel.print.print.consumable.fragment.ConsumableObligationFragment;
import com.norsavel.print.print.consumable.fragment.ConsumableReceivingFragment;
import com.norsavel.print.print.history.ActivityVpAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ConsumableActivity extends BaseActivity {

    /**
     * Event key that notifyOrders reacts to. Posters must use this exact string, because the
     * comparison is by equals.
     */
    public static final String NOTIFY_ORDER = "NOTIFY_ORDER";
    /**
     * Intent extra key under which start(Context, String) stores the id.
     */
    private static final String ID = "ID";

    private TitleBar title_consumable;
    private ConsumableTabLayout tab_consumable;
    private ViewPager vp_activity;

    private ConsumableAllFragment consumableAllFragment;
    private ConsumableObligationFragment consumableObligationFragment;
    private ConsumableReceivingFragment consumableReceivingFragment;
    private ConsumableAccomplishFragment consumableAccomplishFragment;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, ConsumableActivity.class);
        it.putExtra(ID, id);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context,
        // start this screen. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the resulting task out of
        // the recent-apps list.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    public static void start(Context context) {
        Intent it = new Intent(context, ConsumableActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumable);
        EventBus.getDefault().register(this);
        initView();
    }


    private void initView() {
        title_consumable = (TitleBar) findViewById(R.id.title_consumable);
        tab_consumable = (ConsumableTabLayout) findViewById(R.id.tab_consumable);
        vp_activity = (ViewPager) findViewById(R.id.vp_activity);
        List<Fragment> lists = new ArrayList<>();
        consumableAllFragment = new ConsumableAllFragment();
        consumableObligationFragment = new ConsumableObligationFragment();
        consumableReceivingFragment = new ConsumableReceivingFragment();
        consumableAccomplishFragment = new ConsumableAccomplishFragment();
        lists.add(consumableAllFragment);
        lists.add(consumableObligationFragment);
        lists.add(consumableReceivingFragment);
        lists.add(consumableAccomplishFragment);
        ActivityVpAdapter activityVpAdapter = new ActivityVpAdapter(getSupportFragmentManager(), lists);
        vp_activity.setAdapter(activityVpAdapter);
        // With four pages, a limit of 3 keeps every other page alive from any position. All four
        // fragments therefore stay created and are not torn down when the user swipes away.
        vp_activity.setOffscreenPageLimit(3);
        vp_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar on the page the pager settled on, whether the user swiped
                // there or a tab tap called setCurrentItem.
                tab_consumable.clickItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tab_consumable.setOnTabClickListener(new ConsumableTabLayout.OnTabClickListener() {
            @Override
            public void OnFirstClicke() {
                vp_activity.setCurrentItem(0);
            }

            @Override
            public void OnSecondClicke() {
                vp_activity.setCurrentItem(1);
            }

            @Override
            public void OnThirdClicke() {
                vp_activity.setCurrentItem(2);
            }

            @Override
            public void OnFourClicke() {
                vp_activity.setCurrentItem(3);
            }
        });
    }

    @Subscribe
    public void notifyOrders(EventBusBundle eventBusBundle) {
        // getKey() is dereferenced, so events posted on this bus need a non-null key. Events with
        // any other key are ignored.
        if (eventBusBundle.getKey().equals(NOTIFY_ORDER)) {
            // Refreshes all four tabs, not only the one currently visible.
            consumableAllFragment.refresh();
            consumableObligationFragment.refresh();
            consumableReceivingFragment.refresh();
            consumableAccomplishFragment.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding a reference to this finished activity and from
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
