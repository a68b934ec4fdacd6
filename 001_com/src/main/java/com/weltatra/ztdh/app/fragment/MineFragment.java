/*
 * Wires the profile tab's entry buttons and repaints the name and login entry whenever the shared
 * user-info LiveData emits. Collect and history open the same activity and differ only in the
 * "type" extra.
 */
package com.weltatra.ztdh.app.fragment;

import android.content.Intent;
import android.view.View;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.CollectActivity;
import com.weltatra.ztdh.app.activity.login.LoginCenterActivity;
import com.weltatra.ztdh.app.activity.setting.YoungActivity;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.databinding.FragmentMineBinding;
import com.weltetor.app.common.net.bean.UserInfoBean;

/**
 * 我的tab：用户昵称和金币（游客显示登录入口），收藏、历史、青少年模式入口。
 */
public class MineFragment extends BaseFragment<FragmentMineBinding> {
    @Override
    public void initView() {
        mViewBinding.tvLogin.setOnClickListener(v -> startActivity(new Intent(mContext, LoginCenterActivity.class)));
        mViewBinding.tvCollect.setOnClickListener(v -> openCollect(CollectActivity.TYPE_COLLECT));
        mViewBinding.tvHistory.setOnClickListener(v -> openCollect(CollectActivity.TYPE_HISTORY));
        mViewBinding.tvYoung.setOnClickListener(v -> startActivity(new Intent(mContext, YoungActivity.class)));
        // Observing with the view lifecycle owner stops updates once the view is destroyed.
        // LiveData also delivers the current value on observe, so the header fills at once if user
        // data already exists.
        UserDataManager.getInstance().getUserInfoLiveData().observe(getViewLifecycleOwner(), this::showUser);
    }

    private void showUser(UserInfoBean user) {
        // A null user or userType 0 counts as a guest, which shows the guest label and keeps the
        // login entry visible. Otherwise the name line shows the nickname plus the coin count, and
        // login is hidden.
        boolean guest = user == null || user.userType == 0;
        mViewBinding.tvName.setText(guest ? getString(R.string.guest) : user.nickName + "  " + getString(R.string.coins, user.coin));
        mViewBinding.tvLogin.setVisibility(guest ? View.VISIBLE : View.GONE);
    }

    private void openCollect(int type) {
        Intent intent = new Intent(mContext, CollectActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
