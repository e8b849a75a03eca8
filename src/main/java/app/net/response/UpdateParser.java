/*
 * Parses the update-check response into an UpdateApp holding the download URL, a state code, the
 * release text and an isUpdate flag. isUpdate is set by comparing the installed version name with
 * the server's "newversion". Any exception during parsing reports error code "4" with a fixed
 * message, and network failures are forwarded unchanged.
 */
package app.net.response;

import com.daldenia.takename.entity.UpdateApp;

import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;
import app.util.DisplayUtil;

public final class UpdateParser extends StringCallback {

    public final BaseCallback callback;

    public UpdateParser(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            callback.onError(code, errorMsg);
        }
    }

    @Override
    public void onSuccess(String s) {
        try {
            final JSONObject data = new JSONObject(s).getJSONObject("data");
            final UpdateApp info = new UpdateApp();
            info.url = ApkChannelUtils.getJsonString(data, "downloadurl");
            String status = ApkChannelUtils.getJsonString(data, "status");
            // The server status is mapped to another code set: "0" and "2" become state "1", and
            // "1" becomes "2". Any other status leaves state as the new UpdateApp had it.
            if (status.equals("0") || status.equals("2")) {
                info.state = "1";
            } else if (status.equals("1")) {
                info.state = "2";
            }
            info.value = ApkChannelUtils.getJsonString(data, "content");
            String newVersionName = ApkChannelUtils.getJsonString(data, "newversion");
            String currentVersionName = DisplayUtil.getVersionName();
            // Version names are compared part by part as numbers. For example, "1.9.0" versus
            // "1.10.0" is below zero, so isUpdate becomes "2". An equal or greater current name
            // gives "1".
            if (compareVersionNames(currentVersionName, newVersionName) < 0) {
                info.isUpdate = "2";
            } else {
                info.isUpdate = "1";
            }
            if (callback != null) {
                callback.onSuccess(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("4", "数据有误，解析失败");
            }
        }
    }

    // Compares dot-separated parts as numbers; a missing or non-numeric part counts as 0.
    private static int compareVersionNames(String a, String b) {
        // The dot is escaped because split takes a regular expression, in which a bare "." would
        // match every character.
        String[] x = a.split("\\."), y = b.split("\\.");
        // The loop runs to the longer name, so "1.2" against "1.2.0" pads with 0 and returns 0.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? ApkChannelUtils.parseIntSafe(x[i]) : 0,
                    i < y.length ? ApkChannelUtils.parseIntSafe(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
