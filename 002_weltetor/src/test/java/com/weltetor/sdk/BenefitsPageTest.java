/*
 * Drives XJBenefitsFragment pages inside ShellTest's host activity. It checks which URL each page
 * loads and which JavaScript bridge it installs, and how it reacts to logout, an outdated SDK
 * version, load errors, a lost renderer, recreation, links leaving the SDK site, and the back
 * button. Pages come from show with a WelteTorViewType and are inspected through lastUrl, webView,
 * bridge and text. Hiding and then showing a page through the fragment manager is how these tests
 * make it re-check login and version state.
 */
package com.weltetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.utils.WebViewVisibilityChecker;
import com.weltetor.sdk.views.widget.StrokeWhiteTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

public class BenefitsPageTest extends ShellTest {

    @Test
    public void pagesLoadTheirUrlWithTheirBridge() {
        login();
        // HOME and MALL_HOME build on SDKConfig's home URL, while STORE builds on the server base
        // URL.
        String home = SDKConfig.getInstance().getHomeUrl();
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        assertEquals(home, lastUrl(page));
        assertNotNull(bridge(page, "AndroidApi"));
        // A page shown normally is expected not to count as covered by a full-screen view.
        assertFalse(WebViewVisibilityChecker.isWebViewObscuredByFullScreenView(webView(page)));

        XJBenefitsFragment mall = show(WelteTorViewType.MALL_HOME);
        assertEquals(home + "/mallhome", lastUrl(mall));
        assertNotNull(bridge(mall, "AndroidStoreApi"));

        XJBenefitsFragment store = show(WelteTorViewType.STORE);
        assertEquals(server.baseUrl() + "/storeManagement", lastUrl(store));
        assertNotNull(bridge(store, "AndroidApi"));

        SDKConfig.getInstance().setHomeUrl(null);
        // With no home URL, getFragment answers an error carrying SDK_GET_USER_INFO_FAIL's code
        // instead of a page.
        assertEquals("error " + SdkCoreEnum.SDK_GET_USER_INFO_FAIL.code, answer(cb -> sdk.getFragment(WelteTorViewType.HOME, cb)));
    }

    @Test
    public void loggedOutPageAsksForLoginAndReturnsAfterLogin() {
        login();
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        WebView web = webView(page);
        answer(cb -> sdk.logout(cb));
        // After logout, the hide and show pair removes the WebView and puts up a login prompt
        // drawn with StrokeWhiteTextView.
        host.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertNull(webView(page));
        assertTrue(text(page.getView(), "请先登录") instanceof StrokeWhiteTextView);

        login();
        host.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(page).commitNow();
        // Logging in again brings back the same WebView object, and the page is told through
        // onViewChange instead of reloading.
        assertSame(web, webView(page));
        assertNull(text(page.getView(), "请先登录"));
        assertEquals("javascript:onViewChange()", lastUrl(page));
    }

    @Test
    public void tooOldSdkShowsUpdateNotice() {
        login();
        // 1.0.3 fails checkVersion, so no WebView is built and the update notice appears after the
        // next show.
        SDKConfig.getInstance().sdkApiVersion = "1.0.3";
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        assertNull(webView(page));
        host.get().getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        host.get().getSupportFragmentManager().beginTransaction().show(page).commitNow();
        assertNotNull(text(page.getView(), "暂不支持,请更新APP版本"));
    }

    @Test
    public void loadErrorShowsErrorViewAndTapReloads() {
        login();
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        WebView web = webView(page);
        String home = lastUrl(page);
        // Starts a load of the home URL and then reports a 502 for it; the page hides the WebView
        // and shows the retry view.
        shadowOf(web).getWebViewClient().onPageStarted(web, home, null);
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null,
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        TextView error = text(page.getView(), "加载失败，点击重试");
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        // Loading another address first shows that the tap reloads the home URL itself, not
        // whatever page was current.
        web.loadUrl("about:blank");
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(home, lastUrl(page));

        // A lost renderer must destroy the old WebView and build a new one that loads the home URL
        // with the AndroidApi bridge again.
        shadowOf(web).getWebViewClient().onRenderProcessGone(web, new RenderProcessGoneDetail() {
            public boolean didCrash() {
                return false;
            }

            public int rendererPriorityAtExit() {
                return 0;
            }
        });
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNotSame(web, webView(page));
        assertEquals(home, lastUrl(page));
        assertNotNull(bridge(page, "AndroidApi"));
    }

    @Test
    public void pageComesBackAfterRecreationAndShowsNothingWithoutAddress() {
        login();
        show(WelteTorViewType.STORE);
        // After recreation the fragment manager restores the STORE page, which loads its own URL
        // again and installs its bridge.
        host.recreate();
        XJBenefitsFragment store = (XJBenefitsFragment) host.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(server.baseUrl() + "/storeManagement", lastUrl(store));
        assertNotNull(bridge(store, "AndroidApi"));

        SDKConfig.getInstance().setHomeUrl(null);
        // A page built directly with FRAGMENT_HOME while the home URL is null creates no WebView.
        XJBenefitsFragment empty = new XJBenefitsFragment(SDKConfig.FRAGMENT_HOME);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, empty).commitNow();
        assertNull(webView(empty));
    }

    /** Links the page follows: other sites load without the bridge, the SDK page it comes back to has it; an app address no app opens is dropped. */
    @Test
    public void otherSitesGetNoBridgeAndUnopenedAppLinksAreDropped() {
        login();
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String home = lastUrl(page);
        // Mixed content is refused, so https pages load no plain http parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Outside links are not intercepted (false), but the bridge is removed before they load
        // and stays off once that site finishes.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://example.org/news")));
        assertNull(bridge(page, "AndroidApi"));
        web.loadUrl("https://example.org/news");
        client.onPageFinished(web, "https://example.org/news");
        assertNull(bridge(page, "AndroidApi"));
        client.onPageFinished(web, home); // back on the SDK page
        assertNotNull(bridge(page, "AndroidApi"));
        // A link under the home URL keeps the bridge in place.
        assertFalse(client.shouldOverrideUrlLoading(web, request(home + "/task")));
        assertNotNull(bridge(page, "AndroidApi"));

        // checkActivities makes unresolvable intents fail, so an app-scheme address with no app to
        // open it is consumed (true) and dropped.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://dl/business")));
    }

    /**
     * The proxy answers every method with the parsed Uri, which fits getUrl, the method the client
     * is expected to read.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void backGoesBackInHistoryElseReloadsHomeAndStoreFinishes() {
        login();
        XJBenefitsFragment page = show(WelteTorViewType.HOME);
        WebView web = webView(page);
        String home = lastUrl(page);
        // With history available, back calls goBack exactly once.
        shadowOf(web).setCanGoBack(true);
        host.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // With no history and a page other than home loaded, back reloads the home URL.
        shadowOf(web).setCanGoBack(false);
        web.loadUrl(home + "/task");
        host.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(home, lastUrl(page));

        host.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // A STORE page finishes the host activity on back instead.
        show(WelteTorViewType.STORE);
        host.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.get().isFinishing());
    }
}
