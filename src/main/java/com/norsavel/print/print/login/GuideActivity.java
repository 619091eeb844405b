/*
 * Shows a three-page onboarding pager. initData builds three GuideFragment instances, each given
 * its page number (1, 2 or 3) in an arguments bundle. It then hands them to ActivityVpAdapter in
 * that order, so pager position 0 shows page 1. Each fragment decides its own content from that
 * number.
 */
package com.norsavel.print.print.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.print.history.ActivityVpAdapter;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {


    private ViewPager mVpGuide;
    private ArrayList<Fragment> guideFragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        // init calls initView again before initData, so the pager is looked up twice; initData
        // needs mVpGuide set before it runs.
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initData() {
        guideFragmentList = new ArrayList<>();
        GuideFragment guideFragment1 = new GuideFragment();
        Bundle bundle1 = new Bundle();
        // The key "page" must match the one GuideFragment.initData reads.
        bundle1.putInt("page", 1);
        guideFragment1.setArguments(bundle1);

        GuideFragment guideFragment2 = new GuideFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("page", 2);
        guideFragment2.setArguments(bundle2);

        GuideFragment guideFragment3 = new GuideFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("page", 3);
        guideFragment3.setArguments(bundle3);

        guideFragmentList.add(guideFragment1);
        guideFragmentList.add(guideFragment2);
        guideFragmentList.add(guideFragment3);

        // With three pages, a limit of 2 keeps every fragment alive from either end: on page 1,
        // pages 2 and 3 are both within two positions.
        mVpGuide.setOffscreenPageLimit(2);
        mVpGuide.setAdapter(new ActivityVpAdapter(getSupportFragmentManager(), guideFragmentList));
        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only valid after setContentView(R.layout.activity_guide); before that findViewById returns
     * null.
     */
    private void initView() {
        mVpGuide = (ViewPager) findViewById(R.id.vp_guide);
    }

    public static void start(Context context) {
        Intent it = new Intent(context,GuideActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }
}
