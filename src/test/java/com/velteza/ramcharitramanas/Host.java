package com.velteza.ramcharitramanas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The part that Android plays on a device: it hands bindService the real MusicService, starts
 * the activities that the app asks for, and gives Robolectric's media player the track URLs.
 */
class Host {
	static MusicService musicService() {
		Application app = RuntimeEnvironment.getApplication();
		MusicService service = Robolectric.setupService(MusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicService.class), service.onBind(null));
		return service;
	}

	static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next activity that the app started, waiting up to 4 s for one. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Each track plays for 60 s after 500 ms of preparing. */
	static void registerTracks(MusicService service) {
		for (int i = 0; i < service.playlistSize(); i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.songURL(i)),
					new ShadowMediaPlayer.MediaInfo(60000, 500));
		}
	}
}
