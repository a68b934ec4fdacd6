/*
 * Lets the episode dialog hand the tapped row back to whoever opened it.
 */
package com.weltatra.ztdh.app.dialog;

/**
 * 选集弹窗的回调，position 从0开始。
 */
public interface OnEpisodeSelectListener {
    void onEpisodeSelected(int position);
}
