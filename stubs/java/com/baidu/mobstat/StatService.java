// Stand-in for Baidu statistics' com.baidu.mobstat.StatService (the statistics service is not
// rebuilt): it keeps what it is told. Each call is recorded in calls as a list of the method's
// name followed by its arguments without the Context, e.g. [onPageStart, home].
package com.baidu.mobstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StatService {
    public static final List<List<Object>> calls = new ArrayList<>();

    private static void record(Object... call) {
        calls.add(Arrays.asList(call));
    }

    public static void setAppKey(String appKey) {
        record("setAppKey", appKey);
    }

    public static void setDebugOn(boolean on) {
        record("setDebugOn", on);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        record("setAppChannel", channel, saveChannel);
    }

    public static void setAppVersionName(Context context, String versionName) {
        record("setAppVersionName", versionName);
    }

    public static void platformType(int type) {
        record("platformType", type);
    }

    public static void start(Context context) {
        record("start");
    }

    /** The device's ANDROID_ID, or when there is none an id made once and kept in prefs. */
    public static String getTestDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("mobstat_standin", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void onEvent(Context context, String eventId, String label, Integer acc, Map<String, String> attributes) {
        record("onEvent", eventId, label, acc, attributes);
    }

    public static void onEventDuration(Context context, String eventId, String label, Long duration, Map<String, String> attributes) {
        record("onEventDuration", eventId, label, duration, attributes);
    }

    public static void onEventStart(Context context, String eventId, String label) {
        record("onEventStart", eventId, label);
    }

    public static void onEventEnd(Context context, String eventId, String label, Map<String, String> attributes) {
        record("onEventEnd", eventId, label, attributes);
    }

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd", pageName);
    }
}
