/*
 * Drives Player through MusicService under Robolectric, where each track takes 500 ms to prepare
 * and plays for 60 s, and the tests move the main looper clock by hand. They check the loading
 * dialog and title, play and pause, wrap-around at both ends of the 16 tracks, seeks of 5 s that
 * stop at each end, the move to the next track at the end, toasts on an empty playlist, pausing
 * for phone calls, release of media players and the call listener, and a long press queueing a
 * download.
 */
package com.velteza.ramcharitramanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PlayerTest extends AppTestBase {
	Player player;

	String title() {
		return ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
	}

	void click(int id) {
		player.findViewById(id).performClick();
		// Runs the broadcasts and posted work the click caused, so the assertions that follow see
		// them.
		idle(0);
	}

	/** Taps a track and lets it prepare. */
	void play(int position) throws Exception {
		player = startPlayer();
		shadowOf((ListView) player.findViewById(R.id.songList)).performItemClick(position);
		// 600 ms covers the 500 ms prepare that Host.registerTracks gives each track.
		idle(600);
	}

	/**
	 * True when the service's position moves forward over one second of looper time, which tells
	 * playing from paused.
	 */
	boolean advances() {
		long before = service.getCurrentPosition();
		idle(1000);
		return service.getCurrentPosition() > before;
	}

	@Test
	public void tapShowsLoadingThenPlaysTrack() throws Exception {
		player = startPlayer();
		shadowOf((ListView) player.findViewById(R.id.songList)).performItemClick(2);
		// The preparing broadcast is delivered, but the 500 ms prepare has not yet elapsed.
		idle(0);
		assertEquals("Loading. Please wait...", title());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading", shadowOf(dialog).getTitle());
		assertTrue(dialog.isShowing());

		idle(600);
		assertEquals("Baal Kaand 3", title());
		assertFalse(dialog.isShowing());
		assertTrue(advances());
		// The max follows the 60000 ms duration, so progress and position share milliseconds.
		assertEquals(60000, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
	}

	@Test
	public void playPauseTogglesAndLabelFollows() throws Exception {
		play(0);
		click(R.id.btnPlay);
		assertEquals("Play", ((Button) player.findViewById(R.id.btnPlay)).getText());
		assertFalse(advances());
		click(R.id.btnPlay);
		assertEquals("Pause", ((Button) player.findViewById(R.id.btnPlay)).getText());
		assertTrue(advances());
	}

	@Test
	public void nextAndPreviousWrapAround() throws Exception {
		// Position 15 is the last of the 16 seeded tracks, so next wraps to 0 and two previous
		// steps reach 15 and then 14.
		play(15);
		click(R.id.btnNext);
		idle(600);
		assertEquals("Baal Kaand 1", title());
		click(R.id.btnPrevious);
		idle(600);
		assertEquals("Uttar Kaand", title());
		click(R.id.btnPrevious);
		idle(600);
		assertEquals("Lanka Kaand 3", title());
	}

	@Test
	public void seeksAreClampedAndSeekBarSeeks() throws Exception {
		play(0);
		idle(3000);
		// About 3000 ms in, a backward step lands on 0 instead of going negative; from 0 a forward
		// step reaches 5000, and backward from 5000 returns to 0.
		click(R.id.btnBackward);
		assertEquals(0, service.getCurrentPosition());
		click(R.id.btnForward);
		assertEquals(5000, service.getCurrentPosition());
		click(R.id.btnBackward);
		assertEquals(0, service.getCurrentPosition());

		SeekBar seekBar = player.findViewById(R.id.seekBar);
		// setProgress alone does not seek; only onStopTrackingTouch passes the progress to the
		// service.
		seekBar.setProgress(57000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle(0);
		assertEquals(57000, service.getCurrentPosition());
		// Pausing holds the position at 57000, so forward would give 62000 and is held at the
		// 60000 duration.
		click(R.id.btnPlay);
		click(R.id.btnForward);
		assertEquals(60000, service.getCurrentPosition());
	}

	@Test
	public void trackEndPlaysNextAndServiceSetsTitle() throws Exception {
		play(0);
		// 60 s plays the first track to its end; the extra 600 ms lets the next one prepare.
		idle(60000);
		idle(600);
		assertEquals("Baal Kaand 2", title());
		// The text reaches Player as a broadcast that sets the title.
		service.sendResult("Now playing");
		idle(0);
		assertEquals("Now playing", title());
	}

	@Test
	public void emptyPlaylistControlsToast() throws Exception {
		// A table that refuses every row leaves the seeded playlist empty.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("RAMTULASI_DB2", 0, null);
		// Created ahead of the app under the same names, so DataOpenHelper's CREATE is never run;
		// the CHECK admits only a null FILE_URL.
		db.execSQL("CREATE TABLE RAMTULASI_TABLE2 (_id INTEGER PRIMARY KEY, FOLDER1 TEXT, "
				+ "FILE_NAME TEXT, FILE_URL TEXT CHECK (FILE_URL IS NULL))");
		// Version 1 marks the database as already created, so the helper skips onCreate and keeps
		// this table.
		db.setVersion(1);
		db.close();

		player = startPlayer();
		assertEquals(0, ((ListView) player.findViewById(R.id.songList)).getCount());
		// Each of the five controls must toast EmptyList itself; resetting first ties the toast to
		// this click.
		for (int id : new int[] {R.id.btnPlay, R.id.btnNext, R.id.btnPrevious, R.id.btnForward, R.id.btnBackward}) {
			ShadowToast.reset();
			click(id);
			assertEquals(player.getString(R.string.EmptyList), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void callsPauseAndIdleResumesOnlyWhatUserPlayed() throws Exception {
		play(0);
		TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(advances());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(advances());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(advances());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(advances());

		// Paused by the user before the call, so the return to idle must leave it paused.
		click(R.id.btnPlay);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(advances());
	}

	@Test
	public void reinitializeAndDestroyReleaseThePlayerAndCallListener() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records each media player as it is created; the test expects index 0 to be the one in
		// use before the second initialize and index 1 the one after it.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		play(0);
		// A second client binding the running service initializes it again.
		service.initialize();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// With its last client gone, Android destroys the bound service.
		service.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE means the call state listener was unregistered.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
	}

	@Test
	public void longPressQueuesDownloadAndToasts() throws Exception {
		player = startPlayer();
		ListView list = player.findViewById(R.id.songList);
		// Calls the long-click listener itself with a null view, which the listener does not read.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);

		List<Intent> started = shadowOf(player).getAllStartedServices();
		Intent intent = started.get(started.size() - 1);
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
		assertEquals("Baal Kaand 1", intent.getStringExtra(DownloadService.FILENAME));
		// Runs DownloadService's work at once on this thread instead of on the service's own
		// worker.
		Robolectric.buildIntentService(DownloadService.class, intent).create().get().onHandleIntent(intent);

		DownloadManager manager = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
		// The saved name has spaces turned to underscores and .mp3 added, while the URI keeps them
		// percent-encoded.
		assertTrue(request.getDestination().getPath().endsWith("/Download/Baal_Kaand_1.mp3"));
		assertTrue(request.getUri().toString().endsWith("/01%20Ramayan%20By%20Mukesh%20Baal%20Kaand%201.mp3"));
		// Delivers the DOWNLOAD broadcast, whose RESULT_OK makes Player show the toast.
		idle(0);
		assertEquals("Baal Kaand 1: download queued", ShadowToast.getTextOfLatestToast());
	}
}
