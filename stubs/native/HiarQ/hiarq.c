/*
 * Stand-in for the HiarQ image recogniser (libHiarQ) behind com.cysavan.sdk.core.HiARQInterface: no feature
 * matching. A gallery holds the marker pictures added to it; once it is realized with a marker, a camera frame
 * with contrast (gray values spread over at least MIN_CONTRAST) counts as showing the first marker, straight in
 * front of the camera; a flat frame shows none.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

#define MAX_MARKERS 16
#define MIN_CONTRAST 32
#define MARKER_DISTANCE 500.0f

enum { RECOGNIZED = 0, TRACKED = 1, NONE = 2 };

typedef struct { char name[128]; int width, height; } marker;
typedef struct { marker markers[MAX_MARKERS]; int count; int realized; } gallery;
typedef struct { gallery gallery; int width, height; int last_state; } hiarq;

static hiarq *H(jlong p) { return (hiarq *) (intptr_t) p; }
static gallery *G(jlong p) { return (gallery *) (intptr_t) p; }

static void set_int(JNIEnv *env, jobject o, const char *field, int v) {
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, field, "I"), v);
}

static void set_float(JNIEnv *env, jobject o, const char *field, float v) {
	jclass c = (*env)->GetObjectClass(env, o);
	(*env)->SetFloatField(env, o, (*env)->GetFieldID(env, c, field, "F"), v);
}

static float get_float(JNIEnv *env, jobject o, const char *field) {
	jclass c = (*env)->GetObjectClass(env, o);
	return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, c, field, "F"));
}

/* Reads a PNG's size from its IHDR chunk; other pictures keep 0 x 0. */
static void picture_size(FILE *f, int *w, int *h) {
	unsigned char b[24];
	*w = *h = 0;
	if (fread(b, 1, 24, f) == 24 && memcmp(b, "\x89PNG", 4) == 0) {
		*w = (b[16] << 24) | (b[17] << 16) | (b[18] << 8) | b[19];
		*h = (b[20] << 24) | (b[21] << 16) | (b[22] << 8) | b[23];
	}
}

static void fill_calib(JNIEnv *env, jobject calib, int width, int height) {
	set_int(env, calib, "width", width);
	set_int(env, calib, "height", height);
	/* A 53 degree horizontal field of view. */
	set_float(env, calib, "fx", (float) width);
	set_float(env, calib, "fy", (float) width);
	set_float(env, calib, "cx", width / 2.0f);
	set_float(env, calib, "cy", height / 2.0f);
}

JNIEXPORT jlong JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqCreate(JNIEnv *env, jclass cls) {
	hiarq *h = calloc(1, sizeof(hiarq));
	h->last_state = NONE;
	return (jlong) (intptr_t) h;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqDestroy(JNIEnv *env, jclass cls, jlong p) {
	if (p <= 0) return -1;
	free(H(p));
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqSetCameraInfo(JNIEnv *env, jclass cls, jlong p,
		jobject size, jobject calib) {
	if (p <= 0 || !size) return -1;
	jclass c = (*env)->GetObjectClass(env, size);
	H(p)->width = (*env)->GetIntField(env, size, (*env)->GetFieldID(env, c, "width", "I"));
	H(p)->height = (*env)->GetIntField(env, size, (*env)->GetFieldID(env, c, "height", "I"));
	if (calib && get_float(env, calib, "fx") == 0) {
		fill_calib(env, calib, H(p)->width, H(p)->height);
	}
	return 0;
}

/* Gray spread of the frame's first width * height bytes (the Y plane of NV21, or the whole buffer). */
static int has_contrast(JNIEnv *env, hiarq *h, jbyteArray image) {
	jsize n = (*env)->GetArrayLength(env, image);
	if (h->width > 0 && h->height > 0 && h->width * h->height < n) n = h->width * h->height;
	jbyte *b = (*env)->GetByteArrayElements(env, image, NULL);
	int lo = 255, hi = 0;
	for (jsize i = 0; i < n; i++) {
		int g = (unsigned char) b[i];
		if (g < lo) lo = g;
		if (g > hi) hi = g;
	}
	(*env)->ReleaseByteArrayElements(env, image, b, JNI_ABORT);
	return n > 0 && hi - lo >= MIN_CONTRAST;
}

static jint find(JNIEnv *env, jlong p, jbyteArray image, jobject info, int tracking) {
	if (p <= 0 || !image || !info) return -1;
	hiarq *h = H(p);
	int found = h->gallery.realized && h->gallery.count > 0 && has_contrast(env, h, image);
	int state = !found ? NONE : tracking && h->last_state != NONE ? TRACKED : RECOGNIZED;
	h->last_state = state;
	set_int(env, info, "state", state);
	set_int(env, info, "markerIndex", found ? 0 : -1);
	jclass c = (*env)->GetObjectClass(env, info);
	jfloatArray pose = (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, c, "pose", "[F"));
	if (pose && (*env)->GetArrayLength(env, pose) >= 12) {
		/* [R | t] row by row: no rotation, the marker MARKER_DISTANCE in front of the camera. */
		float m[12] = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, found ? MARKER_DISTANCE : 0 };
		(*env)->SetFloatArrayRegion(env, pose, 0, 12, m);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqRecognize(JNIEnv *env, jclass cls, jlong p,
		jbyteArray image, jobject info) {
	return find(env, p, image, info, 0);
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqTrack(JNIEnv *env, jclass cls, jlong p,
		jbyteArray image, jobject info) {
	return find(env, p, image, info, 1);
}

JNIEXPORT jlong JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqGetGallery(JNIEnv *env, jclass cls, jlong p) {
	return p > 0 ? (jlong) (intptr_t) &H(p)->gallery : -1;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqAddMarker(JNIEnv *env, jclass cls, jlong g,
		jstring path, jstring name) {
	if (g <= 0 || !path || G(g)->count >= MAX_MARKERS) return -1;
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(file, "rb");
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (!f) return -1;
	marker *m = &G(g)->markers[G(g)->count];
	picture_size(f, &m->width, &m->height);
	fclose(f);
	m->name[0] = 0;
	if (name) {
		const char *s = (*env)->GetStringUTFChars(env, name, NULL);
		snprintf(m->name, sizeof m->name, "%s", s);
		(*env)->ReleaseStringUTFChars(env, name, s);
	}
	return G(g)->count++;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqRemoveAllMarkers(JNIEnv *env, jclass cls, jlong g) {
	if (g <= 0) return -1;
	G(g)->count = 0;
	G(g)->realized = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqRemoveMarker(JNIEnv *env, jclass cls, jlong g,
		jint index) {
	if (g <= 0 || index < 0 || index >= G(g)->count) return -1;
	memmove(&G(g)->markers[index], &G(g)->markers[index + 1], (G(g)->count - index - 1) * sizeof(marker));
	G(g)->count--;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqGetMarkerCount(JNIEnv *env, jclass cls, jlong g) {
	return g > 0 ? G(g)->count : 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqGetMarkerInfo(JNIEnv *env, jclass cls, jlong g,
		jint index, jobject info) {
	if (g <= 0 || !info || index < 0 || index >= G(g)->count) return -1;
	marker *m = &G(g)->markers[index];
	set_int(env, info, "index", index);
	set_int(env, info, "width", m->width);
	set_int(env, info, "height", m->height);
	jclass c = (*env)->GetObjectClass(env, info);
	(*env)->SetObjectField(env, info, (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, m->name));
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqRealizeGallery(JNIEnv *env, jclass cls, jlong g) {
	if (g <= 0 || G(g)->count == 0) return -1;
	G(g)->realized = 1;
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqIsGalleryRealized(JNIEnv *env, jclass cls,
		jlong g) {
	return g > 0 && G(g)->realized;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqUnrealizeGallery(JNIEnv *env, jclass cls, jlong g) {
	if (g <= 0) return -1;
	G(g)->realized = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqGetGLProjectMatrix(JNIEnv *env, jclass cls,
		jobject calib, jint width, jint height, jfloat near, jfloat far, jfloatArray out) {
	if (!calib || !out || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, out) < 16) return -1;
	float fx = get_float(env, calib, "fx"), fy = get_float(env, calib, "fy");
	float cx = get_float(env, calib, "cx"), cy = get_float(env, calib, "cy");
	if (fx == 0) { fx = fy = (float) width; cx = width / 2.0f; cy = height / 2.0f; }
	float m[16] = { 0 };
	m[0] = 2 * fx / width;
	m[5] = 2 * fy / height;
	m[8] = 1 - 2 * cx / width;
	m[9] = 2 * cy / height - 1;
	m[10] = -(far + near) / (far - near);
	m[11] = -1;
	m[14] = -2 * far * near / (far - near);
	(*env)->SetFloatArrayRegion(env, out, 0, 16, m);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cysavan_sdk_core_HiARQInterface_hiarqGetPreferredCameraInfo(JNIEnv *env, jclass cls,
		jobject sizes, jobject best_index, jobject calib) {
	if (!sizes) return -1;
	jclass list = (*env)->GetObjectClass(env, sizes);
	jmethodID size_of = (*env)->GetMethodID(env, list, "size", "()I");
	jmethodID get = (*env)->GetMethodID(env, list, "get", "(I)Ljava/lang/Object;");
	int n = (*env)->CallIntMethod(env, sizes, size_of), best = -1, best_w = 0, best_h = 0;
	long best_diff = 0;
	/* The size nearest to 640 x 480 pixels. */
	for (int i = 0; i < n; i++) {
		jobject s = (*env)->CallObjectMethod(env, sizes, get, i);
		jclass c = (*env)->GetObjectClass(env, s);
		int w = (*env)->GetIntField(env, s, (*env)->GetFieldID(env, c, "width", "I"));
		int h = (*env)->GetIntField(env, s, (*env)->GetFieldID(env, c, "height", "I"));
		long diff = labs((long) w * h - 640L * 480);
		if (best < 0 || diff < best_diff) { best = i; best_diff = diff; best_w = w; best_h = h; }
	}
	if (best >= 0 && calib) fill_calib(env, calib, best_w, best_h);
	return best;
}
