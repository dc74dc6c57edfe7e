package com.velteren.app.saimantra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SaiMantraActivity extends Activity {
	
	private MediaPlayer mPlayer;
	private ImageButton mPlay;
	private ImageButton mPause;
	private AdView adView;
	private float volume;
	private AudioManager audiomanager;
	private PhoneStateListener callStateListener;
	
    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
		LinearLayout linearLayout = findViewById(R.id.linearLayoutAd);

		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.SMART_BANNER);

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Add the adView to it
		linearLayout.addView(adView);

		// Load the ad into the adView.
		adView.loadAd(adRequest);
    	
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 
        mPlay = findViewById(R.id.play);
        mPause = findViewById(R.id.pause);
                 
        // Playback starts as soon as the screen is created, so only the pause button is shown at
        // first.
        mPlay.setVisibility(View.INVISIBLE); 
        mPause.setVisibility(View.VISIBLE);
                 
        mPlayer = MediaPlayer.create(SaiMantraActivity.this, R.raw.sai_mantra);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// The stream volume already scales the player's output, so the player itself plays at
		// full volume (setVolume takes 0.0 to 1.0).
		volume = 1.0f;
        mPlayer.setVolume(volume, volume);
        
        mPlayer.start();
 
        mPlay.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                 // Any failure from start is swallowed silently, and the buttons are already
                 // swapped by then.
                 try {                          
                          mPlay.setVisibility(View.INVISIBLE); 
                          mPause.setVisibility(View.VISIBLE);                                    
						  mPlayer.start();
                 } catch (Throwable e) {
                  
                 }                      
                 }
        });
        
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only a playing player is paused, so the buttons swap only when there was something
            // to pause.
            if(mPlayer.isPlaying()) {
            	mPlayer.pause();                               
	            mPlay.setVisibility(View.VISIBLE); 
    	        mPause.setVisibility(View.INVISIBLE);	
            	}	 
            }
        });
   
 
       // Restarting the player when it completes loops the mantra until pause, an incoming call or
       // exit stops it.
       mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    	   @Override
    	   public void onCompletion(MediaPlayer mPlayer) {
              mPlayer.start();
    	  }
	   });
        
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		callStateListener = new AppPhoneStateListner();
		// The listener is registered for call state changes here and unregistered in onDestroy.
		telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
}  

	/**
	 * Pauses playback only when the phone rings; the default case means other call states never
	 * resume playback, so the user restarts it with the play button.
	 */
	class AppPhoneStateListner extends PhoneStateListener {
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber){
	          try {
	        	  super.onCallStateChanged(state, incomingNumber);
	              switch (state) { 
		               case TelephonyManager.CALL_STATE_RINGING: 
		                    // called when someone is ringing to this phone
		            	   mPlayer.pause();
	                       mPlay.setVisibility(View.VISIBLE); 
	                       mPause.setVisibility(View.INVISIBLE);
		            	   break;
		               default:
		            	   break;
	         }
	          
	          
	          } catch(Throwable e) {
	        	  // Errors are logged and swallowed so a failure here cannot throw from the
	        	  // telephony callback.
	        	  Log.e("AppPhoneStateListner.onCallStateChanged",e.toString());
	          }
	    }
	}
    /* To handle the exit of an app when the back key used */   
    public boolean onKeyDown(int keyCode,KeyEvent event) {
    	boolean bexitcode = false;
    	/* goahead will tell whether to allow the superclass to process the event */
    	/* if we flush(handle) the event then set goahead to false else set as true */
    	boolean goahead = true;
    	switch(keyCode) {
    	case KeyEvent.KEYCODE_BACK:
			show_alert();
    		// The back key never reaches the superclass, so it never closes the screen directly;
    		// leaving is done through the dialog.
    		goahead = false; /* Flush the event */
    		bexitcode = true;
    	break;
    	}
    	/* Give superclass a chance to process if we are not handling now */
    	if(goahead) {
    		bexitcode = super.onKeyDown(keyCode,event);
    	}
    	return bexitcode;
    }

	private void show_alert() {
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setIcon(R.drawable.icon);
		alert_box.setMessage("Do you want to exit?");
		alert_box.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stopping is guarded by isPlaying, so a paused player is not stopped before
				// finish.
				if(mPlayer.isPlaying()) {
					mPlayer.stop();   
				}
				finish();
				return;
			}
		});
		alert_box.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			/* Do nothing when chose option is no */ 
			return;
		}
		});
		/* Show the alert dialog to the screen */
		alert_box.show();
	}    
	
	@Override
	protected void onPause() {
		// The ad view is paused before the superclass call and resumed before it in onResume.
		adView.pause();
		super.onPause();
	};

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();
		// Full player volume is set again on resume; the stream volume alone sets the loudness.
		volume = 1.0f;
		mPlayer.setVolume(volume, volume);
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		mPlayer.release();
		super.onDestroy();
	}
    
}
