/*
 * Supplies the chat SDK's company id, SDK key and setting id from a native library loaded when the
 * class initializes.
 */
package com.bravaria.xiaoneng;

public class NativeLoad {
    static {
        System.loadLibrary("nativeLoad");
    }

    private static NativeLoad instance = new NativeLoad();
    public static NativeLoad getInstance() {
        return instance;
    }
    private NativeLoad() {
    }
    public native String loadCompanyId();
    public native String loadSdkKey();
    public native String loadSettingId();
}
