/*
 * Shows a splash image and then moves on to the Player screen, unless a push payload arrives in
 * the launch intent. When Player is not already active, a background thread waits three seconds
 * and starts Player; the static isPush flag lets the push path claim that hand-off instead. The
 * push path reads the alert text from the JSON payload and shows it in a dialog with Share and Ok
 * buttons. Dismissing the dialog or returning from the share chooser starts Player, or just closes
 * this screen if Player is already active.
 */
package com.velteza.ramcharitramanas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.ParseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	/**
	 * Static so the splash thread and the push path read one flag.
	 */
	static boolean isPush = false;
	String message="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset on every create so a value left by an earlier launch does not stop the splash
		// hand-off.
		isPush = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

	    // The push extra is handled before the splash thread starts, so isPush is already set when
	    // the timer ends.
	    if (getIntent().hasExtra("com.parse.Data"))
	    	PushNotification();
	    
	    // When Player is already active no splash runs, and only the push dialog, if any, can move
	    // the user on.
	    if(Player.isPlayerActive()==false)
	    {
	        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
	        ImageView imageview = findViewById(R.id.firstScreen);
	        imageview.startAnimation(animation);
			Thread splashThread = new Thread() 
			{
				@Override
				public void run()
				{
					try {
							int waited = 0;
							// Thirty sleeps of 100 ms make up the 3000 ms delay.
							while(waited < 3000)
							{
								sleep(100);
								waited += 100;
							}
							}catch(InterruptedException e) {
								// the player is started below either way
							}finally {
								// Runs on the splash thread. If the push path has started or will
								// start Player, it only clears the flag.
								if(isPush==false) startPlayerActivity(); else isPush = false;
								}
			}
		  };
		    	splashThread.start();
	    }  
	}
	

	void PushNotification()
	{
		  ParseAnalytics.trackAppOpened(getIntent());

		  Intent intent = getIntent();
		  Bundle extras = intent.getExtras();
	     if (extras != null)
	     {
	          // finish() only schedules closing, so execution continues; an empty payload then
	          // makes the JSONObject constructor throw JSONException, which starts Player in the
	          // catch below.
	          if (!extras.containsKey("com.parse.Data"))
	          finish();

	          String jsonData = extras.getString("com.parse.Data");
	          if (jsonData == null || jsonData.isEmpty())
	          {
	              getIntent().removeExtra("com.parse.Data");
	              finish();
	          }
	     
	         try
	         {
		         // Set before parsing so the splash timer defers to the dialog or the catch blocks,
		         // which start Player themselves.
		         isPush = true;
		         JSONObject obj = new JSONObject(jsonData);
		         // The extra is removed once read, so the same intent does not show the dialog
		         // twice.
		         getIntent().removeExtra("com.parse.Data");
		         
		         // A payload without an alert key throws JSONException here, which also leads to
		         // Player.
		         message = obj.getString("alert");
		         final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
			     alertDialog.setTitle(getResources().getString(R.string.app_name));
			     alertDialog.setMessage(message);
			     // Touching outside does not dismiss, but Back does, and both Back and Ok end in
			     // the cancel listener.
			     alertDialog.setCanceledOnTouchOutside(false);
			     alertDialog.setCancelable(true);
			     
			     alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Share",
		                 new DialogInterface.OnClickListener() {
			     	public void onClick(DialogInterface dialog, int which) {
				                // Copies the alert to the clipboard and also opens a share
				                // chooser; request code 2 is what onActivityResult waits for.
				                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				                ClipData clip = ClipData.newPlainText("label", message);
				                clipboard.setPrimaryClip(clip);
				        
				            	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				    			sharingIntent.setType("text/plain");
				    			// The shared text is the alert, then " @ ", the shorturl string
				    			// resource and " Thanks!".
				    			String shareBody = message +" @ "+ getResources().getString(R.string.shorturl) +" Thanks!";
				    			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				    					getResources().getString(R.string.app_name));
				    			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				    			startActivityForResult(Intent.createChooser(sharingIntent,
				    					"Share via"),2);
				    			Toast.makeText(getApplicationContext(),
				                        "Copied to clipboard!", Toast.LENGTH_SHORT).show();
			       	    }
			       	 });
			                 
		         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Ok",
		                 new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		       	    	// cancel is used so the cancel listener runs and decides where to go next.
		       	    	alertDialog.cancel();	
		       	    	
		       	    }
		        });
		         
		         alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        	    @Override
		        	    public void onCancel(DialogInterface dialog) {
		        	    	// Starts Player only when it is not active; otherwise only this screen
		        	    	// closes.
		        	    	if(Player.isPlayerActive()==false) startPlayerActivity(); else finish();
		        	    }
		        	});
		         
		         alertDialog.show();
		         
		     }catch (JSONException ex){
		     getIntent().removeExtra("com.parse.Data");startPlayerActivity();}    
	    	 catch (NullPointerException e){
	    	 getIntent().removeExtra("com.parse.Data");startPlayerActivity();}
	         
	     }
	}
	 
	@Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);

             if(requestCode==2)
             {
		      	 // Same choice as the dialog's cancel listener, made once the share chooser
		      	 // returns.
		      	 if(Player.isPlayerActive()==false) startPlayerActivity(); else finish(); 
             }
          }
	
	/**
	 * Called both from the splash thread and from UI callbacks; finishing keeps this screen off
	 * the back stack.
	 */
	void startPlayerActivity()
	{
		 Intent i = new Intent(MainActivity.this, Player.class);
		    startActivity(i);
		    this.finish();
	}
}
