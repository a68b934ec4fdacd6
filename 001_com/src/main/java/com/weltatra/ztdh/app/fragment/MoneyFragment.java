/*
 * Fetches the welfare list on an IO thread, delivers it on the main thread, and renders it as
 * plain text in tvContent with one line per task group. A network error and an unsuccessful or
 * empty-data response both show the load-failed text.
 */
package com.weltatra.ztdh.app.fragment;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.base.ErrorManager;
import com.weltatra.ztdh.app.databinding.FragmentPageBinding;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.WelfareBean;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rd.AutoDisposeConverter;

/**
 * 福利tab：列出福利任务组，每组的完成步数和可得金币。
 */
public class MoneyFragment extends BaseFragment<FragmentPageBinding> {
    @Override
    public void initView() {
        mViewBinding.tvTitle.setText(R.string.welfare);
    }

    @Override
    public void loadData() {
        // The AutoDispose binding ends the subscription with the view lifecycle, so late results
        // do not reach a destroyed binding.
        getApiService().getWelfareList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDisposeConverter.bind(getViewLifecycleOwner()))
                .subscribe(this::showWelfare, e -> mViewBinding.tvContent.setText(R.string.load_failed));
    }

    private void showWelfare(BaseResponse<ArrayList<WelfareBean>> response) {
        if (!ErrorManager.isSuccess(response) || response.getData() == null) {
            mViewBinding.tvContent.setText(R.string.load_failed);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (WelfareBean welfare : response.getData()) {
            // Counts finished tasks but sums rewardNum over every task, finished or not. For
            // example, tasks worth 10, 20 and 30 with one done give 1/3 and 60 coins.
            int done = 0, coins = 0;
            for (WelfareBean.TaskBean task : welfare.taskList) {
                if (task.isDone) done++;
                coins += task.rewardNum;
            }
            text.append(welfare.flag).append("  ").append(done).append('/').append(welfare.taskList.size())
                    .append("  ").append(getString(R.string.coins, coins))
                    .append(welfare.isDone ? "  " + getString(R.string.done) : "").append('\n');
        }
        // trim drops the trailing newline of the last line; an empty list leaves the text empty.
        mViewBinding.tvContent.setText(text.toString().trim());
    }
}
