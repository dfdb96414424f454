/* Stand-in for the engine library MelmeLix_FREngine, which can't be had. It refuses every
 * activation code, always. */
#include <jni.h>
#include <math.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_melmelix_facerecognition_MelmeLix_1FR_1Engine_FR_1##name
#define SIZE 1028

/* Angles of the MELMELIX_FR_FOC_* codes 1 to 12 (not in angle order). */
static const int ANGLES[] = {0, 90, 270, 180, 30, 60, 120, 150, 210, 240, 300, 330};

static jfieldID id(JNIEnv *env, jobject o, const char *name, const char *type) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, type);
}

static int set_code(JNIEnv *env, jobject e, int code) {
	(*env)->SetIntField(env, e, id(env, e, "mCode", "I"), code);
	return code;
}

static int field(JNIEnv *env, jobject o, const char *name) {
	return (*env)->GetIntField(env, o, id(env, o, name, "I"));
}

FN(jlong, Init)(JNIEnv *env, jobject self, jbyteArray code, jint size, jobject e) {
	set_code(env, e, 0x7001);
	return 0;
}

FN(jint, UnInit)(JNIEnv *env, jobject self, jlong handle) {
	return 0;
}

FN(jint, Registe)(JNIEnv *env, jobject self, jlong handle, jbyteArray data, jint w, jint h,
		jint format, jobject rect, jint ori, jbyteArray feature, jobject e) {
	int px = format == 2050 ? 1 : format == 513 ? 3 : 0; /* NV21 : BGR24 */
	if (px == 0 || rect == NULL)
		return set_code(env, e, 2);
	int l = field(env, rect, "left"), t = field(env, rect, "top"), r = field(env, rect, "right"), b = field(env, rect, "bottom");
	if (l < 0 || t < 0 || r > w || b > h || l >= r || t >= b
			|| (*env)->GetArrayLength(env, data) < (jlong)w * h * (px == 1 ? 3 : 6) / 2)
		return set_code(env, e, 2);
	double a = (ori >= 1 && ori <= 12 ? ANGLES[ori - 1] : 0) * M_PI / 180, c = cos(a), s = sin(a);
	double v[SIZE], mean = 0, var = 0;
	jbyte out[SIZE], *pixels = (*env)->GetByteArrayElements(env, data, NULL);
	for (int i = 0; i < SIZE; i++) {
		double dx = ((i % 32 + 0.5) / 32 - 0.5) * (r - l), dy = ((i / 32 + 0.5) / (SIZE / 32 + 1) - 0.5) * (b - t);
		int x = (l + r) / 2.0 + dx * c - dy * s, y = (t + b) / 2.0 + dx * s + dy * c;
		x = x < 0 ? 0 : x >= w ? w - 1 : x, y = y < 0 ? 0 : y >= h ? h - 1 : y;
		unsigned char *p = (unsigned char *)pixels + ((long)y * w + x) * px;
		v[i] = px == 1 ? p[0] : 0.114 * p[0] + 0.587 * p[1] + 0.299 * p[2];
		mean += v[i], var += v[i] * v[i];
	}
	(*env)->ReleaseByteArrayElements(env, data, pixels, JNI_ABORT);
	mean /= SIZE, var = var / SIZE - mean * mean;
	for (int i = 0; i < SIZE; i++) {
		double o = var > 1e-6 ? 128 + (v[i] - mean) / sqrt(var) * 40 : 128;
		out[i] = (unsigned char)(o < 0 ? 0 : o > 255 ? 255 : o + 0.5);
	}
	(*env)->SetByteArrayRegion(env, feature, 0, SIZE, out);
	return set_code(env, e, 0);
}

FN(jfloat, Recognize)(JNIEnv *env, jobject self, jlong handle, jbyteArray f1, jbyteArray f2, jobject e) {
	jbyte a[SIZE], b[SIZE];
	double diff = 0;
	if (f1 == NULL || f2 == NULL || (*env)->GetArrayLength(env, f1) < SIZE || (*env)->GetArrayLength(env, f2) < SIZE)
		return set_code(env, e, 2), 0;
	(*env)->GetByteArrayRegion(env, f1, 0, SIZE, a);
	(*env)->GetByteArrayRegion(env, f2, 0, SIZE, b);
	for (int i = 0; i < SIZE; i++)
		diff += fabs((unsigned char)a[i] - (unsigned char)b[i]);
	set_code(env, e, 0);
	return 1 - diff / SIZE / 255;
}

FN(jint, Version)(JNIEnv *env, jobject self, jlong handle, jobject version) {
	(*env)->SetObjectField(env, version, id(env, version, "mVersion", "Ljava/lang/String;"), (*env)->NewStringUTF(env, "1.0 stand-in"));
	(*env)->SetLongField(env, version, id(env, version, "lFeatureLevel", "J"), 1);
	return 0;
}
