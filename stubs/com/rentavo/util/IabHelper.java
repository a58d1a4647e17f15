package com.rentavo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's in-app billing, which can't be had here. The store is there, and
 * nothing is bought unless a test's own call marks it; the public key is not checked. Answers come
 * later on the main thread, and none after dispose().
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static final Set<String> bought = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;
	private int requestCode;
	private String sku;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests alone: marks an item bought in the store, or not. */
	public static synchronized void setBoughtForTest(String sku, boolean isBought) {
		if (isBought)
			bought.add(sku);
		else
			bought.remove(sku);
	}

	private static synchronized Set<String> boughtItems() {
		return new HashSet<String>(bought);
	}

	private void answer(Runnable runnable) {
		handler.post(() -> {
			if (!disposed)
				runnable.run();
		});
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		answer(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		answer(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refreshed."),
				new Inventory(boughtItems())));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		this.sku = sku;
		this.requestCode = requestCode;
		purchaseListener = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku),
				requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != this.requestCode)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_OK && boughtItems().contains(sku))
			listener.onIabPurchaseFinished(new IabResult(0, "Purchase successful."), new Purchase(sku));
		else
			listener.onIabPurchaseFinished(new IabResult(1, "Purchase not completed: unpaid."), null);
		return true;
	}

	public void dispose() {
		disposed = true;
		purchaseListener = null;
	}
}
