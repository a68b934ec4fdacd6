/*
 * Builds a vertical, centred view with a spinner and a loading label; callers add getView to their
 * layout, then start shows it and stop hides it again.
 */
package com.weltetor.sdk.views.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Spinner with "加载中..." shown while the page loads. */
public class XJLoadingDialogView {
    private final LinearLayout view;

    public XJLoadingDialogView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        view.addView(text);
        // Starts GONE so the view takes no space until start is called.
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    public void start() {
        view.setVisibility(View.VISIBLE);
    }

    public void stop() {
        view.setVisibility(View.GONE);
    }
}
