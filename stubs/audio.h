/* Stand-in for the phone's audio device: the mic and the headphones as raw files (see audio.c). */
#ifndef AUDIO_H
#define AUDIO_H

#define AUDIO_RATE 44100

void audio_open(void);
/* Reads up to frames mono samples; takes the time that the block lasts. Returns how many it gave. */
int audio_read(short *mono, int frames);
void audio_write(const short *stereo, int frames);
void audio_close(void);

#endif
