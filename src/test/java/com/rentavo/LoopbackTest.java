/*
 * Runs MainActivity under Robolectric so that the loop reads the mic file and writes 16-bit
 * little-endian stereo to the headphones file, then checks output blocks against the blocks
 * written. Each test first fills MIC through writeMic, then calls play with a callback that sets
 * the screen's controls. play slices off the output written before those controls could apply.
 * Both files come from environment variables and are shared by every test here and by
 * MainActivityTest.
 */
package com.rentavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.Switch;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import loopback.loopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopbackTest {
	/**
	 * Mono samples per block; one stereo output block holds 2 * BLOCK shorts, or 4 * BLOCK bytes.
	 */
	static final int BLOCK = 441;
	static final int BLOCKS = 150;
	/**
	 * new File throws NullPointerException on a null path, so the class fails to load when either
	 * variable is unset.
	 */
	static final File MIC = new File(System.getenv("LOOPBACK_MIC"));
	static final File HEADPHONES = new File(System.getenv("LOOPBACK_HEADPHONES"));

	@Before
	public void resetLoop() {
		// The loop's settings go through static native calls, so each test starts from these
		// rather than from an earlier test's values; the level test expects 100 to double and 25
		// to halve, so 50 leaves samples as they are.
		loopback.sendLeft(50);
		loopback.sendRight(50);
		loopback.denoise_on(0);
		loopback.hdr_on(0);
	}

	/**
	 * Starts the screen, sets its controls once the loop runs, plays the mic file through, then
	 * closes the screen. Gives the headphones' samples from the first block read after the controls.
	 */
	static short[] play(long micSamples, Consumer<MainActivity> controls) throws Exception {
		// Deleting first makes the file's length count only this run's output, and a length of 1
		// means the loop is writing.
		HEADPHONES.delete();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitForHeadphones(1);
		controls.accept(controller.get());
		// Skips every whole block written so far plus the one possibly in progress, counted in
		// shorts: 3000 bytes gives 3000 / 1764 + 1 = 2 blocks, so index 882.
		int controlled = (int) (HEADPHONES.length() / (4 * BLOCK) + 1) * 2 * BLOCK;
		// Each mono sample becomes a left and a right short, 4 bytes in all.
		waitForHeadphones(4 * micSamples);
		Thread worker = controller.get().thread;
		controller.pause().stop().destroy();
		// Closing the screen must also end the loop's thread.
		assertFalse(worker.isAlive());
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(HEADPHONES.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		short[] stereo = new short[bytes.remaining() / 2];
		bytes.asShortBuffer().get(stereo);
		// At least three stereo blocks must follow, as the level test reads the last three.
		assertTrue("controls set too late", controlled + 6 * BLOCK <= stereo.length);
		return Arrays.copyOfRange(stereo, controlled, stereo.length);
	}

	static void waitForHeadphones(long bytes) throws InterruptedException {
		// Ten seconds plus 1 ms per 100 bytes: a full 150-block run of 264600 bytes gets 12646 ms.
		long deadline = System.currentTimeMillis() + 10000 + bytes / 100;
		while (HEADPHONES.length() < bytes) {
			assertTrue("headphone file stopped at " + HEADPHONES.length(), System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
	}

	/** Writes blocks of the given samples, each block repeating one sample, in turn. */
	static int writeMic(int blocks, short... samples) throws Exception {
		ByteBuffer bytes = ByteBuffer.allocate(blocks * BLOCK * 2).order(ByteOrder.LITTLE_ENDIAN);
		// i / BLOCK is the block index, cycled through the samples: with three samples, block 4
		// repeats samples[1].
		for (int i = 0; i < blocks * BLOCK; i++)
			bytes.putShort(samples[i / BLOCK % samples.length]);
		Files.write(MIC.toPath(), bytes.array());
		return blocks * BLOCK;
	}

	/** The left and right samples of the output's k-th block from its end. */
	private static short[] fromEnd(short[] stereo, int k) {
		// k = 1 is the last block; k = 3 starts 6 * BLOCK shorts before the end.
		return Arrays.copyOfRange(stereo, stereo.length - 2 * BLOCK * k, stereo.length - 2 * BLOCK * (k - 1));
	}

	private static short[] both(int left, int right) {
		short[] block = new short[2 * BLOCK];
		for (int i = 0; i < BLOCK; i++) {
			// Even indices are left, odd are right, matching the output's interleaving.
			block[2 * i] = (short) left;
			block[2 * i + 1] = (short) right;
		}
		return block;
	}

	@Test
	public void micPlaysThroughUnchangedToBothEarsAndCloseEndsTheWorker() throws Exception {
		// The range's ends and the values around zero show no offset, rounding or clipping at
		// unity gain.
		short[] samples = { -32768, -1, 0, 1, 32767 };
		short[] stereo = play(writeMic(BLOCKS, samples), activity -> {});
		// Index of the mic block that starts the slice, assuming one output block per mic block:
		// 148 blocks left gives 2.
		int first = BLOCKS - stereo.length / (2 * BLOCK);
		for (int i = 0; i < stereo.length; i++)
			assertEquals(samples[(first + i / (2 * BLOCK)) % samples.length], stereo[i]);
	}

	@Test
	public void levelSlidersScaleTheirEarAndClipAtFullScale() throws Exception {
		short[] stereo = play(writeMic(BLOCKS, (short) 1000, (short) 20000, (short) -20000), activity -> {
			((SeekBar) activity.findViewById(R.id.l_seek)).setProgress(100);
			((SeekBar) activity.findViewById(R.id.r_seek)).setProgress(25);
		});
		// 150 is a multiple of 3, so the last three blocks repeat 1000, 20000 and -20000; doubling
		// 20000 and -20000 clips to 32767 and -32768.
		assertArrayEquals(both(2000, 500), fromEnd(stereo, 3));
		assertArrayEquals(both(32767, 10000), fromEnd(stereo, 2));
		assertArrayEquals(both(-32768, -10000), fromEnd(stereo, 1));
	}

	@Test
	public void denoiseSwitchMutesAQuietBlockAndPassesALoudOne() throws Exception {
		short[] stereo = play(writeMic(BLOCKS, (short) 327, (short) 329), activity ->
				((Switch) activity.findViewById(R.id.denoise_switch)).setChecked(true));
		// Block 148 repeats 327 and block 149 repeats 329, the two values on either side of the
		// muting level.
		assertArrayEquals(both(0, 0), fromEnd(stereo, 2));
		assertArrayEquals(both(329, 329), fromEnd(stereo, 1));
	}

	@Test
	public void hdrSwitchLiftsAQuietSample() throws Exception {
		short[] stereo = play(writeMic(BLOCKS, (short) -1000), activity ->
				((Switch) activity.findViewById(R.id.hdr_switch)).setChecked(true));
		// sqrt(1000 / 32768) * 32768 is about 5724.3, so the expected sample is -5724, keeping the
		// input's sign.
		int lifted = (int) -Math.round(Math.sqrt(1000 / 32768.0) * 32768);
		assertArrayEquals(both(lifted, lifted), fromEnd(stereo, 1));
	}

	@Test
	public void stopBeforeStartReturnsAtOnceAndALaterStartRuns() throws Exception {
		loopback.stop_process();
		Thread first = new Thread(loopback::start_process);
		first.start();
		// A stop sent before any start makes the next start return at once instead of looping.
		first.join(1000);
		assertFalse(first.isAlive());
		Thread later = new Thread(loopback::start_process);
		later.start();
		later.join(300);
		// The stop is used up, so this start keeps running; stopping and joining keeps the thread
		// from outliving the test.
		assertTrue(later.isAlive());
		loopback.stop_process();
		later.join();
	}
}
