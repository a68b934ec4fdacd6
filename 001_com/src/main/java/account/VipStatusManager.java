package account;

import android.content.Context;
import android.provider.Settings;

import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltetor.app.common.net.bean.UserInfoBean;

/** Login and VIP state of the current user, read from UserDataManager's user info. */
public class VipStatusManager {
    private static final VipStatusManager INSTANCE = new VipStatusManager();

    public static VipStatusManager getInstance() {
        return INSTANCE;
    }

    /** A user other than a guest (userType 0) is logged in. */
    public boolean isLoggedIn() {
        UserInfoBean user = UserDataManager.getInstance().getUserInfo();
        return user != null && user.userType != 0;
    }

    public boolean isVip() {
        UserInfoBean user = UserDataManager.getInstance().getUserInfo();
        return user != null && user.vip;
    }

    /** The user's id, or the device's id while no user is known. */
    public String getUserId(Context ctx) {
        UserInfoBean user = UserDataManager.getInstance().getUserInfo();
        return user != null ? String.valueOf(user.id) : Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
