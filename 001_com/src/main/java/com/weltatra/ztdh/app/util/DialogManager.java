/*
 * A process-wide singleton remembers the most recently shown dialog so back handling can close it.
 * Every show path builds an AlertDialog and passes it through show. show ties the dialog to its
 * Activity, records it, and clears the record on dismiss.
 */
package com.weltatra.ztdh.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.dialog.OnEpisodeSelectListener;
import com.weltetor.app.common.net.bean.CountBean;
import com.weltetor.app.common.net.bean.VideoBack;

import java.util.List;

/**
 * 应用内弹窗：提示、分享、选集、启动提示。记住当前显示的弹窗，返回键可先关闭它。
 */
public class DialogManager {
    /**
     * Created eagerly, which lets the static showMessageDialog reach the tracker.
     */
    private static final DialogManager INSTANCE = new DialogManager();
    /**
     * Only the latest dialog is tracked; showing a second one replaces this reference while the
     * first stays open.
     */
    private Dialog showingDialog;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** 关闭该页面上正在显示的弹窗；有弹窗被关闭时返回 true */
    public boolean dismissShowingDialog(Activity activity) {
        Dialog dialog = showingDialog;
        // The owner check keeps a back press on one Activity from closing another Activity's
        // dialog. A dialog shown from a non-Activity Context has no owner, so it never matches
        // here.
        if (dialog == null || !dialog.isShowing() || dialog.getOwnerActivity() != activity) {
            return false;
        }
        dialog.dismiss();
        return true;
    }

    public static void showMessageDialog(Context ctx, String title, String message) {
        INSTANCE.show(new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create(), ctx);
    }

    public void showShareDialog(Activity activity, ShareHelper.ShareInfo info) {
        String[] items = {activity.getString(R.string.share), activity.getString(R.string.copy_link)};
        show(new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setItems(items, (d, which) -> {
                    if (which == 0) {
                        ShareHelper.share(activity, info);
                    } else {
                        ShareHelper.copyLink(activity, info);
                        Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create(), activity);
    }

    /** 选集：列出每一集，当前集选中，点选后回调并关闭 */
    public void showEpisodeDialog(Activity activity, List episodes, int selectedPosition, VideoBack video,
                                  OnEpisodeSelectListener listener) {
        // Each raw List entry is cast to CountBean, so other element types throw
        // ClassCastException. An empty title falls back to a numbered label, so the entry at index
        // 2 becomes episode 3.
        String[] labels = new String[episodes.size()];
        for (int i = 0; i < labels.length; i++) {
            String title = ((CountBean) episodes.get(i)).getTitle();
            labels[i] = TextUtils.isEmpty(title) ? activity.getString(R.string.episode_n, i + 1) : title;
        }
        show(new AlertDialog.Builder(activity)
                .setTitle(video.name + " · " + activity.getString(R.string.episode_total, video.totalEpisode))
                .setSingleChoiceItems(labels, selectedPosition, (d, which) -> {
                    // Dismisses before the callback, so the listener runs with the dialog already
                    // closing.
                    d.dismiss();
                    listener.onEpisodeSelected(which);
                })
                .create(), activity);
    }

    /** 首次启动时的欢迎提示，只显示一次 */
    public void showStartupDialog(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("dialog", Context.MODE_PRIVATE);
        if (sp.getBoolean("startup_shown", false)) {
            return;
        }
        // The flag is written before showing, so the tip counts as shown even if the user closes
        // it at once.
        sp.edit().putBoolean("startup_shown", true).apply();
        show(new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.startup_tip)
                .setPositiveButton(R.string.ok, null)
                .create(), activity);
    }

    private void show(Dialog dialog, Context ctx) {
        if (ctx instanceof Activity) {
            dialog.setOwnerActivity((Activity) ctx);
        }
        // Clears the field only if it still points at this dialog, so dismissing an older dialog
        // does not drop a newer one.
        dialog.setOnDismissListener(d -> {
            if (showingDialog == d) showingDialog = null;
        });
        showingDialog = dialog;
        dialog.show();
    }
}
