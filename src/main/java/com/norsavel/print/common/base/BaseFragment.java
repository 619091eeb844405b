/*
 * Empty Fragment subclass that other screens can extend as a shared base.
 */
package com.norsavel.print.common.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {


    public BaseFragment() {
    }

}
