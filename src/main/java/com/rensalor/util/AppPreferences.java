/*
 * Keeps identifiers, flags and cached screen data for the app so they survive restarts. Methods
 * that take a Context read and write one private SharedPreferences file through getPreferences,
 * and fall back to App.getAppContext() when given null. The Context-free methods keep their values
 * in Hawk. SharedPreferences getters give "" for strings, 0 for numbers and false for flags when a
 * key has never been written. Writes use apply(), so the new value can be read back at once while
 * the disk write finishes in the background.
 */
package com.rensalor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rensalor.App;
import com.rensalor.model.RensalorInfoModel;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Values live in two places: Context-based accessors use SharedPreferences, while the Context-free
 * ones go through Hawk. A key written through one is not visible through the other.
 */
public class AppPreferences {
    public static String getUuid(Context c) {
        // A null Context falls back to the application context, so callers without an Activity
        // still reach the same file.
        return c != null ? getPreferences(c).getString("uuid", "") : getPreferences(App.getAppContext()).getString("uuid", "");
    }

    public static void setImage(Context c, String image) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("image", image).apply();
    }

    public static Long getCode(Context c) {
        // Stored as a primitive long and boxed on return, so an unset code comes back as 0L rather
        // than null.
        return c != null ? getPreferences(c).getLong("code_rensalor", 0) : getPreferences(App.getAppContext()).getLong("code_rensalor", 0);
    }

    public static void setGuest(Context c, boolean guest) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putBoolean("guest_rensalor", guest).apply();
    }

    /**
     * The value is kept as an int, and getPercent returns 0 until it is first set.
     */
    public static void setPercent(Context c, int percent) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putInt("percent", percent).apply();

    }

    public static void setCNumber(Context c, String number) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("c_number", number).apply();
    }

    public static String getCNumber(Context c) {
        return (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).getString("c_number", "");
    }

    public static int getPercent(Context c) {
        return (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).getInt("percent", 0);
    }

    public static String getImage(Context c) {
        return (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).getString("image", "");
    }

    public static String getHeader(Context c) {
        return c != null ? getPreferences(c).getString("header_rensalor", "") : getPreferences(App.getAppContext()).getString("header_rensalor", "");
    }

    /**
     * putLong takes a primitive, so a null code is unboxed and throws NullPointerException;
     * callers must pass a value.
     */
    public static void setCode(Context c, Long code) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putLong("code_rensalor", code).apply();
    }

    public static void setContact(Context c, boolean b) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putBoolean("contact", b).apply();
    }

    public static void setFirstTime(Context c, boolean first) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putBoolean("IS_FIRST_TIME", first).apply();
    }

    public static void setUuid(Context c, String uuid) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("uuid", uuid).apply();
    }

    public static boolean getGuest(Context c) {
        return (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).getBoolean("guest_rensalor", false);
    }

    /**
     * The key "code_cllub" is separate from "code_rensalor", so this flag does not touch the code
     * that setCode stores.
     */
    public static void setCodeFlag(Context c, boolean value) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putBoolean("code_cllub", value).apply();
    }

    public static void setInvite(Context c, String value) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("invite_rensalor", value).apply();
    }

    /**
     * The map is handed to Hawk as given; the key is separate from the single invite
     * value that setInvite keeps.
     */
    public static void setAllInviteCodes(HashMap<String, String> codes) {
        Hawk.put("ALL_INVITE_CODE", codes);
    }

    public static void setLoggedIn(Context c, boolean value) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putBoolean("login_rensalor", value).apply();
    }


    public static String getInvite(Context c) {
        return c != null ? getPreferences(c).getString("invite_rensalor", "") : getPreferences(App.getAppContext()).getString("invite_rensalor", "");
    }

    public static void setHeader(Context c, String url) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("header_rensalor", url).apply();
    }

    // Non-empty usernames are stored with a leading "0".
    public static void setUsername(Context c, String string) {
        // The context is resolved once here so both branches below write to the same preferences
        // file.
        c = c == null ? App.getAppContext() : c;
        if (!TextUtils.isEmpty(string)) {
            // For example, "5551234" is stored as "05551234", while "0555" is kept as it is.
            if (!string.startsWith("0")) {
                string = "0" + string;
            }
            getPreferences(c).edit().putString("username_rensalor", string).apply();
        } else {
            // TextUtils.isEmpty is true for null as well, so both null and "" clear the stored
            // name to "".
            getPreferences(c).edit().putString("username_rensalor", "").apply();
        }
    }

    public static String getUsername(Context c) {
        return c != null ? getPreferences(c).getString("username_rensalor", "") : getPreferences(App.getAppContext()).getString("username_rensalor", "");
    }

    public static void setUserId(String userId) {
        Hawk.put("USERID_rensalor", userId);
    }

    public static String getUserId() {
        // No default is given, so this returns null until setUserId has been called, unlike the
        // Context-based string getters.
        return (String) Hawk.get("USERID_rensalor");
    }

    public static void setPersonId(String userId) {
        Hawk.put("PERSON_ID_rensalor", userId);
    }

    public static String getPersonId() {
        return (String) Hawk.get("PERSON_ID_rensalor");
    }

    public static void setHomeData(List<HomeModel> homeData) {
        Hawk.put("HOME_DATA", homeData);
    }

    public static List<HomeModel> getHomeData() {
        // An unset key yields a new empty list, so callers can iterate without a null check.
        return Hawk.get("HOME_DATA", new ArrayList<>());
    }

    public static void setInfo(OrganizationDTO homeData) {
        Hawk.put("INFO", homeData);
    }

    public static OrganizationDTO getInfo() {
        // The default is null, so callers must handle the case where no organization has been
        // cached yet.
        return Hawk.get("INFO", null);
    }

    public static void setAbout(RensalorInfoModel aboutUsModel) {
        Hawk.put("ABOUT", aboutUsModel);
    }

    public static boolean getContact(Context c) {
        return (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).getBoolean("contact", false);
    }

    public static void setHintHome(boolean hint) {
        // Each hint flag uses its own Hawk key, and the getters below return false until the flag
        // is set.
        Hawk.put("HINT_HOME",hint);
    }

    public static void setHintProfile(boolean hint) {
        Hawk.put("HINT_PROFILE",hint);
    }

    public static void setHintGift(boolean hint) {
        Hawk.put("HINT_GIFT",hint);
    }

    public static boolean getHintGift() {
        return Hawk.get("HINT_GIFT",false);
    }

    public static boolean getHintProfile() {
        return Hawk.get("HINT_PROFILE",false);
    }

    public static String getMediaToken() {
        // This method has no Context parameter and always uses the application context, but it
        // reads the same "defaultPreferences" file as the Context-based methods.
        return getPreferences(App.getAppContext()).getString("MEDIA_TOKEN", "");
    }

    public static void setMediaToken(String token) {
        // The write goes to SharedPreferences, not Hawk, so getMediaToken sees it even though
        // neither method takes a Context.
        getPreferences(App.getAppContext()).edit().putString("MEDIA_TOKEN", token).apply();
    }

    public static void setProfileImageUrl(Context c, String url) {
        (c == null ? getPreferences(App.getAppContext()) : getPreferences(c)).edit().putString("URL_IMAGE_PROFILE", url).apply();
    }

    public static String getProfileImageUrl(Context c) {
        return c != null ? getPreferences(c).getString("URL_IMAGE_PROFILE", "") : getPreferences(App.getAppContext()).getString("URL_IMAGE_PROFILE", "");
    }

    public static SharedPreferences getPreferences(Context context) {
        // The context must be non-null here. Android returns one shared instance per file name
        // within a process, so a value written through any Context can be read through any other.
        return context.getSharedPreferences("defaultPreferences", Context.MODE_PRIVATE);
    }
}
