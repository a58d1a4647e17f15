/*
 * Drives MainActivity under Robolectric through headset broadcasts, dialog buttons, purchase
 * results and a full playback, then checks views, dialogs, toasts, started activities and
 * analytics log lines. Billing answers are posted to the main looper, so each action is followed
 * by idle() to run them before asserting. The set of bought items is static in IabHelper, so
 * close() clears it after each test; items a test marks bought before start() are seen by the
 * startup inventory query.
 */
package com.rentavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.rentavo.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Idling runs the billing setup and inventory answers posted while the screen was built.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void close() {
		if (controller != null)
			controller.pause().stop().destroy();
		// Without this reset an item bought in one test would stay bought in the next.
		IabHelper.setBoughtForTest(MainActivity.ITEM_SKU, false);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	private void plug(Integer state, int microphone) {
		Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("microphone", microphone);
		// A null state sends the broadcast without a "state" extra at all; "microphone" is always
		// sent.
		activity.sendBroadcast(state == null ? intent : intent.putExtra("state", state));
		idle();
	}

	private static AlertDialog press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	@Test
	public void headsetUnplugShowsTheNoticeAndAPlugAfterItHidesIt() {
		start();
		// The first plug after start gives no toast, and a broadcast with no state changes
		// nothing.
		plug(1, 1);
		plug(null, 0);
		assertEquals(View.INVISIBLE, shown(R.id.headphones_out));
		assertNull(ShadowToast.getTextOfLatestToast());
		plug(0, 0);
		assertEquals(View.VISIBLE, shown(R.id.headphones_out));
		plug(1, 1);
		assertEquals(View.INVISIBLE, shown(R.id.headphones_out));
		assertEquals("Headphones plugged in.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, shown(R.id.mic));
		plug(0, 0);
		assertEquals(View.INVISIBLE, shown(R.id.mic));
		// A plug whose microphone extra is 0 keeps the mic button hidden.
		plug(1, 0);
		assertEquals(View.INVISIBLE, shown(R.id.mic));
		controller.pause();
		// While paused, an unplug leaves the notice hidden; resuming lets close() pause the screen
		// again.
		plug(0, 0);
		assertEquals(View.INVISIBLE, shown(R.id.headphones_out));
		controller.resume();
	}

	@Test
	public void micButtonOpensTheHeadsetMicDialogAndOkClosesIt() {
		start();
		activity.findViewById(R.id.mic).performClick();
		assertFalse(press(AlertDialog.BUTTON_POSITIVE).isShowing());
	}

	@Test
	public void upgradeCancelStartsNothingAndOkOpensTheStoreForTheItem() {
		start();
		activity.findViewById(R.id.button1).performClick();
		assertEquals(activity.getString(R.string.purchase_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(press(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		buy();
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		// The request code the result calls below must echo for the purchase to be handled.
		assertEquals(10001, store.requestCode);
		assertEquals(MainActivity.ITEM_SKU, store.intent.getStringExtra("sku"));
	}

	private void buy() {
		activity.findViewById(R.id.button1).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void upgradeOkWhenBillingSetupFailedShowsTheError() {
		start();
		// The test treats a cleared removeads as a failed billing setup: confirming then shows the
		// error dialog and starts nothing.
		activity.removeads = false;
		buy();
		assertEquals(activity.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void onlyAPaidPurchaseHidesTheAdAndTheUpgradeButton() {
		start();
		buy();
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		buy();
		// RESULT_OK alone is not enough: the item is not marked bought, so the purchase reports
		// unpaid and nothing hides.
		activity.onActivityResult(10001, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, shown(R.id.adView));
		assertEquals(View.VISIBLE, shown(R.id.button1));
		IabHelper.setBoughtForTest(MainActivity.ITEM_SKU, true);
		// Each handled result clears the pending purchase, so a new purchase flow is started
		// first.
		buy();
		// Request code 1 does not match the pending 10001, so the result is ignored and the
		// purchase stays pending.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, shown(R.id.adView));
		activity.onActivityResult(10001, Activity.RESULT_OK, null);
		assertEquals(View.GONE, shown(R.id.adView));
		assertEquals(View.GONE, shown(R.id.button1));
	}

	@Test
	public void anItemOwnedAtStartHidesTheAdAndTheUpgradeButton() {
		IabHelper.setBoughtForTest(MainActivity.ITEM_SKU, true);
		start();
		assertEquals(View.GONE, shown(R.id.adView));
		assertEquals(View.GONE, shown(R.id.button1));
	}

	@Test
	public void analyticsSessionSpansStartToStopWithOneOfEachSwitchPairOpen() throws Exception {
		// Clearing drops log lines from earlier tests, leaving only this session's.
		ShadowLog.clear();
		// play takes the screen through start and stop, which open and close the analytics session
		// around the toggles.
		LoopbackTest.play(LoopbackTest.writeMic(LoopbackTest.BLOCKS, (short) 0), started -> {
			Switch denoise = started.findViewById(R.id.denoise_switch);
			denoise.toggle();
			denoise.toggle();
			denoise.toggle();
			((Switch) started.findViewById(R.id.hdr_switch)).toggle();
		});
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			log.add(item.msg);
		// Each switch change ends the event its last change began; the last Denoise_On and HDR_On
		// are never ended, and the session's end clears them without a line of their own.
		assertEquals(Arrays.asList("session started", "timed event began: Denoise_On {On?=true}",
				"timed event ended: Denoise_On", "timed event began: Denoise_Off {On?=false}",
				"timed event ended: Denoise_Off", "timed event began: Denoise_On {On?=true}",
				"timed event began: HDR_On {On?=true}", "session ended"), log);
	}
}
