/*
 * Runs a single-screen audio app. onCreate starts billing setup, finds the views, registers slider
 * and switch listeners that pass values to the loopback calls, then starts a worker thread running
 * loopback.start_process; onDestroy calls stop_process and joins that thread. Billing setup sets
 * removeads, and when setup succeeds an inventory query hides the ad and the upgrade button if
 * ITEM_SKU is owned. A headset-plug receiver, registered in onResume and unregistered in onPause,
 * toggles an unplug notice and a microphone warning button, while analytics sessions open in
 * onStart and close in onStop.
 */
package com.rentavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.rentavo.util.IabHelper;
import com.rentavo.util.IabResult;
import com.rentavo.util.Inventory;
import com.rentavo.util.Purchase;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import loopback.loopback;

/**
 * One screen: the level sliders and the denoise and HDR switches are forwarded to loopback, and
 * owning the no-ads item hides the ad and the upgrade button.
 */
public class MainActivity extends Activity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener{
	private Switch dSwitch;
	private Switch hSwitch;
	private SeekBar  lSeek;
	private SeekBar  rSeek;
	private AdView adview;
	private Button upgrade;
	/**
	 * Set only by the inventory callback, from whether the inventory holds ITEM_SKU.
	 */
	private boolean purchased;
	private TextView unplug_notif;
	private Button no_mic;
	private static final String TAG = "com.rentavo.inappbilling";
	/**
	 * Written by the billing setup callback: true after setup succeeded, false after it failed,
	 * and Java's default false until the callback runs. buyClick reads it to choose between
	 * starting the purchase and showing the error dialog.
	 */
	boolean removeads;
	IabHelper mHelper;
	/**
	 * The same SKU is used to launch the purchase, to check the purchase result and to look up the
	 * inventory, so all three must stay in step.
	 */
	final static String ITEM_SKU = "good_hearing_noads";
	/**
	 * Runs loopback.start_process off the UI thread; onDestroy joins it and then clears the
	 * reference.
	 */
	Thread thread;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String base64EncodedPublicKey = "YOUR_LICENSE_KEY";
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// Setup reports back through the listener rather than returning a result, so removeads
		// keeps its default false until onIabSetupFinished runs.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener(){
	    	public void onIabSetupFinished(IabResult result) {
	            
	            if (!result.isSuccess()) {
	                // There was a problem.
	                Log.d(TAG, "In-app Billing setup failed: " +
	                        result);
	            removeads = false;
	            } else {
	                // IAB is fully set up. Now, let's get an inventory 
	            	// of stuff we own.
	                Log.d(TAG, "In-app Billing is set up OK");
	                removeads = true;
	                // The inventory query is chained here so it only runs once setup has
	                // succeeded.
	                mHelper.queryInventoryAsync(mReceivedInventoryListener);
	            }
	    	}
});
		// The layout must be inflated before any findViewById call below, or those calls find no
		// views.
		setContentView(R.layout.activity_main);
        unplug_notif = (TextView) findViewById(R.id.headphones_out);
        unplug_notif.setVisibility(View.INVISIBLE);
        no_mic = (Button) findViewById(R.id.mic);
        no_mic.setVisibility(View.INVISIBLE);
		adview =  (AdView) findViewById(R.id.adView);
		dSwitch = (Switch) findViewById(R.id.denoise_switch);
		hSwitch = (Switch) findViewById(R.id.hdr_switch);
		lSeek = (SeekBar) findViewById(R.id.l_seek);
		rSeek = (SeekBar) findViewById(R.id.r_seek);
	    upgrade = (Button) findViewById(R.id.button1);
		// The slider and switch listeners are registered here on the UI thread, below the
		// findViewById assignments, before the worker starts; the worker only runs start_process.
		respondToSeek();
		respondToSwitch();
		thread = new Thread(){
		public void run() {
			// The worker raises its own priority to the maximum before entering the audio loop.
			this.setPriority(Thread.MAX_PRIORITY);
			loopback.start_process();
			
		}};
		thread.start();
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogLevel(Log.VERBOSE);
		
	}

	@Override
	public void onStop() {
		// Ends the analytics session opened in onStart, before the superclass stops the activity.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) 
        	mHelper.dispose();
        	mHelper = null;
        	// stop_process is called before join; join then blocks the UI thread until the
        	// worker's start_process call returns.
        	loopback.stop_process();
        	try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread=null;
    }
	
	private class Headphones extends BroadcastReceiver { 

		@Override
		public void onReceive(Context context, Intent intent) { 
		// Called when the headphones are plugged in or unplugged. 
		int state = intent.getIntExtra("state", -1);
		// The headset plug broadcast's state extra is 0 for unplugged and 1 for plugged in; the -1
		// default used when the extra is missing matches neither case.
		switch (state) {
		case 0:
			// Unplugging hides the microphone warning, shows the unplug notice and sets the flag
			// that allows the next plug-in to be acted on.
			MainActivity.this.no_mic.setVisibility(View.INVISIBLE);
			unplug_notif.setVisibility(View.VISIBLE);
			MainActivity.this.headphones_unplugged=1;
		}
		// A plug-in is acted on only after an unplug has been seen, so the sticky broadcast sent
		// on registration shows no toast. Acting on a plug-in resets the flag, so the sticky
		// broadcast redelivered on each resume shows none either.
		if (MainActivity.this.headphones_unplugged > 0) {
			switch (state) {
			case 1:
				MainActivity.this.headphones_unplugged=0;
				unplug_notif.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "Headphones plugged in.", Toast.LENGTH_LONG).show();
				// A microphone extra of 1 marks a headset with its own mic, which brings up the
				// no_mic warning button.
				int mic = intent.getIntExtra("microphone", -1);
				Log.d("HeadSetPlugInTest", "mic " + mic);
				if (mic == 1) {
					MainActivity.this.no_mic.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	}

	/**
	 * One receiver instance is reused, so the unregister in onPause removes exactly the object
	 * that onResume registered.
	 */
	BroadcastReceiver	Headphones = new Headphones(); 
	/**
	 * Holds 1 after an unplug and 0 otherwise; the receiver reads and writes it across broadcasts.
	 */
	int headphones_unplugged = 0;
    @Override 
    public void onResume() { 
    // Registering for this action also delivers the current sticky plug state at once, which the
    // flag in the receiver filters out.
    IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG); 

    registerReceiver(Headphones, filter); 
    super.onResume(); 
    } 

    @Override 
    public void onPause() { 
    unregisterReceiver(Headphones); 

    super.onPause(); 
    } 

	/**
	 * The activity's own listener methods do nothing; the sliders and switches get separate
	 * anonymous listeners in respondToSeek and respondToSwitch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	
	/**
	 * OK closes the dialog, then either starts the purchase when billing setup succeeded or shows
	 * the error dialog; Cancel only closes it.
	 */
	public void buyClick(View view) {
		AlertDialog.Builder removeAds = new AlertDialog.Builder(this);
		removeAds.setTitle(R.string.purchase_title);
		removeAds.setMessage(R.string.purchase_message);
		   removeAds
	        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog,int id) {
	                 dialog.cancel();
	                 if (removeads) {
	     				beginPurchase();
	     			 }
	     			 else {
	     			 	showError();
	     			 }
	            }
	          })
	          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	            }
	          });
		    
		    AlertDialog alertDialog = removeAds.create();
		    alertDialog.show();
		 
		
	}
	public void showError() {
		AlertDialog.Builder error = new AlertDialog.Builder(this);
		error.setTitle(R.string.error);
		error.setMessage(R.string.error_message);
		error.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                 dialog.cancel();
            }
          });
		AlertDialog alertDialog = error.create();
		alertDialog.show();
	}
	
	public void showNoMic(View view) {
		AlertDialog.Builder mic = new AlertDialog.Builder(this);
		// The HTML is turned into styled text by Html.fromHtml and shown in a TextView passed to
		// the dialog as its custom view, so the two paragraphs display apart.
		String p = "<p>Using a headset with a built-in microphone may "
        		+ "significantly amplify your own voice since the microphone "
        		+ "will be closer to your mouth.</p> "
        		+ "<p> Additionally the headset microphones are "
        		+ "generally worse than the built-in android microphone.</p>";
		 TextView msg = new TextView(this);
		 msg.setText(Html.fromHtml(p));
		 mic.setView(msg);

		mic.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                 dialog.cancel();
            }
          });
		AlertDialog alertDialog = mic.create();
		alertDialog.show();
	}
	
	public void beginPurchase() {
		// Request code 10001 is what mHelper.handleActivityResult matches when onActivityResult
		// delivers the purchase screen's result.
		mHelper.launchPurchaseFlow(this, ITEM_SKU, 10001,   
		   mPurchaseFinishedListener, "");
	}
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
						  = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, 
	                                     Purchase purchase) 
	   {
    	  // A failed purchase changes nothing; a successful purchase of ITEM_SKU hides the ad and
    	  // the upgrade button at once, without waiting for an inventory query.
    	  if (result.isFailure()) {
    	 return;
    	   }      
    	  else if (purchase.getSku().equals(ITEM_SKU)) {
    		  MainActivity.this.adview.setVisibility(View.GONE);
    		  MainActivity.this.upgrade.setVisibility(View.GONE);
    	  }
	    }
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // The helper returns true when it consumed the result; any other result goes on to the
	    // default handling.
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {   
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
		   Inventory inventory) {
		// On a failed query, purchased keeps its previous value and the ad and upgrade button stay
		// visible.
		if (result.isFailure()) {
			return;
		}
		
		purchased = 
		inventory.hasPurchase(ITEM_SKU);
		if (purchased == true) {
			Log.d(TAG, "true");
			MainActivity.this.adview.setVisibility(View.GONE);
			MainActivity.this.upgrade.setVisibility(View.GONE);
		}
		if (purchased == false) {
			Log.d(TAG, "false");
		}
		}
	};
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}
	

	public void respondToSwitch() {
		// Each toggle sets the native flag to 1 or 0, then ends the opposite timed event before
		// starting its own. For example, switching denoise on ends "Denoise_Off" and starts a
		// timed "Denoise_On" with On? set to "true", so the two events alternate.
		dSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					loopback.denoise_on(1);
					// Report On to Flurry 
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("On?", "true");
					FlurryAgent.endTimedEvent("Denoise_Off");
					FlurryAgent.logEvent("Denoise_On", parameters, true);
				}
				else {
					loopback.denoise_on(0);
					// Report off to Flurry
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("On?", "false");
					FlurryAgent.endTimedEvent("Denoise_On");
					FlurryAgent.logEvent("Denoise_Off", parameters, true);
				}
			}
		});
		// Follows the same pattern as the denoise switch, with hdr_on and the HDR_On and HDR_Off
		// events.
		hSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					loopback.hdr_on(1);
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("On?", "true");
					FlurryAgent.endTimedEvent("HDR_Off");
					FlurryAgent.logEvent("HDR_On", parameters, true);
				}
				else {
					loopback.hdr_on(0);
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("On?", "false");
					FlurryAgent.endTimedEvent("HDR_On");
					FlurryAgent.logEvent("HDR_Off", parameters, true);
				}
			}
		});
		
	}

	public void respondToSeek() {
		// Every progress change is forwarded, whether or not fromUser is set, so dragging the left
		// slider to 40 calls sendLeft(40). The value range comes from the slider's own maximum.
		lSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				 loopback.sendLeft(progress);
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			});
	
		// The right slider mirrors the left one, forwarding its progress to sendRight.
		rSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					loopback.sendRight(progress);
				
				}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				});
		
	}
	
}
