package com.dravavel.seller.yhj.activity.widget;

import android.app.Fragment;

/**
 * The home screen's tab fragments. MainActivity offers Back to the current one first.
 */
public class BaseFragment extends Fragment {

    /** True when the fragment handled Back itself. */
    public boolean onBackPressed() {
        return false;
    }
}
