/*
 * Stand-in for libgree, the native library behind android.gree.nativelib.Greelib: AES-128-ECB with PKCS5
 * padding, the cipher text as Base64. DEVICE_KEY (0) uses the key the caller gives (a device's key, its first
 * 16 bytes); UNFIY_KEY (1) uses the generic key below, which the stand-in device program shares.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define GENERIC_KEY "gr33StandInKey16"

static const uint8_t sbox[256] = {
	0x63,0x7c,0x77,0x7b,0xf2,0x6b,0x6f,0xc5,0x30,0x01,0x67,0x2b,0xfe,0xd7,0xab,0x76,
	0xca,0x82,0xc9,0x7d,0xfa,0x59,0x47,0xf0,0xad,0xd4,0xa2,0xaf,0x9c,0xa4,0x72,0xc0,
	0xb7,0xfd,0x93,0x26,0x36,0x3f,0xf7,0xcc,0x34,0xa5,0xe5,0xf1,0x71,0xd8,0x31,0x15,
	0x04,0xc7,0x23,0xc3,0x18,0x96,0x05,0x9a,0x07,0x12,0x80,0xe2,0xeb,0x27,0xb2,0x75,
	0x09,0x83,0x2c,0x1a,0x1b,0x6e,0x5a,0xa0,0x52,0x3b,0xd6,0xb3,0x29,0xe3,0x2f,0x84,
	0x53,0xd1,0x00,0xed,0x20,0xfc,0xb1,0x5b,0x6a,0xcb,0xbe,0x39,0x4a,0x4c,0x58,0xcf,
	0xd0,0xef,0xaa,0xfb,0x43,0x4d,0x33,0x85,0x45,0xf9,0x02,0x7f,0x50,0x3c,0x9f,0xa8,
	0x51,0xa3,0x40,0x8f,0x92,0x9d,0x38,0xf5,0xbc,0xb6,0xda,0x21,0x10,0xff,0xf3,0xd2,
	0xcd,0x0c,0x13,0xec,0x5f,0x97,0x44,0x17,0xc4,0xa7,0x7e,0x3d,0x64,0x5d,0x19,0x73,
	0x60,0x81,0x4f,0xdc,0x22,0x2a,0x90,0x88,0x46,0xee,0xb8,0x14,0xde,0x5e,0x0b,0xdb,
	0xe0,0x32,0x3a,0x0a,0x49,0x06,0x24,0x5c,0xc2,0xd3,0xac,0x62,0x91,0x95,0xe4,0x79,
	0xe7,0xc8,0x37,0x6d,0x8d,0xd5,0x4e,0xa9,0x6c,0x56,0xf4,0xea,0x65,0x7a,0xae,0x08,
	0xba,0x78,0x25,0x2e,0x1c,0xa6,0xb4,0xc6,0xe8,0xdd,0x74,0x1f,0x4b,0xbd,0x8b,0x8a,
	0x70,0x3e,0xb5,0x66,0x48,0x03,0xf6,0x0e,0x61,0x35,0x57,0xb9,0x86,0xc1,0x1d,0x9e,
	0xe1,0xf8,0x98,0x11,0x69,0xd9,0x8e,0x94,0x9b,0x1e,0x87,0xe9,0xce,0x55,0x28,0xdf,
	0x8c,0xa1,0x89,0x0d,0xbf,0xe6,0x42,0x68,0x41,0x99,0x2d,0x0f,0xb0,0x54,0xbb,0x16};

static uint8_t inv_sbox[256];

static uint8_t xtime(uint8_t x) { return (uint8_t)((x << 1) ^ ((x & 0x80) ? 0x1b : 0)); }

static uint8_t mul(uint8_t a, uint8_t b) {
	uint8_t r = 0;
	while (b) {
		if (b & 1) r ^= a;
		a = xtime(a);
		b >>= 1;
	}
	return r;
}

/* The 11 round keys of a 16-byte key. */
static void expand_key(const uint8_t *key, uint8_t *rk) {
	uint8_t rcon = 1;
	memcpy(rk, key, 16);
	for (int i = 16; i < 176; i += 4) {
		uint8_t t[4] = {rk[i - 4], rk[i - 3], rk[i - 2], rk[i - 1]};
		if (i % 16 == 0) {
			uint8_t first = t[0];
			t[0] = (uint8_t)(sbox[t[1]] ^ rcon);
			t[1] = sbox[t[2]];
			t[2] = sbox[t[3]];
			t[3] = sbox[first];
			rcon = xtime(rcon);
		}
		for (int j = 0; j < 4; j++) rk[i + j] = rk[i - 16 + j] ^ t[j];
	}
}

static void add_round_key(uint8_t *s, const uint8_t *rk) {
	for (int i = 0; i < 16; i++) s[i] ^= rk[i];
}

/* State bytes are column-major: s[c * 4 + r]. */
static void encrypt_block(uint8_t *s, const uint8_t *rk) {
	add_round_key(s, rk);
	for (int round = 1; round <= 10; round++) {
		uint8_t t[16];
		for (int i = 0; i < 16; i++) s[i] = sbox[s[i]];
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++) t[c * 4 + r] = s[((c + r) % 4) * 4 + r];
		if (round < 10) {
			for (int c = 0; c < 4; c++) {
				uint8_t *col = t + c * 4, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
				col[0] = (uint8_t)(mul(a0, 2) ^ mul(a1, 3) ^ a2 ^ a3);
				col[1] = (uint8_t)(a0 ^ mul(a1, 2) ^ mul(a2, 3) ^ a3);
				col[2] = (uint8_t)(a0 ^ a1 ^ mul(a2, 2) ^ mul(a3, 3));
				col[3] = (uint8_t)(mul(a0, 3) ^ a1 ^ a2 ^ mul(a3, 2));
			}
		}
		memcpy(s, t, 16);
		add_round_key(s, rk + round * 16);
	}
}

static void decrypt_block(uint8_t *s, const uint8_t *rk) {
	add_round_key(s, rk + 160);
	for (int round = 9; round >= 0; round--) {
		uint8_t t[16];
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++) t[((c + r) % 4) * 4 + r] = s[c * 4 + r];
		for (int i = 0; i < 16; i++) s[i] = inv_sbox[t[i]];
		add_round_key(s, rk + round * 16);
		if (round > 0) {
			for (int c = 0; c < 4; c++) {
				uint8_t *col = s + c * 4, a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
				col[0] = (uint8_t)(mul(a0, 14) ^ mul(a1, 11) ^ mul(a2, 13) ^ mul(a3, 9));
				col[1] = (uint8_t)(mul(a0, 9) ^ mul(a1, 14) ^ mul(a2, 11) ^ mul(a3, 13));
				col[2] = (uint8_t)(mul(a0, 13) ^ mul(a1, 9) ^ mul(a2, 14) ^ mul(a3, 11));
				col[3] = (uint8_t)(mul(a0, 11) ^ mul(a1, 13) ^ mul(a2, 9) ^ mul(a3, 14));
			}
		}
	}
}

static const char b64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static char *base64_encode(const uint8_t *in, size_t len) {
	char *out = malloc((len + 2) / 3 * 4 + 1), *p = out;
	for (size_t i = 0; i < len; i += 3) {
		uint32_t v = (uint32_t)in[i] << 16 | (i + 1 < len ? (uint32_t)in[i + 1] << 8 : 0) | (i + 2 < len ? in[i + 2] : 0);
		*p++ = b64[v >> 18 & 63];
		*p++ = b64[v >> 12 & 63];
		*p++ = i + 1 < len ? b64[v >> 6 & 63] : '=';
		*p++ = i + 2 < len ? b64[v & 63] : '=';
	}
	*p = 0;
	return out;
}

/* Decodes Base64 text, skipping characters outside the alphabet; *out_len gets the byte count. */
static uint8_t *base64_decode(const char *in, size_t len, size_t *out_len) {
	uint8_t *out = malloc(len / 4 * 3 + 3);
	uint32_t v = 0;
	int bits = 0;
	size_t n = 0;
	for (size_t i = 0; i < len && in[i] != '='; i++) {
		const char *pos = memchr(b64, in[i], 64);
		if (pos == NULL || in[i] == 0) continue;
		v = v << 6 | (uint32_t)(pos - b64);
		bits += 6;
		if (bits >= 8) {
			bits -= 8;
			out[n++] = (uint8_t)(v >> bits);
		}
	}
	*out_len = n;
	return out;
}

static void key_bytes(JNIEnv *env, jstring key, jint select, uint8_t *out) {
	memset(out, 0, 16);
	if (select != 0 || key == NULL) {
		memcpy(out, GENERIC_KEY, 16);
		return;
	}
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	size_t n = strlen(k);
	memcpy(out, k, n < 16 ? n : 16);
	(*env)->ReleaseStringUTFChars(env, key, k);
}

static void init_inverse(void) {
	for (int i = 0; i < 256; i++) inv_sbox[sbox[i]] = (uint8_t)i;
}

/* AES-ECB with PKCS5 padding over len bytes; the result is Base64 text the caller frees. */
static char *encrypt(const uint8_t *plain, size_t len, const uint8_t *key) {
	uint8_t rk[176];
	size_t padded = (len / 16 + 1) * 16;
	uint8_t *buf = malloc(padded);
	memcpy(buf, plain, len);
	memset(buf + len, (int)(padded - len), padded - len);
	expand_key(key, rk);
	for (size_t i = 0; i < padded; i += 16) encrypt_block(buf + i, rk);
	char *text = base64_encode(buf, padded);
	free(buf);
	return text;
}

/* The plain bytes of Base64 cipher text, or NULL when it is not whole blocks or its padding is wrong. */
static uint8_t *decrypt(const char *text, size_t text_len, const uint8_t *key, size_t *out_len) {
	uint8_t rk[176];
	size_t len;
	uint8_t *buf = base64_decode(text, text_len, &len);
	if (len == 0 || len % 16 != 0) {
		free(buf);
		return NULL;
	}
	init_inverse();
	expand_key(key, rk);
	for (size_t i = 0; i < len; i += 16) decrypt_block(buf + i, rk);
	uint8_t pad = buf[len - 1];
	if (pad < 1 || pad > 16) {
		free(buf);
		return NULL;
	}
	for (size_t i = len - pad; i < len; i++) {
		if (buf[i] != pad) {
			free(buf);
			return NULL;
		}
	}
	*out_len = len - pad;
	return buf;
}

static jbyteArray to_array(JNIEnv *env, const uint8_t *bytes, size_t len) {
	jbyteArray array = (*env)->NewByteArray(env, (jsize)len);
	(*env)->SetByteArrayRegion(env, array, 0, (jsize)len, (const jbyte *)bytes);
	return array;
}

/* The UTF-8 bytes of a Java string, through String.getBytes; the caller frees them. */
static uint8_t *utf8_bytes(JNIEnv *env, jstring text, size_t *len) {
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID get_bytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray array = (jbyteArray)(*env)->CallObjectMethod(env, text, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
	*len = (size_t)(*env)->GetArrayLength(env, array);
	uint8_t *bytes = malloc(*len + 1);
	(*env)->GetByteArrayRegion(env, array, 0, (jsize)*len, (jbyte *)bytes);
	bytes[*len] = 0;
	return bytes;
}

static uint8_t *decrypt_string(JNIEnv *env, jstring src, jstring key, jint select, size_t *out_len) {
	uint8_t k[16];
	size_t len;
	if (src == NULL) return NULL;
	key_bytes(env, key, select, k);
	uint8_t *text = utf8_bytes(env, src, &len);
	uint8_t *plain = decrypt((const char *)text, len, k, out_len);
	free(text);
	return plain;
}

JNIEXPORT jstring JNICALL Java_android_gree_nativelib_Greelib_Encrypt(JNIEnv *env, jobject self, jstring src, jstring key, jint select) {
	uint8_t k[16];
	size_t len;
	if (src == NULL) return (*env)->NewStringUTF(env, "");
	key_bytes(env, key, select, k);
	uint8_t *plain = utf8_bytes(env, src, &len);
	char *text = encrypt(plain, len, k);
	jstring result = (*env)->NewStringUTF(env, text);
	free(plain);
	free(text);
	return result;
}

/* The plain bytes; none when the text is not cipher text of this key. */
JNIEXPORT jbyteArray JNICALL Java_android_gree_nativelib_Greelib_Decrypt2(JNIEnv *env, jobject self, jstring src, jstring key, jint select) {
	size_t len;
	uint8_t *plain = decrypt_string(env, src, key, select, &len);
	if (plain == NULL) return to_array(env, (const uint8_t *)"", 0);
	jbyteArray result = to_array(env, plain, len);
	free(plain);
	return result;
}

JNIEXPORT jstring JNICALL Java_android_gree_nativelib_Greelib_Decrypt(JNIEnv *env, jobject self, jstring src, jstring key, jint select) {
	jbyteArray bytes = Java_android_gree_nativelib_Greelib_Decrypt2(env, self, src, key, select);
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V");
	return (jstring)(*env)->NewObject(env, string, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* A power or fault reply: its first length bytes are the Base64 cipher text of the binary frames. */
JNIEXPORT jbyteArray JNICALL Java_android_gree_nativelib_Greelib_DecryptByPower(JNIEnv *env, jobject self, jbyteArray encrypted, jint length, jstring key, jint select) {
	uint8_t k[16];
	size_t len;
	if (encrypted == NULL || length <= 0 || length > (*env)->GetArrayLength(env, encrypted)) return NULL;
	key_bytes(env, key, select, k);
	char *text = malloc((size_t)length);
	(*env)->GetByteArrayRegion(env, encrypted, 0, length, (jbyte *)text);
	uint8_t *plain = decrypt(text, (size_t)length, k, &len);
	free(text);
	if (plain == NULL) return NULL;
	jbyteArray result = to_array(env, plain, len);
	free(plain);
	return result;
}
