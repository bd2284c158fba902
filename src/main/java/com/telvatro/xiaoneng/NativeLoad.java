/*
 * Loads the "nativeLoad" library when the class initializes, then exposes its three native string
 * lookups through one eagerly created instance.
 */
package com.telvatro.xiaoneng;

public class NativeLoad {
    private static NativeLoad instance;

    static {
        System.loadLibrary("nativeLoad");
        instance = new NativeLoad();
    }

    public static NativeLoad getInstance() {
        return instance;
    }

    private NativeLoad() {

    }

    public native String loadCompanyId();

    public native String loadSdkKey();

    public native String loadSettingId();
}
