/*
 * Device stand-in for the headset's sensor drivers (nxr_slam, nxrsensor_library,
 * nxrsensor_xv_library). It is not the real driver: built once per library with
 * -DLOADING_CLASS naming the Java class that loads it, it registers every native method of that
 * class in JNI_OnLoad and answers as a present, idle device would: start, stop, set, switch and
 * register calls report success (true, or 0 for an int handle), while queries (names beginning
 * is, has or get, such as speakerIsPlaying) and reads report false, since the device has no data. Other getters return 0,
 * byte arrays are empty and other objects null. The device keeps the last values sent with
 * setParameterI and setParameterIA per id and answers getParameterI and getParameterIA from them
 * (0 and null for an id never set).
 */
#include <jni.h>
#include <string.h>

#define PARAMETERS 64
#define VALUES 32

static struct {
    jint id, value, count;
    jboolean hasValues;
    jint values[VALUES];
} kept[PARAMETERS];
static int keptCount;

/* The slot of the id, a new one when add is set; -1 when there is none. */
static int slot(jint id, int add) {
    for (int i = 0; i < keptCount; i++) if (kept[i].id == id) return i;
    if (!add || keptCount == PARAMETERS) return -1;
    memset(&kept[keptCount], 0, sizeof kept[0]);
    kept[keptCount].id = id;
    return keptCount++;
}

static void set_parameter_i(JNIEnv *env, jobject self, jint id, jint value) {
    int i = slot(id, 1);
    if (i >= 0) kept[i].value = value;
}

static jint get_parameter_i(JNIEnv *env, jobject self, jint id) {
    int i = slot(id, 0);
    return i < 0 ? 0 : kept[i].value;
}

static void set_parameter_ia(JNIEnv *env, jobject self, jint id, jintArray values, jint size) {
    int i = slot(id, 1);
    if (i < 0) return;
    jsize count = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
    if (size < count) count = size < 0 ? 0 : size;
    if (count > VALUES) count = VALUES;
    kept[i].hasValues = values != NULL;
    kept[i].count = count;
    if (count > 0) (*env)->GetIntArrayRegion(env, values, 0, count, kept[i].values);
}

static jintArray get_parameter_ia(JNIEnv *env, jobject self, jint id, jint size) {
    int i = slot(id, 0);
    if (i < 0 || !kept[i].hasValues) return NULL;
    jintArray values = (*env)->NewIntArray(env, kept[i].count);
    (*env)->SetIntArrayRegion(env, values, 0, kept[i].count, kept[i].values);
    return values;
}

static jboolean yes(JNIEnv *env, jobject self) { return JNI_TRUE; }
static jboolean no(JNIEnv *env, jobject self) { return JNI_FALSE; }
static jbyte zero_b(JNIEnv *env, jobject self) { return 0; }
static jchar zero_c(JNIEnv *env, jobject self) { return 0; }
static jshort zero_s(JNIEnv *env, jobject self) { return 0; }
static jint zero_i(JNIEnv *env, jobject self) { return 0; }
static jlong zero_j(JNIEnv *env, jobject self) { return 0; }
static jfloat zero_f(JNIEnv *env, jobject self) { return 0; }
static jdouble zero_d(JNIEnv *env, jobject self) { return 0; }
static void nothing(JNIEnv *env, jobject self) { }
static jobject none(JNIEnv *env, jobject self) { return NULL; }
static jbyteArray no_bytes(JNIEnv *env, jobject self) { return (*env)->NewByteArray(env, 0); }

static const struct { const char *name, *signature; void *answer; } keeping[] = {
    { "setParameterI", "(II)V", (void *) set_parameter_i },
    { "getParameterI", "(I)I", (void *) get_parameter_i },
    { "setParameterIA", "(I[II)V", (void *) set_parameter_ia },
    { "getParameterIA", "(II)[I", (void *) get_parameter_ia },
};

static void *answer_for(const char *name, const char *signature) {
    for (size_t i = 0; i < sizeof keeping / sizeof keeping[0]; i++) {
        if (strcmp(name, keeping[i].name) == 0 && strcmp(signature, keeping[i].signature) == 0) return keeping[i].answer;
    }
    const char *returnType = strchr(signature, ')') + 1;
    int query = strncmp(name, "is", 2) == 0 || strncmp(name, "has", 3) == 0 || strncmp(name, "get", 3) == 0
            || strstr(name, "Is") != NULL || strncmp(name, "read", 4) == 0 || strstr(name, "Read") != NULL;
    switch (returnType[0]) {
        case 'Z': return query ? (void *) no : (void *) yes;
        case 'B': return (void *) zero_b;
        case 'C': return (void *) zero_c;
        case 'S': return (void *) zero_s;
        case 'I': return (void *) zero_i;
        case 'J': return (void *) zero_j;
        case 'F': return (void *) zero_f;
        case 'D': return (void *) zero_d;
        case 'V': return (void *) nothing;
        default: return strcmp(returnType, "[B") == 0 ? (void *) no_bytes : (void *) none;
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
        for (const char *c = rtext; *c && length < 1020; c++) signature[length++] = *c;
        (*env)->ReleaseStringUTFChars(env, r, rtext);
        signature[length] = 0;
        jstring n = (jstring) (*env)->CallObjectMethod(env, method, name);
        const char *ntext = (*env)->GetStringUTFChars(env, n, NULL);
        void *answer = answer_for(ntext, signature);
        JNINativeMethod native = { (char *) ntext, signature, answer };
        jint res = (*env)->RegisterNatives(env, loading, &native, 1);
        (*env)->ReleaseStringUTFChars(env, n, ntext);
        (*env)->PopLocalFrame(env, NULL);
        if (res != JNI_OK) return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
