package com.weltatra.ztdh.app.base;

/**
 * Callback for a value picked or produced somewhere (a dialog choice, a ready flag, ...).
 */
public abstract class OnValueSelectListener<T> {
    public abstract void onValueSelected(T value, int position);
}
