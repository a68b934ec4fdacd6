/*
 * Handed to the SDK fragment setup by the center tab. Once the fragments are ready, it replaces
 * the tab container with fragments[2], makes the SDK home page current and highlights the center
 * slot. It ignores both callback arguments.
 */
package com.weltatra.ztdh.app.activity;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.OnValueSelectListener;

/**
 * Fragment准备就绪回调
 */
class FragmentReadyCallback extends OnValueSelectListener<Boolean> {
    public final HomeActivity homeActivity;

    public FragmentReadyCallback(HomeActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onValueSelected(Boolean isLoadNewFragment, int addCount) {
        onFragmentReady(isLoadNewFragment, addCount);
    }

    public void onFragmentReady(Boolean isLoadNewFragment, int addCount) {
        // commitAllowingStateLoss lets the commit go through even when the SDK answers after the
        // activity has saved its state.
        homeActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.homeTabContainer, homeActivity.fragments[2])
                .commitAllowingStateLoss();

        homeActivity.currentFragment = homeActivity.weltetorFragment;
        homeActivity.tabViews[2].setSelectStatus(true);
    }


}
