/*
 * Static helpers that keep their state in static fields. sign and encrypt build their keys from
 * the UTF-8 bytes of the public static key fields, so changing those fields changes every later
 * signature and body. The watch-reward label is a tagged TextView placed on a window's decor view.
 * showFloatView, updateWatchReward and hideFloatView share the last label and the last reward, so
 * a reward set before the label exists is shown as soon as the label appears.
 */
package ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.weltatra.ztdh.app.activity.video.CSJShortVideoDetailActivity;
import com.weltetor.app.common.net.bean.VideoDetailBack;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * App helpers: request signing and body encryption for the app API, count formatting, the player
 * start from a drama detail, and the floating watch-reward label.
 * sign = hex HMAC-SHA256(SIGN_KEY, timestamp + canonical body);
 * encrypt = Base64(16-byte random IV + AES/CBC/PKCS5Padding(BODY_KEY, UTF-8 JSON)).
 */
public class AppUtil {
    /** Settings shared with the app server. */
    public static String SIGN_KEY = "ztdh-app-sign-key";
    public static String BODY_KEY = "ztdh-app-body-16";

    /**
     * Lets each call find the label already on a window instead of adding a second one.
     */
    private static final String FLOAT_TAG = "watch_reward_float";

    /** True while the player is paused. */
    public static boolean videoPaused;
    /**
     * Last reward given to updateWatchReward, replayed onto a new or re-shown label.
     */
    private static int watchReward;
    private static TextView floatView;

    /** 9999 → "9999", 12345 → "1.2w". */
    public static String formatCount(long n) {
        // From 10000 up the count is divided by 10000 and printed with one decimal: 12345 gives
        // 1.2345, shown as "1.2w". Locale.US keeps the dot as the decimal mark.
        return n < 10000 ? String.valueOf(n) : String.format(Locale.US, "%.1fw", n / 10000.0);
    }

    public static String sign(String timestampSeconds, String canonicalBody) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The timestamp is put in front of the body with no separator, so a matching signature
            // needs the same two strings in the same order. Each byte becomes two lowercase hex
            // digits, 64 characters in all.
            byte[] out = mac.doFinal((timestampSeconds + canonicalBody).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : out) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String json) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV for each call means the same JSON encrypts differently every time.
            // The receiver reads the IV back from the first 16 decoded bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES uses the key string's UTF-8 bytes as they are, so they must total 16, 24 or 32
            // bytes. Any other length makes init fail, and the method then throws
            // IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BODY_KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[16 + data.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(data, 0, all, 16, data.length);
            // The Base64 text is kept on a single line.
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the player at the detail's episode and play position. */
    public static void openPlayer(Context ctx, VideoDetailBack detail) {
        CSJShortVideoDetailActivity.startActivity(ctx, detail.typeId, detail.id, "" + detail.episodeIndex,
                DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT, "" + detail.thirdPlayId, detail.duration, detail.episodeIndex);
    }

    /** Shows (or hides) the watch-reward label of the given type on the window. */
    public static void showFloatView(int type, boolean show, ViewGroup decorView) {
        TextView view = decorView.findViewWithTag(FLOAT_TAG);
        if (view == null) {
            view = new TextView(decorView.getContext());
            view.setTag(FLOAT_TAG);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xAAFF6A00);
            view.setPadding(16, 8, 16, 8);
            decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        // Remembered so updateWatchReward can change the text later without the decor view.
        floatView = view;
        view.setVisibility(show ? TextView.VISIBLE : TextView.GONE);
        // Writes the last known reward onto the label, including a reward set before the label
        // existed.
        updateWatchReward(watchReward);
    }

    public static void hideFloatView(ViewGroup decorView) {
        TextView view = decorView.findViewWithTag(FLOAT_TAG);
        if (view != null) decorView.removeView(view);
        // The static reference is dropped only when it points at the label just removed, so a
        // label on another window stays updatable.
        if (floatView == view) floatView = null;
    }

    /** Sets the coins earned by watching, shown on the label. */
    public static void updateWatchReward(int rewardSum) {
        watchReward = rewardSum;
        if (floatView != null) floatView.setText("+" + rewardSum);
    }
}
