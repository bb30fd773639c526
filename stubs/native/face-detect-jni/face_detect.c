/*
 * Stand-in for the face detector library (libface-detect-jni) behind com.weltarix.processor.NativeFaceDetector:
 * no model, no recogniser. A "face" is a block of skin-gray pixels (gray 110..230, the gray of skin colours):
 * the bounding box of those pixels, when they fill at least half of it and it is at least 8 pixels on each side
 * and within the configured minimum and maximum face width. An empty image gives no face.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_HANDLES 8
#define SKIN_MIN 110
#define SKIN_MAX 230
#define MIN_SIDE 8

typedef struct { int used; float threshold; int min_width; int max_width; } detector;
static detector detectors[MAX_HANDLES];

typedef struct { int left, top, right, bottom, found; } face;

static face find_face(const unsigned char *gray, int width, int height, const detector *d) {
	face f = { width, height, -1, -1, 0 };
	long count = 0;
	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			unsigned char g = gray[(long) y * width + x];
			if (g >= SKIN_MIN && g <= SKIN_MAX) {
				if (x < f.left) f.left = x;
				if (x > f.right) f.right = x;
				if (y < f.top) f.top = y;
				if (y > f.bottom) f.bottom = y;
				count++;
			}
		}
	}
	if (count == 0) return f;
	int w = f.right - f.left + 1, h = f.bottom - f.top + 1;
	if (w < MIN_SIDE || h < MIN_SIDE || count * 2 < (long) w * h) return f;
	if (d->min_width > 0 && w < d->min_width) return f;
	if (d->max_width > 0 && w > d->max_width) return f;
	f.right++;
	f.bottom++;
	f.found = 1;
	return f;
}

static detector *get(int handle) {
	return handle >= 0 && handle < MAX_HANDLES && detectors[handle].used ? &detectors[handle] : NULL;
}

JNIEXPORT jint JNICALL Java_com_weltarix_processor_NativeFaceDetector_Init(JNIEnv *env, jclass cls,
		jbyteArray key, jstring model_path, jstring parent, jobject context) {
	for (int i = 0; i < MAX_HANDLES; i++) {
		if (!detectors[i].used) {
			detectors[i].used = 1;
			detectors[i].threshold = 0.6f;
			detectors[i].min_width = -1;
			detectors[i].max_width = -1;
			return i;
		}
	}
	return -1;
}

JNIEXPORT jint JNICALL Java_com_weltarix_processor_NativeFaceDetector_Finalize(JNIEnv *env, jclass cls, jint handle) {
	detector *d = get(handle);
	if (!d) return -1;
	d->used = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_weltarix_processor_NativeFaceDetector_Config(JNIEnv *env, jclass cls, jint handle,
		jfloat threshold, jint min_width, jint max_width) {
	detector *d = get(handle);
	if (!d) return -1;
	d->threshold = threshold;
	d->min_width = min_width;
	d->max_width = max_width;
	return 0;
}

static int detect(JNIEnv *env, jint handle, jbyteArray image, jint width, jint height, face *out) {
	detector *d = get(handle);
	if (!d || !image || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, image) < (jsize) width * height) {
		return 0;
	}
	jbyte *gray = (*env)->GetByteArrayElements(env, image, NULL);
	*out = find_face((const unsigned char *) gray, width, height, d);
	(*env)->ReleaseByteArrayElements(env, image, gray, JNI_ABORT);
	return out->found;
}

JNIEXPORT jobjectArray JNICALL Java_com_weltarix_processor_NativeFaceDetector_DetectGray(JNIEnv *env, jclass cls,
		jint handle, jbyteArray image, jint width, jint height) {
	jclass rect_class = (*env)->FindClass(env, "com/weltarix/processor/NativeFaceDetector$Rect");
	if (!rect_class) return NULL;
	face f;
	int n = detect(env, handle, image, width, height, &f);
	jobjectArray rects = (*env)->NewObjectArray(env, n, rect_class, NULL);
	if (n) {
		jmethodID init = (*env)->GetMethodID(env, rect_class, "<init>", "(IIII)V");
		jobject rect = (*env)->NewObject(env, rect_class, init, f.left, f.top, f.right, f.bottom);
		(*env)->SetObjectArrayElement(env, rects, 0, rect);
	}
	return rects;
}

JNIEXPORT jstring JNICALL Java_com_weltarix_processor_NativeFaceDetector_DetectGrayXml(JNIEnv *env, jclass cls,
		jint handle, jbyteArray image, jint width, jint height) {
	char xml[256];
	face f;
	if (detect(env, handle, image, width, height, &f)) {
		snprintf(xml, sizeof xml, "<faces><face left=\"%d\" top=\"%d\" right=\"%d\" bottom=\"%d\"/></faces>",
				f.left, f.top, f.right, f.bottom);
	} else {
		strcpy(xml, "<faces/>");
	}
	return (*env)->NewStringUTF(env, xml);
}
