/*
 * Shared setup for the app's Robolectric tests: startPlayer hands bindService the real
 * MusicService, opens Player, then registers every playlist URL with the media player shadow.
 * After each test the Player is destroyed and Parse's static state reset.
 */
package com.velteza.ramcharitramanas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Runs each test in the app as ParseApplication starts it, and undoes what outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	MusicService service;
	ActivityController<? extends Activity> playerController;

	Player startPlayer() throws Exception {
		service = Host.musicService();
		playerController = Host.start(new Intent(RuntimeEnvironment.getApplication(), Player.class));
		// Runs after the Player's bind has called initialize on the service and before any track
		// is prepared.
		Host.registerTracks(service);
		return (Player) playerController.get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@After
	public void tearDown() {
		if (playerController != null) {
			playerController.destroy();
		}
		ParseReset.destroy();
	}
}
