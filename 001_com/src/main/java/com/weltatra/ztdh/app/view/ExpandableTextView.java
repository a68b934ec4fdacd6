/*
 * Switches between two line limits on tap and ends truncated text with an ellipsis. setContent
 * sets the text, the state and the listener together.
 */
package com.weltatra.ztdh.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 简介文字：收起时只显示两行（末尾省略），点击在展开和收起之间切换。
 */
public class ExpandableTextView extends AppCompatTextView {
    public static final int COLLAPSED_LINES = 2;

    /** 展开状态变化时回调 */
    public interface OnExpandChangeListener {
        void onExpandChanged(boolean expanded);
    }

    private boolean expanded;
    private OnExpandChangeListener listener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        // The listener fires only for taps; setContent changes the state without calling it.
        setOnClickListener(v -> {
            setExpanded(!expanded);
            if (listener != null) listener.onExpandChanged(expanded);
        });
    }

    public void setContent(String text, boolean expanded, OnExpandChangeListener listener) {
        this.listener = listener;
        setText(text);
        setExpanded(expanded);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE lifts the line limit for the expanded state.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
