/*
 * A centered text tab whose color, weight and selected state all follow one flag. Every change to
 * the flag or the colors goes through setSelectStatus, so the look stays in step.
 */
package com.weltatra.ztdh.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 底部导航的一个tab：文字标签，选中时用选中色加粗显示。
 */
public class HomeTabItemView extends AppCompatTextView {
    private int selectedColor = Color.parseColor("#FE2C49");
    private int unselectedColor = Color.parseColor("#8A8A8A");
    private boolean selectStatus;

    public HomeTabItemView(Context context) {
        this(context, null);
    }

    public HomeTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts unselected, so a new tab shows gray regular text.
        setSelectStatus(false);
    }

    public void setTextColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        // Reapplies the current state so new colors show at once. This two-argument overload sits
        // beside TextView's setTextColor(int), which setSelectStatus calls.
        setSelectStatus(selectStatus);
    }

    public void setSelectStatus(boolean selected) {
        selectStatus = selected;
        setSelected(selected);
        setTextColor(selected ? selectedColor : unselectedColor);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    public boolean getSelectStatus() {
        return selectStatus;
    }
}
