/*
 * Calls the AndroidApi bridge of a signed-in HOME page the way page JavaScript would, and checks
 * each effect. It covers ads handed to the host with rewards sent on to the page and server, page
 * data and user info, view switching, location permission and fixes, image picking and upload, QR
 * scanning through WelteTorSdkActivity, and opening the offer walls. Results reach the page as
 * javascript: URLs or evaluated scripts, read through lastUrl and lastScript. open signs in and
 * keeps the page and its bridge for the test; layout fires a global layout and advances time so
 * delayed reward calls run.
 */
package com.weltetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.flashgame.xswsdk.XSWManager;
import com.google.gson.JsonObject;
import com.king.camera.scan.CameraScan;
import com.weltetor.core.utils.BenefitsWebViewJavascriptInterface;
import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.common.http.api.BaseApi;
import com.weltetor.sdk.common.utils.CameraUtils;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;
import com.weltetor.sdk.views.WelteTorSdkActivity;
import com.xianwan.sdklibrary.helper.XWADPage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.device.ScanCamera;

public class PageBridgeTest extends ShellTest {
    private XJBenefitsFragment page;
    private BenefitsWebViewJavascriptInterface js;

    private String open() {
        // The SDK user id from login is returned so tests can compare it with what the server and
        // walls receive.
        String uid = login();
        page = show(WelteTorViewType.HOME);
        js = bridge(page, "AndroidApi");
        return uid;
    }

    /** The page lays out again; the reward reaches it a second later. */
    private void layout() {
        webView(page).getViewTreeObserver().dispatchOnGlobalLayout();
        // idleFor advances the paused looper clock instead of sleeping, running anything posted
        // within those two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void rewardAdReachesHostAndRewardReachesPageAndServer() {
        String uid = open();
        // showAd hands ad type 1000 to the host. The host's adCallback then reports show, reward,
        // close and error, and each becomes a page call carrying type 1000.
        js.showAd("1000", "-1", "看视频", "", "");
        assertEquals(Integer.valueOf(1000), adType);
        adCallback.onAdShow();
        await(() -> "javascript:onAdShow(1000)".equals(lastUrl(page)));
        // A reward of 88 with value 11.4 reaches the page only after layout, and 88 points are
        // also reported for this user.
        adCallback.onAdReward("88", "11.4");
        layout();
        assertEquals("javascript:onAdReward(1000,88,11.4)", lastUrl(page));
        adCallback.onAdClose();
        await(() -> "javascript:onAdClose(1000)".equals(lastUrl(page)));
        adCallback.onAdError(3, "no fill");
        // Error text is JSON-quoted, so it is checked in the evaluated script, not the URL.
        await(() -> "onAdError(1000,3,\"no fill\")".equals(lastScript(page)));
        await(() -> routes.adPoints.size() == 1);
        JsonObject report = routes.adPoints.get(0);
        assertEquals(88, report.get("points").getAsInt());
        assertEquals(uid, report.get("sdk_user_id").getAsString());
    }

    @Test
    public void rewardRules() {
        open();
        // The second showAd argument sets the reward rule. A null reward gives -1 with the
        // empty-reward text. Rule "-1" with a non-numeric reward gives -2 with the
        // zero-or-negative text. Rule "50" grants 50 points after layout without any host reward,
        // shown under type 1000 even though 1234 was passed. Across all these ads only that one
        // report reaches the server.
        js.showAd("1000", "0");
        adCallback.onAdReward("5", "1");
        js.showAd("1000");
        adCallback.onAdReward(null, "1");
        layout();
        assertEquals("javascript:onAdRewardFail(1000, -1 ,'奖励为空')", lastUrl(page));
        js.showAd("1000", "-1", "x");
        adCallback.onAdReward("abc", "1");
        layout();
        assertEquals("javascript:onAdRewardFail(1000, -2 ,'奖励为0或负数')", lastUrl(page));

        js.showAd("1234", "50");
        layout();
        assertEquals("javascript:onAdReward(1000,50,0)", lastUrl(page));
        await(() -> !routes.adPoints.isEmpty());
        assertEquals(1, routes.adPoints.size());
        assertEquals(50, routes.adPoints.get(0).get("points").getAsInt());
    }

    @Test
    public void pageDataUserInfoAndSwitchView() throws Exception {
        open();
        // The page getters expose the token, app id app1, SDK version 1.0.4 and core version 113.
        assertTrue(js.getToken().length() > 0);
        assertEquals("app1", js.getAppId());
        assertEquals("1.0.4", js.getSdkVersion());
        assertEquals("113", js.getSdkCoreVersion());

        js.getUserInfo();
        await(() -> lastUrl(page).startsWith("javascript:onUpdateUserInfo("));
        String url = lastUrl(page);
        // The user info arrives as a JSON literal inside onUpdateUserInfo(...), so the text from
        // after the first '(' up to the last character is parsed.
        JSONObject info = new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
        assertEquals("Tom", info.getString("nickName"));
        assertEquals(js.getToken(), info.getString("token"));
        assertEquals("app1", info.getString("appId"));
        assertEquals("1.0.4", info.getString("sdkVersion"));
        assertEquals("113", info.getString("sdkCodeVersion"));

        String[] switched = new String[1];
        // switchView passes each view name to the callback registered for this page.
        sdk.registerSwitchView(page, new WelteTorSdkCallback<String>() {
            @Override
            public void onSuccess(String result, Integer code, String message) {
                switched[0] = result;
            }
        });
        js.switchView("shortVideo");
        await(() -> "shortVideo".equals(switched[0]));
        js.switchView("my");
        await(() -> "my".equals(switched[0]));
    }

    @Test
    public void locationPermissionAndLocation() {
        open();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // 0 means not granted and 1 granted, as the end of the test shows.
        assertEquals(0, js.checkLocationPermission());
        js.requestLocationPermission("需要定位", "查看附近任务");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        assertEquals(XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE, asked.requestCode);

        // Denied without a rationale reports permanentlyDenied, denied with a rationale reports
        // denied, and granted reports granted.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        sdk.onSdkRequestPermissionsResult(page, XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE, perms, denied);
        assertEquals("javascript:onRequestLocationPermission('permanentlyDenied')", lastUrl(page));
        shadowOf(host.get().getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        sdk.onSdkRequestPermissionsResult(page, XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE, perms, denied);
        assertEquals("javascript:onRequestLocationPermission('denied')", lastUrl(page));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        sdk.onSdkRequestPermissionsResult(page, XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:onRequestLocationPermission('granted')", lastUrl(page));
        assertEquals(1, js.checkLocationPermission());

        LocationManager lm = (LocationManager) host.get().getSystemService(Context.LOCATION_SERVICE);
        js.getLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.4);
        here.setLatitude(39.9);
        // The simulated fix is passed to setLocation as longitude, then latitude.
        shadowOf(lm).simulateLocation(here);
        await(() -> "javascript:setLocation(116.4,39.9)".equals(lastUrl(page)));
    }

    @Test
    public void pickedImageIsUploadedAndCancelOrRefusalReported() throws Exception {
        open();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is registered for the picked content Uri so the upload has image bytes to
        // read.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://photos.picker/image/7");
        shadowOf(host.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // openImage answers at once with a 36-character string; the image itself arrives later
        // through the picker result.
        assertEquals(36, js.openImage().length());
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Progress reaches the page as onProgress URLs. The final onUploadImage script carries the
        // file URL as its first quoted value, and the JSON-escaped slashes are undone before the
        // URL is checked.
        await(() -> lastScript(page) != null && lastScript(page).startsWith("onUploadImage("));
        assertTrue(lastUrl(page).startsWith("javascript:onProgress("));
        String fileUrl = lastScript(page).split("\"")[1].replace("\\/", "/");
        assertTrue(fileUrl.startsWith(server.baseUrl() + "/sdk/file/"));

        js.openImage();
        shadowOf(Looper.getMainLooper()).idle();
        pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // Cancelling the picker reports -3 with the cancel text.
        assertEquals("javascript:onUploadImageError(-3,'用户已取消')", lastUrl(page));

        Uri[][] chosen = {{}};
        // A cancelled file chooser hands the WebView null, which the initial empty array lets the
        // test tell apart from no call at all.
        shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), value -> chosen[0] = value, null);
        pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);

        // A server answering code 500 shows that upload errors are passed on as onUploadImageError
        // with the server's code and message.
        MockWebServer busy = new MockWebServer();
        busy.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        BaseApi.BASE_URL = busy.url("").toString();
        shadowOf(host.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        js.openImage();
        shadowOf(Looper.getMainLooper()).idle();
        pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        shadowOf(host.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> "onUploadImageError(500,\"busy\")".equals(lastScript(page)));
        busy.shutdown();

        // openCamera asks for camera permission first, and a permanent denial reports -3
        // permanentlyDenied.
        js.openCamera();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CameraUtils.REQUEST_CODE_TAKE_PHOTO, shadowOf(host.get()).getLastRequestedPermission().requestCode);
        sdk.onSdkRequestPermissionsResult(page, CameraUtils.REQUEST_CODE_TAKE_PHOTO, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("javascript:onUploadImageError(-3,'permanentlyDenied')", lastUrl(page));
    }

    @Test
    public void scannedCodeReachesPage() {
        open();
        // callScanQRCode starts WelteTorSdkActivity for a result. ScanCamera.show is called before
        // the screen is set up, and the screen is expected to finish during setup with that text.
        js.callScanQRCode();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(WelteTorSdkActivity.class.getName(), scan.getComponent().getClassName());

        ScanCamera.show("https://example.org/q?id=7");
        WelteTorSdkActivity screen = Robolectric.buildActivity(WelteTorSdkActivity.class, scan).setup().get();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("https://example.org/q?id=7", result.getStringExtra(CameraScan.SCAN_RESULT));
        // Handing the screen's result back to the host delivers the text to onScanResult as a JSON
        // string with escaped slashes.
        shadowOf(host.get()).receiveResult(scan, shadowOf(screen).getResultCode(), result);
        assertEquals("javascript:onScanResult(\"https:\\/\\/example.org\\/q?id=7\")", lastUrl(page));
    }

    @Test
    public void wallsOpenForSdkUser() {
        String uid = open();
        // Both walls must be opened with the SDK user id and the app id, prefixed per wall.
        js.openGameList();
        js.openMissionList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, XWADPage.opened.userId);
        assertEquals("xianwan-app1", XWADPage.openedAppId);
        assertEquals(uid, XSWManager.openedUserId);
        assertEquals("shanyou-app1", XSWManager.openedChannelId);
    }
}
