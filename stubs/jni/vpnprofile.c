/* Stand-in for libvpnprofile (the native library behind com.jaldetor.tools.LibVpnProfile, which cannot be had):
 * each accessor returns its value from an environment variable, or a default. */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : fallback);
}

JNIEXPORT jstring JNICALL Java_com_jaldetor_tools_LibVpnProfile_getpassword(JNIEnv *env, jclass c, jobject ctx) {
    return setting(env, "FASTVPN_PASSWORD", "password");
}

JNIEXPORT jstring JNICALL Java_com_jaldetor_tools_LibVpnProfile_getspecail(JNIEnv *env, jclass c, jobject ctx) {
    return setting(env, "FASTVPN_SPECIAL", "special@fastvpn.example");
}

JNIEXPORT jstring JNICALL Java_com_jaldetor_tools_LibVpnProfile_getspecailpassword(JNIEnv *env, jclass c, jobject ctx) {
    return setting(env, "FASTVPN_SPECIAL_PASSWORD", "password");
}
