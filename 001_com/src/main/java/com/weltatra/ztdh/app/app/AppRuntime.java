package com.weltatra.ztdh.app.app;

import android.content.Context;

/** The application context for code that has none at hand. */
public class AppRuntime {

    public static Context get() {
        return App.instance;
    }
}
