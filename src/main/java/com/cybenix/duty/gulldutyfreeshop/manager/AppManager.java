package com.cybenix.duty.gulldutyfreeshop.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybenix.duty.gulldutyfreeshop.home.TelvaTro;
import com.cybenix.duty.gulldutyfreeshop.launcher.NationFlags;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared state: the logged-in member (kept in SharedPreferences across restarts), the
 * nation flags and the rebate list.
 */
public class AppManager {
    private static final String PREFS = "app_manager";
    private static final String KEY_USER = "user";
    private static final long CLICK_INTERVAL = 1000;

    public static UserBean userBean;
    public static ArrayList<NationFlags> nationFlagsList = new ArrayList<>();
    public static ArrayList<TelvaTro> telvaTroList = new ArrayList<>();

    private static SharedPreferences preferences;
    private static long lastClickTime;

    /**
     * Reads the member saved by an earlier run.
     */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        userBean = new Gson().fromJson(preferences.getString(KEY_USER, null), UserBean.class);
    }

    public static UserBean getUserBean() {
        return userBean;
    }

    public static boolean isLogin() {
        return userBean != null && userBean.getToken() != null;
    }

    /**
     * Takes a member from a login answer; the fields the answer lacks are kept from the member
     * already held.
     */
    public static void initInfo(UserBean user) {
        if (userBean != null && user.getToken() == null) user.setToken(userBean.getToken());
        if (userBean != null && user.getMobile() == null) user.setMobile(userBean.getMobile());
        if (userBean != null && user.getNation_flag() == null) user.setNation_flag(userBean.getNation_flag());
        if (userBean != null && user.getPassword() == null) user.setPassword(userBean.getPassword());
        saveUserInfo(user);
    }

    /**
     * A null member logs out.
     */
    public static void saveUserInfo(UserBean user) {
        userBean = user;
        if (preferences != null) {
            preferences.edit().putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
        }
    }

    /**
     * The picker's rows: nation name and area code.
     */
    public static ArrayList<String> getStringByNationFlags(List<NationFlags> list) {
        ArrayList<String> rows = new ArrayList<>();
        for (NationFlags nationFlags : list) {
            rows.add(nationFlags.getNation_name() + " +" + nationFlags.getNumber());
        }
        return rows;
    }

    /**
     * False for a second click within a second of the last one.
     */
    public static boolean isNotContinuousClick(Context context) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
