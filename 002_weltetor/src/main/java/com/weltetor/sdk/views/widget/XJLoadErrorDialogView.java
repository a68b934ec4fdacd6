/*
 * Holds a centred TextView showing a load-failure prompt and passes taps on it to the caller's
 * retry listener; getView returns it for placing in a layout.
 */
package com.weltetor.sdk.views.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** "加载失败" notice; tapping it retries. */
public class XJLoadErrorDialogView {
    private final TextView view;

    public XJLoadErrorDialogView(Context context, View.OnClickListener onRetry) {
        view = new TextView(context);
        view.setText("加载失败，点击重试");
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(onRetry);
    }

    public View getView() {
        return view;
    }
}
