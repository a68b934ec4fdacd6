/*
 * Callback interface for work that is handed an Android Activity.
 */
package com.weltetor.sdk.common.interfaces;

import android.app.Activity;

public interface ActivityRunnable {
    public void run(Activity activity);
}
