package com.rentavo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host: MainActivity loops the mic file through to the
 * headphone file, then closes once the whole file has played. Not one of the tests: run it by name
 * (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		LoopbackTest.waitForHeadphones(LoopbackTest.MIC.length() / 2 * 4);
		controller.pause().stop().destroy();
	}
}
