/*
 * Bound service that streams a playlist through one MediaPlayer and reports state to the UI by
 * broadcasts. Clients bind, get the service from LocalBinder, and must call initialize before any
 * playback method, since it loads the playlist, creates the player and registers the call
 * listener. Playing a track resets the player, broadcasts SERVICE_IS_PREPARING with a loading
 * message and prepares asynchronously; onPrepared starts playback and sends the title, and
 * onCompletion moves to the next track, wrapping to the first. The preparing flag holds back
 * duration reads and completion handling while a track loads, and isPlaying records whether
 * playback should resume after a call.
 */
package com.velteza.ramcharitramanas;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener  {
	
	ProgressDialog pd ;
	private MediaPlayer mp;
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    private SongsManager songManager;
	private Utilities utils;
    /**
     * Records intended playback rather than raw player state; the call listener reads it to decide
     * whether to resume.
     */
    private boolean isPlaying = false;
    /**
     * True from just before prepareAsync until onPrepared; while set, getDuration returns 0 and
     * onCompletion does nothing.
     */
    boolean preparing =false;
    /**
     * Index into songsList of the track playing or loading.
     */
    private int currentSongIndex = 0;
    private int seekForwardTime = 5000; // 5000 milliseconds
    private int seekBackwardTime = 5000; // 5000 milliseconds
	
	private final IBinder mBinder = new LocalBinder();
	
	private final Random mGenerator = new Random();

  /**
   * Lets a client in the same process reach this instance through the binder returned by onBind.
   */
  public class LocalBinder extends Binder {
	  MusicService getService() {
          return MusicService.this;
      }
  }

  @Override
  public IBinder onBind(Intent intent) {
      return mBinder;
  }

  /** method for clients */
  public int getRandomNumber() {
    // Returns a value from 0 to 99.
    return mGenerator.nextInt(100);
  }
  
public void initialize(){
	songManager = new SongsManager();
		songsList = songManager.getPlayList();
		
		// A repeated call releases the old player, and with it the wish to play, so that the call
		// listener registered below does not start the new, empty player.
		if(mp!=null)
			mp.release();
		isPlaying = false;
		mp = new MediaPlayer();
		utils = new Utilities();
		mp.setOnCompletionListener(this);
		mp.setOnPreparedListener(this);
		
        telephone_mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Call states arrive only after this registration; onDestroy unregisters the listener.
		if(telephone_mgr!=null)
    	{
        telephone_mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    	}
}

@Override
public void onDestroy() {
	if(telephone_mgr!=null)
		telephone_mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	if(mp!=null)
		mp.release();
	super.onDestroy();
}

public void sendResult(String message) {
    // When message is null the title extra is left out.
    Intent intent = new Intent("UPDATE_PLAYING_TITLE");
    if(message != null)
        intent.putExtra("PLAYING_TITLE", message);
    sendBroadcast(intent);
}

public int playlistSize(){
	return songsList.size();
}

public String songURL(int i){
	// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
	return songsList.get(i).get("songPath");
}

public String songTitle(int i){
	return songsList.get(i).get("songTitle");
}

public HashMap<String, String> getSong(int i){
	return songsList.get(i);
}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		
		  // Ignored while a track loads; with three tracks, index 2 completing wraps to index 0.
		  if(!preparing){
		// play next song, wrapping around to the first one
		if(currentSongIndex + 1 <= (playlistSize() - 1)){
			currentSongIndex = currentSongIndex + 1;
			playSong(currentSongIndex);
		} else {
		currentSongIndex = 0;
		playSong(currentSongIndex);	
		} 
	}
}

@Override
public void onPrepared(MediaPlayer mp) {
	preparing = false;
	mp.start();
	 if(pd!=null)
     {
     pd.dismiss();
     }
	 
	 // The title comes from currentSongIndex, which playSong set before preparing.
	 String message = songTitle(currentSongIndex) ;
	 isPlaying = true;
	 
	 Intent intent = new Intent("SERVICE_IS_PREPARING");
	 // preparing is false at this point, telling the UI the load has finished.
	 intent.putExtra("IS_PREPARING", preparing);
	 intent.putExtra("PLAYING_TITLE", message);
	    // Send the update to the UI
	 sendBroadcast(intent);

       if(pd!=null)
       {
    	   pd.dismiss();
      }
}



public long getDuration()
{
	if(mp!=null)
	{
		// While loading, callers get 0 instead of a duration.
		if(preparing==false){
			return mp.getDuration();
		
		}else return 0;
	}
	 
	return 0;
}

public long getCurrentPosition()
{
	if(mp!=null)
	{
	return mp.getCurrentPosition();
	}
	
	return 0;
}

/**
* Function to play a song
* @param songIndex - index of song
* */
public void playSong(int songIndex){
	// Play song
	if(songIndex<songManager.playListSize()){
	// Indexes at or past the manager's playlist size are ignored; reset must come before
	// setDataSource because MediaPlayer rejects a new source while it still holds one.
	try {
		mp.reset();
		currentSongIndex = songIndex;
		mp.setDataSource(songURL(songIndex));
		
		// The loading broadcast goes out before prepareAsync, so the UI shows progress ahead of
		// the onPrepared update.
		preparing = true;
		Intent intent = new Intent("SERVICE_IS_PREPARING");
		intent.putExtra("IS_PREPARING", preparing);
		intent.putExtra("PROGRESS_MESSAGE", "Please wait..." );
	    intent.putExtra("PROGRESS_TITLE", "Loading");
	    intent.putExtra("PLAYING_TITLE", "Loading. Please wait..." );
	    // Send the update to the UI
	    sendBroadcast(intent);
		
		mp.prepareAsync();
	
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	}

}

/**
* Function to toggle between play and pause
* */
public void playOrPause(){
	// An empty list only shows a toast; otherwise the new state is broadcast as
	// SERVICE_IS_PLAYING.
	if(playlistSize()==0)
	{
		utils.toastMaker(getApplicationContext(), getResources().getString(R.string.EmptyList));
	}else
	if(mp!=null){
	Intent intent = new Intent("SERVICE_IS_PLAYING");
	if(mp.isPlaying()){
		mp.pause();
		isPlaying = false;
		} else {
		mp.start();
		isPlaying = true;
		}
	 intent.putExtra("IS_PLAYING", isPlaying);
	 // Send the update to the UI
	sendBroadcast(intent);
	 
	}
}


/**
* Function to play next song
* */
public void nextSong(){
	if(playlistSize()==0)
	{
		utils.toastMaker(getApplicationContext(), getResources().getString(R.string.EmptyList));
	}else
		if(currentSongIndex < (playlistSize() - 1)){
			playSong(currentSongIndex + 1);
			} 	else {
		// play first song	
		playSong(0);
		} 
}

/**
* Function to rewind song
* */
public void backwardSong(){
	if(playlistSize()==0)
	{
		utils.toastMaker(getApplicationContext(), getResources().getString(R.string.EmptyList));
	}else
	{
		// Seeks 5000 ms back, clamped at 0: from 3200 ms it goes to 0, from 8000 ms to 3000.
		int currentPosition = mp.getCurrentPosition();

		if(currentPosition - seekBackwardTime >= 0){
		// rewind song
			mp.seekTo(currentPosition - seekBackwardTime);
		} else {
		// backward to starting position
			mp.seekTo(0);
		}
	}
}

/**
* Function to fast forward song
* */
public void forwardSong(){
	if(playlistSize()==0)
	{
		utils.toastMaker(getApplicationContext(), getResources().getString(R.string.EmptyList));
	}else
	{
		int currentPosition = mp.getCurrentPosition();
		// Clamped at the end: with duration 60000 and position 58000, 63000 is too far so the seek
		// goes to 60000; while loading, getDuration is 0 and the seek target is 0.
		if(currentPosition + seekForwardTime <= getDuration()){
		// forward song
			mp.seekTo(currentPosition + seekForwardTime);
		} else {
		// forward to end position
			mp.seekTo((int)getDuration());
		}
	}
}

/**
* Function to play previous song
* */
public void previousSong(){
	if(playlistSize()==0)
	{
		utils.toastMaker(getApplicationContext(), getResources().getString(R.string.EmptyList));
	}else
		if(currentSongIndex > 0){
			playSong(currentSongIndex - 1);
		} else {
		// play last song	
			playSong(playlistSize() - 1);
		} 
}

void sendBroadcastMessage(String action, String extraName, String extraValue)
{
	Intent intent = new Intent(action);
	intent.putExtra(extraName, extraValue);
	sendBroadcast(intent);
}

void sendBroadcastMessage(String action, String extraName, boolean extraValue)
{
	Intent intent = new Intent(action);
	intent.putExtra(extraName, extraValue);
	sendBroadcast(intent);
}

void seekTo(int time)
{
	// Does nothing before initialize has created the player.
	if(mp!=null)
		mp.seekTo(time);
}

TelephonyManager telephone_mgr;

// Pauses playback while a call rings or is active, resumes when idle
PhoneStateListener phoneStateListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
    	// Ringing and off-hook both pause; idle restarts only when isPlaying is set, so a track
    	// the user paused before the call stays paused.
    	if(state==TelephonyManager.CALL_STATE_RINGING)
    	{
    		
    		if(mp!=null)
    		if(mp.isPlaying())
            {
            	mp.pause();
            }	
    	} else
    		if(state==TelephonyManager.CALL_STATE_IDLE)
    	{
    		if(mp!=null)
    		if(isPlaying)
            {
            	mp.start();
            }
    	}else
    		if(state==TelephonyManager.CALL_STATE_OFFHOOK)
    		{
    			if(mp!=null)
            	if(mp.isPlaying())
                {
                	mp.pause();
                }
    		}
		super.onCallStateChanged(state, incomingNumber);
	}
  };
}
