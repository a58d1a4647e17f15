/*
 * Stand-in for the phone's audio device, which can't be had here. The mic is a raw file of 16-bit
 * little-endian signed mono samples at 44100 Hz, named by LOOPBACK_MIC; the headphones are a raw
 * file of 16-bit little-endian interleaved stereo, named by LOOPBACK_HEADPHONES and made anew at
 * each open. Without a headphone file the sound is dropped.
 */
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include "audio.h"

static FILE *mic;
static FILE *headphones;

static FILE *open_named(const char *variable, const char *mode)
{
	const char *path = getenv(variable);
	return path ? fopen(path, mode) : NULL;
}

void audio_open(void)
{
	mic = open_named("LOOPBACK_MIC", "rb");
	headphones = open_named("LOOPBACK_HEADPHONES", "wb");
}

int audio_read(short *mono, int frames)
{
	unsigned char bytes[2];
	int n = 0;
	long nanos = (long) frames * 1000000000L / AUDIO_RATE;
	struct timespec block = { nanos / 1000000000L, nanos % 1000000000L };

	nanosleep(&block, NULL);
	while (mic && n < frames && fread(bytes, 1, 2, mic) == 2)
		mono[n++] = (short) (bytes[0] | bytes[1] << 8);
	return n;
}

void audio_write(const short *stereo, int frames)
{
	int i;

	if (!headphones)
		return;
	for (i = 0; i < 2 * frames; i++) {
		fputc(stereo[i] & 0xff, headphones);
		fputc((stereo[i] >> 8) & 0xff, headphones);
	}
	fflush(headphones);
}

void audio_close(void)
{
	if (mic)
		fclose(mic);
	if (headphones)
		fclose(headphones);
	mic = headphones = NULL;
}
