package com.weltatra.ztdh.app.app;

public class AppConstants {
    /** Home tabs come from the WelteTor benefits SDK (home + mall) when true, local tabs when false. */
    public static boolean welteTorEnabled = true;
    /** This app's id at the WelteTor SDK server. */
    public static String WELTETOR_APP_ID = "ztdh-app";
}
