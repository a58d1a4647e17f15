#include <jni.h>
#include <math.h>
#include "audio.h"

#define BLOCK 441
#define DENOISE_RMS 328.0

static volatile int stop_pending;
static volatile int left = 50, right = 50;
static volatile int denoise, hdr;

static short clip(double v)
{
	return v > 32767 ? 32767 : v < -32768 ? -32768 : (short) lround(v);
}

static void process(const short *in, short *out, int n)
{
	double sum = 0, x, l = left / 50.0, r = right / 50.0;
	int i, mute;

	for (i = 0; i < n; i++)
		sum += (double) in[i] * in[i];
	mute = denoise && sqrt(sum / n) < DENOISE_RMS;
	for (i = 0; i < n; i++) {
		x = mute ? 0 : in[i];
		if (hdr)
			x = copysign(sqrt(fabs(x) / 32768) * 32768, x);
		out[2 * i] = clip(x * l);
		out[2 * i + 1] = clip(x * r);
	}
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_start_1process(JNIEnv *env, jclass cls)
{
	short in[BLOCK], out[2 * BLOCK];
	int n;

	audio_open();
	while (!stop_pending) {
		n = audio_read(in, BLOCK);
		if (n > 0) {
			process(in, out, n);
			audio_write(out, n);
		}
	}
	audio_close();
	stop_pending = 0;
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_stop_1process(JNIEnv *env, jclass cls)
{
	stop_pending = 1;
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_set_1left(JNIEnv *env, jclass cls, jint l)
{
	left = l;
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_set_1right(JNIEnv *env, jclass cls, jint r)
{
	right = r;
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_set_1denoise(JNIEnv *env, jclass cls, jint n)
{
	denoise = n;
}

JNIEXPORT void JNICALL Java_loopback_loopbackJNI_set_1hdr(JNIEnv *env, jclass cls, jint n)
{
	hdr = n;
}
