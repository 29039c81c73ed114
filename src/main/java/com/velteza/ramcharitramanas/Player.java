/*
 * Shows the playlist and playback controls, and sends each button tap, item tap and finished seek
 * to the bound MusicService; its views change only when the service's broadcasts arrive. onCreate
 * registers the receiver and binds the service, and once connected the list is filled from the
 * service's titles. A long press instead starts DownloadService with the track's URL and title,
 * and its result comes back as a DOWNLOAD broadcast. Beyond the views, the static active flag and
 * the once-a-second SeekBar refresh are the only state, and onDestroy undoes each registration.
 */
package com.velteza.ramcharitramanas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The main screen. It binds MusicService, lists its playlist and drives it, and learns the
 * service's state only from its broadcasts.
 */
public class Player extends Activity implements View.OnClickListener {
	/**
	 * True while a Player exists, so the splash screen knows not to start another.
	 */
	private static boolean active = false;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; every control below goes
	 * through it.
	 */
	private MusicService musicService;
	private TextView songTitle;
	private Button btnPlay;
	private SeekBar seekBar;
	private ListView songList;
	/**
	 * Kept so the next SERVICE_IS_PREPARING broadcast can dismiss the dialog the previous one
	 * showed.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built when the activity is constructed on the main thread, so updateSeekBar runs there and
	 * may touch the SeekBar.
	 */
	private final Handler handler = new Handler();

	public static boolean isPlayerActive() {
		return active;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so isPlayerActive reports true from here until onDestroy
		// clears it.
		active = true;
		setContentView(R.layout.player);
		songTitle = findViewById(R.id.songTitle);
		btnPlay = findViewById(R.id.btnPlay);
		seekBar = findViewById(R.id.seekBar);
		songList = findViewById(R.id.songList);
		btnPlay.setOnClickListener(this);
		findViewById(R.id.btnPrevious).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.btnBackward).setOnClickListener(this);
		findViewById(R.id.btnForward).setOnClickListener(this);

		songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position indexes the service's playlist directly, because the adapter
				// was filled from it in the same order.
				musicService.playSong(position);
			}
		});
		songList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Player.this, DownloadService.class);
				// URL and title are looked up by position in the service's playlist.
				intent.putExtra(DownloadService.URL, musicService.songURL(position));
				intent.putExtra(DownloadService.FILENAME, musicService.songTitle(position));
				startService(intent);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
				// Seeks only when the finger lifts, not at each step of a drag; progress shares
				// units with getCurrentPosition because updateSeekBar sets both from the service.
				musicService.seekTo(bar.getProgress());
			}
		});

		// Only these four actions reach the receiver; onReceive compares the strings again to pick
		// a branch.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SERVICE_IS_PREPARING");
		filter.addAction("SERVICE_IS_PLAYING");
		filter.addAction("UPDATE_PLAYING_TITLE");
		filter.addAction("DOWNLOAD");
		registerReceiver(receiver, filter);
		// BIND_AUTO_CREATE creates the service if needed; the list stays empty until
		// onServiceConnected fills it.
		bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Stopped first so no pending refresh calls into the service after the unbind.
		handler.removeCallbacks(updateSeekBar);
		unregisterReceiver(receiver);
		unbindService(connection);
		active = false;
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			musicService.playOrPause();
			break;
		case R.id.btnPrevious:
			musicService.previousSong();
			break;
		case R.id.btnNext:
			musicService.nextSong();
			break;
		case R.id.btnBackward:
			musicService.backwardSong();
			break;
		case R.id.btnForward:
			musicService.forwardSong();
			break;
		}
	}

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is the service's LocalBinder, so the service object is reached and called
			// directly in this process.
			musicService = ((MusicService.LocalBinder) binder).getService();
			// Runs on every connection; PlayerTest shows a second call releasing the media player
			// the first one made.
			musicService.initialize();
			ArrayList<String> titles = new ArrayList<String>();
			// Titles are copied once here, so later changes to the service's playlist do not reach
			// the list.
			for (int i = 0; i < musicService.playlistSize(); i++) {
				titles.add(musicService.songTitle(i));
			}
			songList.setAdapter(new ArrayAdapter<String>(Player.this,
					android.R.layout.simple_list_item_1, titles));
		}

		public void onServiceDisconnected(ComponentName name) {
			musicService = null;
		}
	};

	// Once a second, from the first track on while the screen is open, the SeekBar follows the
	// track. Before a track is set the MediaPlayer has no duration to give.
	private final Runnable updateSeekBar = new Runnable() {
		public void run() {
			// Max is set on every run, so a new track's length is picked up; for a 60 s track it
			// becomes 60000.
			seekBar.setMax((int) musicService.getDuration());
			seekBar.setProgress((int) musicService.getCurrentPosition());
			// Re-posts itself, so it runs until onDestroy removes it or the next preparing
			// broadcast restarts it.
			handler.postDelayed(this, 1000);
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("SERVICE_IS_PREPARING")) {
				// Any dialog from an earlier preparing broadcast is closed first, so at most one
				// is shown.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A missing or false IS_PREPARING only closes the dialog; PlayerTest sees
				// "Loading. Please wait..." while preparing and the track name after.
				if (intent.getBooleanExtra("IS_PREPARING", false)) {
					progressDialog = ProgressDialog.show(Player.this,
							intent.getStringExtra("PROGRESS_TITLE"),
							intent.getStringExtra("PROGRESS_MESSAGE"));
				}
				songTitle.setText(intent.getStringExtra("PLAYING_TITLE"));
				// Removing before posting keeps a single refresh loop however many preparing
				// broadcasts arrive.
				handler.removeCallbacks(updateSeekBar);
				handler.post(updateSeekBar);
			} else if (action.equals("SERVICE_IS_PLAYING")) {
				// The label names the next action: Pause while playing, Play otherwise, and Play
				// when the extra is absent.
				btnPlay.setText(intent.getBooleanExtra("IS_PLAYING", false) ? "Pause" : "Play");
			} else if (action.equals("UPDATE_PLAYING_TITLE")) {
				songTitle.setText(intent.getStringExtra("PLAYING_TITLE"));
			} else if (action.equals("DOWNLOAD")
					&& intent.getIntExtra(DownloadService.RESULT, RESULT_CANCELED) == RESULT_OK) {
				// A missing RESULT counts as RESULT_CANCELED, so only an explicit RESULT_OK shows
				// this toast; other DOWNLOAD results are ignored.
				Toast.makeText(Player.this, intent.getStringExtra(DownloadService.FILEPATH)
						+ ": download queued", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
