package com.weltatra.ztdh.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import standin.server.AppRoutes;
import standin.server.SdkRoutes;
import standin.server.StandInServer;

/** Start command (mvn -Pstart): stand-in servers on 127.0.0.1, then App + HomeActivity in Robolectric (StartRun). */
public class StartApp {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(0);
        SdkRoutes.install(server);
        AppRoutes.install(server);
        System.setProperty("weltetor.sdk.url", server.baseUrl());
        // native graphics (the PNG) load only on Linux x86_64 and macOS; -Dstart.graphics=LEGACY turns them off
        String arch = System.getProperty("os.arch"), os = System.getProperty("os.name");
        boolean nativeGraphics = os.startsWith("Mac") || (os.startsWith("Linux") && (arch.equals("amd64") || arch.equals("x86_64")));
        String graphics = System.getProperty("start.graphics", "auto");
        System.setProperty("robolectric.graphicsMode", graphics.equals("auto") ? (nativeGraphics ? "NATIVE" : "LEGACY") : graphics);
        Result result;
        try {
            result = JUnitCore.runClasses(StartRun.class);
        } finally {
            server.stop();
        }
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric's main thread and the app's worker threads are not daemons: end the JVM here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
