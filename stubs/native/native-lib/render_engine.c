/*
 * Stand-in for the AR render engine (libnative-lib) behind com.cysavan.sdk.core.NativeInterface: no OpenGL.
 * A game keeps the air conditioner model's state (power, light, bottom rotation, temperature, mode pattern, wind
 * speed, pose and camera label) and "draws" a frame by counting it while it runs; a paused game draws nothing.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int on, light, foot_rotate, state, pattern, speed, paused, scanning, label_on;
	float temperature, scale, rotate, tx, ty;
	int view_w, view_h, label[5];
	float model_view[16], projection[16];
	long frames;
} game;

static char resource_path[1024];

static game *G(jlong p) { return (game *) (intptr_t) p; }

#define ENTRY(ret, name, ...) JNIEXPORT ret JNICALL Java_com_cysavan_sdk_core_NativeInterface_##name(JNIEnv *env, \
		jclass cls, ##__VA_ARGS__)

ENTRY(jlong, createGame) {
	game *g = calloc(1, sizeof(game));
	g->paused = 1;
	g->scale = 1;
	return (jlong) (intptr_t) g;
}

ENTRY(void, setResourcePath, jstring path) {
	resource_path[0] = 0;
	if (path) {
		const char *s = (*env)->GetStringUTFChars(env, path, NULL);
		strncat(resource_path, s, sizeof resource_path - 1);
		(*env)->ReleaseStringUTFChars(env, path, s);
	}
}

ENTRY(void, setScene, jlong p, jstring scene) {}

ENTRY(void, updateMatrix, jlong p, jfloatArray model_view, jfloatArray projection) {
	if (model_view && (*env)->GetArrayLength(env, model_view) >= 16)
		(*env)->GetFloatArrayRegion(env, model_view, 0, 16, G(p)->model_view);
	if (projection && (*env)->GetArrayLength(env, projection) >= 16)
		(*env)->GetFloatArrayRegion(env, projection, 0, 16, G(p)->projection);
}

ENTRY(void, turnOn, jlong p, jboolean ok) { G(p)->on = ok; }
ENTRY(void, openLight, jlong p, jboolean open) { G(p)->light = open; }
ENTRY(void, setFootRotate, jlong p, jboolean foot) { G(p)->foot_rotate = foot; }
ENTRY(void, setTemperature, jlong p, jfloat t) { G(p)->temperature = t; }
ENTRY(void, setCurrentState, jlong p, jint state) { G(p)->state = state; }
ENTRY(void, touchEvent, jlong p, jint index, jint x, jint y) {}
ENTRY(void, scaleModel, jlong p, jfloat scale) { G(p)->scale = scale; }
ENTRY(void, rotateModel, jlong p, jfloat rotate) { G(p)->rotate = rotate; }
ENTRY(void, translateModel, jlong p, jfloat x, jfloat y) { G(p)->tx = x; G(p)->ty = y; }
ENTRY(void, setPattern, jlong p, jint pattern) { G(p)->pattern = pattern; }
ENTRY(void, windSpeed, jlong p, jint speed) { G(p)->speed = speed; }
ENTRY(void, setViewSize, jlong p, jint w, jint h) { G(p)->view_w = w; G(p)->view_h = h; }
ENTRY(void, destroyGame, jlong p) { free(G(p)); }
ENTRY(void, pauseGame, jlong p) { G(p)->paused = 1; }
ENTRY(void, resumeGame, jlong p) { G(p)->paused = 0; }
ENTRY(void, setYUVPixels, jlong p, jint w, jint h, jbyteArray y, jbyteArray uv) {}
ENTRY(void, gameRun, jlong p) { G(p)->paused = 0; }
ENTRY(void, frame, jlong p) { if (!G(p)->paused) G(p)->frames++; }
ENTRY(void, switchCameraLabel, jlong p, jboolean ok) { G(p)->label_on = ok; }
ENTRY(void, switchCameraSanning, jlong p, jboolean ok) { G(p)->scanning = ok; }
ENTRY(void, addCameraLabel, jlong p, jint texture, jint left, jint top, jint w, jint h) {
	int l[5] = { texture, left, top, w, h };
	memcpy(G(p)->label, l, sizeof l);
}
ENTRY(void, updateCameraLabel, jlong p, jint left, jint top, jint w, jint h) {
	G(p)->label[1] = left; G(p)->label[2] = top; G(p)->label[3] = w; G(p)->label[4] = h;
}
ENTRY(void, removeCameraLabel, jlong p) { memset(G(p)->label, 0, sizeof G(p)->label); }
ENTRY(void, bindTextureOutGame, jlong p, jint texture, jint target) {}
ENTRY(void, setGLTexture, jlong p, jint target, jint texture, jint channel) {}
