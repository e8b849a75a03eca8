/*
 * Static helpers shared by the app's screens. They load the collection list through
 * HttpClientWrapper and mark collected names, check membership from the stored user, and start
 * WeChat login. They also tint status-bar icons per ROM, pad views below the status bar, and route
 * app-scheme links to WebActivity. collectedNames is shared static state: setNameList reads it, so
 * it must be non-null before that call.
 */
package common.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.User;
import com.daldenia.takename.ui.WebActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.List;

import app.apk.channel.ApkChannelUtils;
import app.apk.channel.ValueStore;
import app.net.callback.AppConfig;
import app.net.callback.BaseCallback;
import app.net.callback.HttpClientWrapper;
import app.net.response.CollectListCallback;
import app.util.ToastUtil;
import app.util.UserPrefs;
import okhttp3.FormBody;

/**
 * 收藏、会员、微信登录、状态栏与链接分发等通用方法
 */
public class AppUtils {

    // 应用自身的链接 scheme
    public static final String SCHEME = "qiming";

    // 已收藏的名字，未加载时为 null
    public static List<NameEntity> collectedNames;

    // 加载收藏列表，结果交给 cb
    public static void loadNameList(BaseCallback cb, boolean isShowToast) {
        // Posts an empty form; the reply goes through a CollectListCallback that wraps cb, and
        // isShowToast is handed to postStringFlagged unchanged.
        HttpClientWrapper.getInstance().postStringFlagged("https://app.service.example/api/qm/collection-list",
                newFormBuilder().build(), isShowToast, new CollectListCallback(cb));
    }

    // 按名字（及八字 id）标记列表中已收藏的名字
    public static void setNameList(List<NameEntity> list) {
        // Nested loop over both lists. collectedNames must be non-null or this throws
        // NullPointerException. A match needs equal non-null names, and either a blank bazi_id on
        // one side or equal ids; e.g. 林一 with bazi_id 5 matches a collected 林一 with a blank id.
        // Flags are only ever set true here, never cleared.
        for (NameEntity entity : list) {
            for (NameEntity collected : collectedNames) {
                if (entity.name != null && entity.name.equals(collected.name)
                        && (ApkChannelUtils.isBlank(entity.bazi_id) || ApkChannelUtils.isBlank(collected.bazi_id)
                        || entity.bazi_id.equals(collected.bazi_id))) {
                    entity.isCollect = true;
                    // If several collected entries match, the last one's collectId wins.
                    entity.collectId = collected.collectId;
                }
            }
        }
    }

    /**
     * Returns a fresh builder on each call, so callers add their own fields without sharing a
     * builder.
     */
    public static FormBody.Builder newFormBuilder() {
        return new FormBody.Builder();
    }

    // 会员标记为真且到期时间（秒）在当前时间之后
    public static boolean isVip() {
        User user = UserPrefs.getUser();
        // The 1000L literal makes the product a long, so it cannot overflow int; e.g. time 100
        // compares as 100000 ms.
        return user.isVip && user.time * 1000L > System.currentTimeMillis();
    }

    // 拉起微信授权登录，结果回到 WXEntryActivity
    public static void loginWithWechat(Context ctx) {
        // The same app id from AppConfig is used to create the handle and to register it, before
        // the install check and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, AppConfig.getWxAppId(), true);
        api.registerApp(AppConfig.getWxAppId());
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope is fixed, and the request carries no state value.
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    // 状态栏图标深浅：3 系统（API 23+），0 MIUI，1 Flyme；失败时忽略
    public static void setStatusBar(Activity activity, int type, boolean dark) {
        Window window = activity.getWindow();
        // Any reflection failure on a ROM lacking these classes or fields is swallowed and leaves
        // the bar unchanged; types other than 0, 1 and 3 do nothing.
        try {
            if (type == 3) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                // Toggles only the light-status-bar bit and keeps the other visibility flags as
                // they were.
                decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (type == 0) {
                Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkFlag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
                // The flag read by reflection is the mask; the value is the flag to set dark icons
                // or 0 to clear them.
                window.getClass().getMethod("setExtraFlags", int.class, int.class)
                        .invoke(window, dark ? darkFlag : 0, darkFlag);
            } else if (type == 1) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // A static field, so it is read with a null receiver; the Meizu bits are then
                // changed on the attributes and written back through setAttributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
                window.setAttributes(lp);
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isRom(String name) {
        // Case-insensitive substring match over manufacturer plus display text; e.g. isRom("miui")
        // is true when that text contains MIUI anywhere.
        String rom = (Build.MANUFACTURER + " " + Build.DISPLAY).toUpperCase();
        return rom.contains(name.toUpperCase());
    }

    // 顶部内边距加上状态栏高度
    public static void fitStatusBarPadding(View v) {
        Resources res = v.getResources();
        // If the framework dimen is not found (id 0), no padding is added. Each call adds the
        // height again, so calling it twice on one view doubles the offset.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + height, v.getPaddingRight(), v.getPaddingBottom());
    }

    public static boolean isWeChatInstalled(Context ctx) {
        // Creates a fresh API handle on each call without registering the app.
        return WXAPIFactory.createWXAPI(ctx, AppConfig.getWxAppId(), true).isWXAppInstalled();
    }

    // 分发链接：本应用 scheme 且带 url 参数时在 WebActivity 中打开并返回 true
    public static boolean dispatchLink(Context ctx, Uri uri) {
        // A null uri or any other scheme is not handled; the scheme compare ignores case, so
        // QIMING: also matches.
        if (uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        ValueStore params = ApkChannelUtils.parseUrlParams(uri.toString());
        String url = params.getValue("url");
        // A blank url leaves the link unhandled, so the caller can fall back.
        if (ApkChannelUtils.isBlank(url)) {
            return false;
        }
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("url", url);
        // name is passed exactly as parsed, even when the link has none.
        intent.putExtra("name", params.getValue("name"));
        ctx.startActivity(intent);
        return true;
    }
}
