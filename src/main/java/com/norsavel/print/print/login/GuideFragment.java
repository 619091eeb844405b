/*
 * Draws one onboarding page from the page number in its arguments. The number picks which of three
 * welcome images is visible and which of three indicator dots is highlighted. It also decides
 * whether the login button shows, which happens only on page 3 or an unknown number. Tapping login
 * opens LoginActivity and finishes the host activity, so the guide cannot be returned to with
 * Back.
 */
package com.norsavel.print.print.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.print.R;
import com.norsavel.print.common.widget.SuperTextView;

public class GuideFragment extends Fragment implements View.OnClickListener{

    private View view;
    private FragmentActivity activity;
    private ImageView iv_welcome1;
    private ImageView iv_welcome2;
    private ImageView iv_welcome3;
    private SuperTextView stv_login;
    private ImageView iv_point1;
    private ImageView iv_point2;
    private ImageView iv_point3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set before init, because initView finds every child through it.
        view = inflater.inflate(R.layout.fragment_guide,container,false);
        init();
        return view;
    }

    /**
     * Views are bound first because initData and initListener both use them.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        stv_login.setOnClickListener(this);
    }

    private void initData() {
        Bundle arguments = getArguments();
        // getArguments must be non-null, which GuideActivity ensures. A missing key yields 0,
        // which falls to the default branch: the login button shows and the images and dots keep
        // their layout defaults.
        int page = arguments.getInt("page");

        switch (page) {
            case 1 :
                iv_welcome1.setVisibility(View.VISIBLE);
                iv_welcome2.setVisibility(View.GONE);
                iv_welcome3.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift between pages.
                stv_login.setVisibility(View.INVISIBLE);
                iv_point1.setImageResource(R.drawable.shape_point_primary);
                iv_point2.setImageResource(R.drawable.shape_point_gray);
                iv_point3.setImageResource(R.drawable.shape_point_gray);
                break;

            case 2 :
                iv_welcome1.setVisibility(View.GONE);
                iv_welcome2.setVisibility(View.VISIBLE);
                iv_welcome3.setVisibility(View.GONE);
                stv_login.setVisibility(View.INVISIBLE);
                iv_point1.setImageResource(R.drawable.shape_point_gray);
                iv_point2.setImageResource(R.drawable.shape_point_primary);
                iv_point3.setImageResource(R.drawable.shape_point_gray);
                break;

            case 3 :
                iv_welcome1.setVisibility(View.GONE);
                iv_welcome2.setVisibility(View.GONE);
                iv_welcome3.setVisibility(View.VISIBLE);
                stv_login.setVisibility(View.VISIBLE);
                iv_point1.setImageResource(R.drawable.shape_point_gray);
                iv_point2.setImageResource(R.drawable.shape_point_gray);
                iv_point3.setImageResource(R.drawable.shape_point_primary);
                break;
            default: stv_login.setVisibility(View.VISIBLE); break;
        }

        // Cached here for onClick; it is null-checked there before finishing.
        activity = getActivity();
    }

    private void initView() {
        iv_welcome1 = (ImageView) view.findViewById(R.id.iv_welcome1);
        iv_welcome2 = (ImageView) view.findViewById(R.id.iv_welcome2);
        iv_welcome3 = (ImageView) view.findViewById(R.id.iv_welcome3);
        stv_login = (SuperTextView) view.findViewById(R.id.stv_login);
        iv_point1 = (ImageView) view.findViewById(R.id.iv_point1);
        iv_point2 = (ImageView) view.findViewById(R.id.iv_point2);
        iv_point3 = (ImageView) view.findViewById(R.id.iv_point3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_login :
                // The host activity is finished only after LoginActivity is started.
                LoginActivity.start(getContext());
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }
}
