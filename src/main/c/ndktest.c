/*
 * The app's native library ndktest: the values that SmartVeryFirstActivity stores in PrefStore at
 * startup. SERVER_URL is a build setting (server.url in pom.xml).
 */
#include <jni.h>

#ifndef SERVER_URL
#define SERVER_URL "http://127.0.0.1:8089/"
#endif

#define VALUE(name, text) \
    JNIEXPORT jstring JNICALL Java_smar_tsitetod_evelop_SmartVeryFirstActivity_##name(JNIEnv *env, jobject self) \
    { \
        return (*env)->NewStringUTF(env, text); \
    }

/* the server's base URL */
VALUE(urls, SERVER_URL)
/* the prefix of the request signatures */
VALUE(key, "t4sK9rw")
/* the AES key, and IV, of AesCrypto: 16 bytes */
VALUE(keySnn, "Q7v2Lp9Xe4Tb1Rz8")
/* the request parameter names of the signature and of the user id */
VALUE(svalue, "sign")
VALUE(svalue2, "sign2")
VALUE(uvalue, "uid")
VALUE(uvalue2, "uid2")
