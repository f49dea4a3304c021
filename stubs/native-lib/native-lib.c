/*
 * Stand-in for the app's native library "native-lib" (not in the tree), built by the Maven build
 * with the machine's gcc. It implements the one native method that the code declares,
 * com.lannedor.mbank.network.BaseModel.BaseRequest.getAPIKey(): the API key that eauth is
 * encrypted with. The key is not held here: it is the system property "mbank.api.key", a run
 * setting that the stand-in bank server reads as well.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_lannedor_mbank_network_BaseModel_BaseRequest_getAPIKey(JNIEnv *env, jclass clazz)
{
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    if (systemClass == NULL)
        return NULL;
    jmethodID getProperty = (*env)->GetStaticMethodID(env, systemClass, "getProperty",
                                                      "(Ljava/lang/String;)Ljava/lang/String;");
    if (getProperty == NULL)
        return NULL;
    jstring name = (*env)->NewStringUTF(env, "mbank.api.key");
    return (jstring) (*env)->CallStaticObjectMethod(env, systemClass, getProperty, name);
}
