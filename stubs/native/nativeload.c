/*
 * Stand-in for the native library "nativeLoad" behind com.telvatro.xiaoneng.NativeLoad and
 * com.bravaria.xiaoneng.NativeLoad. The real library hides the chat service's keys; this one holds
 * no key and answers null, which the chat stand-in accepts.
 */
#include <jni.h>

#define NO_KEY(pkg, name) \
    JNIEXPORT jstring JNICALL Java_com_##pkg##_xiaoneng_NativeLoad_##name(JNIEnv *env, jobject self) { return NULL; }

NO_KEY(telvatro, loadCompanyId)
NO_KEY(telvatro, loadSdkKey)
NO_KEY(telvatro, loadSettingId)
NO_KEY(bravaria, loadCompanyId)
NO_KEY(bravaria, loadSdkKey)
NO_KEY(bravaria, loadSettingId)
