package com.weltatra.ztdh.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.weltatra.ztdh.app.activity.HomeActivity;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.sdk.common.http.api.BaseApi;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/** Run by StartApp: boots App and the launcher activity, prints the visible texts, writes the PNG (native graphics only). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @Test
    public void start() throws Exception {
        ApiClient.baseUrl = System.getProperty("weltetor.sdk.url") + "/";
        BaseApi.BASE_URL = System.getProperty("weltetor.sdk.url");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // until the first tab's page is there, then one more second for its answers (at most 6 s)
        int settle = 10;
        // At most 60 rounds of 100 ms (6 s). Once the fragment view exists, each round counts
        // settle down, so the loop ends 10 rounds later. Example: if the view first appears at
        // i=20, settle reaches 0 at i=29 and the loop stops. If the view never appears, the texts
        // are printed anyway after 60 rounds.
        for (int i = 0; i < 60 && settle > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            if (home.currentFragment != null && home.currentFragment.getView() != null) settle--;
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            printTexts(windows.getRootView(name));
        }
        // Without native graphics no screenshot can be rendered, so the run ends after the texts.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("screenshot: none (native graphics are off here)");
            return;
        }
        Bitmap bitmap = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        // start.png must be set; new File(null) throws.
        File png = new File(System.getProperty("start.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void printTexts(View v) {
        // Visits views depth-first and prints only shown TextViews with text; the recursion goes
        // on into children either way.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
