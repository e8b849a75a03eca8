/*
 * Reads and writes user state in the "user" preferences file. Token and agreement flag are stored
 * as plain values, and User and UserName objects as Gson JSON strings. Reads fall back to defaults
 * instead of throwing. Writes go through one shared editor and are committed synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.apk.channel.ApkChannelUtils;

import com.google.gson.Gson;
import com.daldenia.takename.entity.User;
import com.daldenia.takename.entity.UserName;
import com.daldenia.takename.entrance.MyApplication;

public class UserPrefs {

    /**
     * Opened at class load, so MyApplication.instance must already be set.
     */
    public static SharedPreferences prefs =
                MyApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE);
    /**
     * A single editor shared by all save methods; each save commits its own change immediately.
     */
    public static SharedPreferences.Editor editor = prefs.edit();

    public static boolean isAgreed() {
        // Returns true when the flag was never saved.
        return prefs.getBoolean("Agree", true);
    }

    public static String getPrivacy() {
        String privacy = "";
        try {
            privacy = prefs.getString("privacy", "");
        } catch (Exception e) {
        }
        return privacy;
    }

    public static String getToken() {
        return prefs.getString("token", "");
    }

    public static User getUser() {
        try {
            String json = prefs.getString("userInfo", "");
            // Blank or missing JSON yields an empty User, and a parse failure lands in the catch
            // with the same result.
            if (ApkChannelUtils.isBlank(json)) {
                return new User();
            }
            return new Gson().fromJson(json,User.class);
        } catch (Exception e) {
            return new User();
        }

    }
    public static UserName getUserNameCondition() {
        try {
            String json = prefs.getString("userNameCondition", "");
            if (ApkChannelUtils.isBlank(json)) {
                return new UserName();
            }
            return new Gson().fromJson(json,UserName.class);
        } catch (Exception e) {
            return new UserName();
        }

    }
    public static UserName getShortUserName() {
        try {
            // Stored under its own key, separate from the condition entry read above.
            String json = prefs.getString("userNameJian", "");
            if (ApkChannelUtils.isBlank(json)) {
                return new UserName();
            }
            return new Gson().fromJson(json,UserName.class);
        } catch (Exception e) {
            return new UserName();
        }

    }
    public static void clearUser() {
        saveToken("");
        // An empty User is serialized and stored, so getUser afterwards parses that JSON rather
        // than taking the blank default.
        saveUser(new User());
    }

    public static void saveToken(String token) {
        editor.putString("token", token);
        // commit writes to disk synchronously on the calling thread; its success result is not
        // checked.
        editor.commit();
    }

    public static void saveUser(User info) {
        String json= new Gson().toJson(info);
        editor.putString("userInfo", json);
        editor.commit();
    }

    public static void saveAgreed(boolean agreed) {
        editor.putBoolean("Agree",agreed);
        editor.commit();
    }

}
