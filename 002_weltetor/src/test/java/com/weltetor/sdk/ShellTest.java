/*
 * Gives each Robolectric test a working SDK. Before every test it starts a local StandInServer and
 * points the SDK at it, clears the SDKConfig fields that login watches, initialises the SDK,
 * registers an ad control that records ad requests and reports a fixed user, and starts a
 * FragmentActivity host; after the test it tears these down. The SDK answers through callbacks, so
 * the helpers block by pumping the main looper until an answer arrives. login chains the sign-in
 * steps, show attaches a returned page to the host, and the search helpers walk a page's view tree
 * to reach its WebView, the script last sent to it and its JavaScript bridges.
 */
package com.weltetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weltetor.core.utils.BenefitsWebViewJavascriptInterface;
import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.http.api.BaseApi;
import com.weltetor.sdk.interfaces.OnAdControlCallback;
import com.weltetor.sdk.interfaces.OnUserInfoCallback;
import com.weltetor.sdk.interfaces.WelteTorAdControl;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.SdkRoutes;
import standin.server.StandInServer;

/** The SDK as the host starts it: initialised against the stand-in server, an ad control registered, a host activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTest {
    protected final WelteTorSDKManager sdk = WelteTorSDKManager.getInstance();
    protected StandInServer server;
    protected SdkRoutes routes;
    protected ActivityController<FragmentActivity> host;
    /**
     * Both stay null until the SDK calls onAdLoad; tests read them to see which ad type was asked
     * for and to answer through the saved callback.
     */
    protected Integer adType;
    protected OnAdControlCallback adCallback;

    @Before
    public void startSdk() throws Exception {
        // The base URL is read back from the server below rather than built from the argument
        // passed here.
        server = new StandInServer(0);
        routes = SdkRoutes.install(server);
        // BASE_URL is a static field, so it must be set before init, which makes the first
        // request.
        BaseApi.BASE_URL = server.baseUrl();
        // These SDKConfig values can survive from an earlier test; login waits for getUpdateCore
        // to become non-null, which only means something if it starts as null here.
        SDKConfig.getInstance().setHomeUrl(null);
        SDKConfig.getInstance().setUpdateCore(null);
        answer(cb -> sdk.init(RuntimeEnvironment.getApplication(), "app1", "oaid1", cb));
        sdk.registerSdkListener(new WelteTorAdControl() {
            @Override
            public void onAdLoad(Integer type, OnAdControlCallback callback) {
                adType = type;
                adCallback = callback;
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void updateUserInfo(OnUserInfoCallback callback) {
                // Every user-info request is answered at once, on the calling thread, with a user
                // whose nickname is Tom.
                SdkUserInfo user = new SdkUserInfo();
                user.setNickName("Tom");
                callback.onUserInfo(user);
            }
        }, null);
        // setup() moves the activity through create, start and resume, so fragments can be
        // committed to it straight away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void stop() {
        host.destroy();
        server.stop();
    }

    /** Runs an SDK call and waits for its answer: the result, or "error CODE". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected Object answer(Consumer<WelteTorSdkCallback> call) {
        // A one-element array lets the anonymous callback hand back a value. A success whose
        // result is null looks like no answer, so it ends in the timeout; an error with code 401
        // gives "error 401".
        Object[] box = new Object[1];
        call.accept(new WelteTorSdkCallback() {
            @Override
            public void onSuccess(Object result, Integer code, String message) {
                box[0] = result;
            }

            @Override
            public void onError(Integer code, String message) {
                box[0] = "error " + code;
            }
        });
        // Callbacks that are posted to the main looper only run because await idles that looper on
        // every pass.
        await(() -> box[0] != null);
        return box[0];
    }

    /** Signs user u1 in as the host does: login, the host server's auth code, then the code exchange. */
    protected String login() {
        String challenge = (String) answer(cb -> sdk.login("{\"thirdUserId\":\"u1\",\"nickName\":\"Tom\"}", cb));
        Object uid = answer(cb -> sdk.setAuthCode(routes.authorize("app1", "u1", challenge), cb));
        // The update core and its isInitMission flag are set some time after the exchange answers,
        // so returning earlier would race with them.
        await(() -> SDKConfig.getInstance().getUpdateCore() != null && SDKConfig.getInstance().getUpdateCore().isInitMission);
        return (String) uid;
    }

    protected XJBenefitsFragment show(WelteTorViewType type) {
        Fragment page = (Fragment) answer(cb -> sdk.getFragment(type, cb));
        // commitNow, unlike commit, creates the fragment's view before this returns, so callers
        // can search it at once.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return (XJBenefitsFragment) page;
    }

    protected static void await(BooleanSupplier done) {
        // The deadline is 5 seconds of wall-clock time. Each pass runs the pending main-looper
        // tasks, then sleeps 10 ms so that work on other threads can move on.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Searches depth-first in child order and returns the first match, which can be the view
     * itself; a null view gives null.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is text, or null. */
    protected static TextView text(View view, String text) {
        // Only the whole text matches, not a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static WebView webView(Fragment page) {
        return find(page.getView(), WebView.class);
    }

    /** What Java last sent to the page: the last javascript: URL loaded or script evaluated. */
    protected static String lastUrl(Fragment page) {
        // Robolectric's WebView shadow records the last URL given to loadUrl and the last script
        // given to evaluateJavascript.
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    protected static String lastScript(Fragment page) {
        return shadowOf(webView(page)).getLastEvaluatedJavascript();
    }

    protected static BenefitsWebViewJavascriptInterface bridge(Fragment page, String name) {
        // Returns the object the page registered under that name with addJavascriptInterface; the
        // cast fails if that object is of another type.
        return (BenefitsWebViewJavascriptInterface) shadowOf(webView(page)).getJavascriptInterface(name);
    }
}
