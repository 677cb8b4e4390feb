/*
 * Device stand-in for the headset's sensor drivers (nxr_slam, nxrsensor_library,
 * nxrsensor_xv_library). It is not the real driver: built once per library with
 * -DLOADING_CLASS naming the Java class that loads it, it registers every native method of that
 * class in JNI_OnLoad and answers as a present, idle device would: start, stop, set, switch and
 * register calls report success (true, or 0 for an int handle), getters return 0, and object
 * getters return null because the device has no data. The device keeps what it was last sent
 * through setParameterIA, as the system property "<loading class>.setParameterIA" =
 * "id:v1,v2,...:size", and through setTagsMap, the tag poses under "<loading class>.setTagsMap".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char className[256];

static void keep(JNIEnv *env, const char *method, jobject value) {
    char key[300];
    snprintf(key, sizeof key, "%s.%s", className, method);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject properties = (*env)->CallStaticObjectMethod(env, system,
            (*env)->GetStaticMethodID(env, system, "getProperties", "()Ljava/util/Properties;"));
    jclass table = (*env)->FindClass(env, "java/util/Hashtable");
    (*env)->CallObjectMethod(env, properties,
            (*env)->GetMethodID(env, table, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;"),
            (*env)->NewStringUTF(env, key), value);
}

static jboolean ok(JNIEnv *env, jobject self) { return JNI_TRUE; }
static jbyte zero_b(JNIEnv *env, jobject self) { return 0; }
static jchar zero_c(JNIEnv *env, jobject self) { return 0; }
static jshort zero_s(JNIEnv *env, jobject self) { return 0; }
static jint zero_i(JNIEnv *env, jobject self) { return 0; }
static jlong zero_j(JNIEnv *env, jobject self) { return 0; }
static jfloat zero_f(JNIEnv *env, jobject self) { return 0; }
static jdouble zero_d(JNIEnv *env, jobject self) { return 0; }
static void nothing(JNIEnv *env, jobject self) { }
static jobject none(JNIEnv *env, jobject self) { return NULL; }

static void set_parameter_ia(JNIEnv *env, jobject self, jint id, jintArray values, jint size) {
    char text[512];
    int n = snprintf(text, sizeof text, "%d:", id);
    jsize count = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
    jint *v = count > 0 ? (*env)->GetIntArrayElements(env, values, NULL) : NULL;
    for (jsize i = 0; i < count && n < 480; i++) n += snprintf(text + n, sizeof text - n, i ? ",%d" : "%d", v[i]);
    if (v != NULL) (*env)->ReleaseIntArrayElements(env, values, v, JNI_ABORT);
    snprintf(text + n, sizeof text - n, ":%d", size);
    keep(env, "setParameterIA", (*env)->NewStringUTF(env, text));
}

static void set_tags_map(JNIEnv *env, jobject self, jstring family, jdouble size, jintArray ids, jobjectArray poses) {
    keep(env, "setTagsMap", poses);
}

static void *answer_for(char returnType) {
    switch (returnType) {
        case 'Z': return (void *) ok;
        case 'B': return (void *) zero_b;
        case 'C': return (void *) zero_c;
        case 'S': return (void *) zero_s;
        case 'I': return (void *) zero_i;
        case 'J': return (void *) zero_j;
        case 'F': return (void *) zero_f;
        case 'D': return (void *) zero_d;
        case 'V': return (void *) nothing;
        default: return (void *) none;
    }
}

static jstring descriptor(JNIEnv *env, jobject type) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID descriptorString = (*env)->GetMethodID(env, classClass, "descriptorString", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, type, descriptorString);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass loading = (*env)->FindClass(env, LOADING_CLASS);
    if (loading == NULL) return JNI_ERR;
    snprintf(className, sizeof className, "%s", LOADING_CLASS);
    for (char *c = className; *c; c++) if (*c == '/') *c = '.';
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jclass methodClass = (*env)->FindClass(env, "java/lang/reflect/Method");
    jmethodID declaredMethods = (*env)->GetMethodID(env, classClass, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
    jmethodID modifiers = (*env)->GetMethodID(env, methodClass, "getModifiers", "()I");
    jmethodID name = (*env)->GetMethodID(env, methodClass, "getName", "()Ljava/lang/String;");
    jmethodID parameters = (*env)->GetMethodID(env, methodClass, "getParameterTypes", "()[Ljava/lang/Class;");
    jmethodID returnType = (*env)->GetMethodID(env, methodClass, "getReturnType", "()Ljava/lang/Class;");
    jobjectArray methods = (jobjectArray) (*env)->CallObjectMethod(env, loading, declaredMethods);
    jsize count = (*env)->GetArrayLength(env, methods);
    for (jsize m = 0; m < count; m++) {
        (*env)->PushLocalFrame(env, 64);
        jobject method = (*env)->GetObjectArrayElement(env, methods, m);
        if (((*env)->CallIntMethod(env, method, modifiers) & 0x100) == 0) { /* not Modifier.NATIVE */
            (*env)->PopLocalFrame(env, NULL);
            continue;
        }
        char signature[1024];
        int length = 0;
        signature[length++] = '(';
        jobjectArray types = (jobjectArray) (*env)->CallObjectMethod(env, method, parameters);
        for (jsize p = 0; p < (*env)->GetArrayLength(env, types); p++) {
            jobject type = (*env)->GetObjectArrayElement(env, types, p);
            jstring d = descriptor(env, type);
            const char *text = (*env)->GetStringUTFChars(env, d, NULL);
            for (const char *c = text; *c && length < 1000; c++) signature[length++] = *c;
            (*env)->ReleaseStringUTFChars(env, d, text);
            (*env)->DeleteLocalRef(env, d);
            (*env)->DeleteLocalRef(env, type);
        }
        signature[length++] = ')';
        jstring r = descriptor(env, (*env)->CallObjectMethod(env, method, returnType));
        const char *rtext = (*env)->GetStringUTFChars(env, r, NULL);
        char kind = rtext[0];
        for (const char *c = rtext; *c && length < 1020; c++) signature[length++] = *c;
        (*env)->ReleaseStringUTFChars(env, r, rtext);
        signature[length] = 0;
        jstring n = (jstring) (*env)->CallObjectMethod(env, method, name);
        const char *ntext = (*env)->GetStringUTFChars(env, n, NULL);
        void *answer = strcmp(signature, "(I[II)V") == 0 && strcmp(ntext, "setParameterIA") == 0 ? (void *) set_parameter_ia
                : strcmp(ntext, "setTagsMap") == 0 && kind == 'V' ? (void *) set_tags_map : answer_for(kind);
        JNINativeMethod native = { (char *) ntext, signature, answer };
        jint res = (*env)->RegisterNatives(env, loading, &native, 1);
        (*env)->ReleaseStringUTFChars(env, n, ntext);
        (*env)->PopLocalFrame(env, NULL);
        if (res != JNI_OK) return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
