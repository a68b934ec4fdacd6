package com.weltatra.ztdh.app;

import static com.weltatra.ztdh.app.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.weltatra.ztdh.app.activity.HomeActivity;
import com.weltatra.ztdh.app.activity.setting.YoungActivity;
import com.weltatra.ztdh.app.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** App start: the manifest's launcher activity opens the home screen, or the youth-mode screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandIns s;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static HomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Going through getLaunchIntentForPackage checks the manifest's launcher entry, not only
        // the activity class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    @Test
    public void homeOpensWithTabsAndFirstTabContent() throws Exception {
        HomeActivity home = launch();
        // Content arrives after setup, so await polls until the fragment, its view and the
        // expected title are all present.
        await(() -> home.currentFragment instanceof HomeFragment && home.currentFragment.getView() != null
                && "逆风归来".contentEquals(title(home)));

        // Only tabs 0 and 4 are checked by label; tab 0 must start selected with its fragment
        // visible.
        assertEquals("首页", home.tabViews[0].getText().toString());
        assertEquals("我的", home.tabViews[4].getText().toString());
        assertTrue(home.tabViews[0].getSelectStatus());
        assertTrue(home.currentFragment instanceof HomeFragment);
        assertTrue(home.currentFragment.isVisible());
        assertEquals("逆风归来", title(home).toString());
        assertFalse(home.isFinishing());
    }

    private static CharSequence title(HomeActivity home) {
        TextView title = home.currentFragment.getView().findViewById(R.id.playGroup).findViewById(R.id.tvTitle);
        // A hidden title counts as empty, so await keeps waiting until the title is both loaded
        // and shown.
        return title.isShown() ? title.getText() : "";
    }

    @Test
    public void youthModePasswordOpensYoungScreenInstead() {
        // Storing a password before launch is what makes HomeActivity redirect.
        MMKV.defaultMMKV().putString(YoungActivity.KEY_PASS, "1234");

        HomeActivity home = launch();

        // HomeActivity finishes itself and hands over through its next started intent. That intent
        // is then built so the test can check that the state label reads young_on.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(YoungActivity.class.getName(), next.getComponent().getClassName());
        YoungActivity young = Robolectric.buildActivity(YoungActivity.class, next).setup().get();
        assertEquals(young.getString(R.string.young_on), ((TextView) young.findViewById(R.id.tvState)).getText().toString());
    }
}
