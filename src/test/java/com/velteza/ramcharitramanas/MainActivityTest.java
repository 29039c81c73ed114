/*
 * Tests the splash screen: without a push it zooms its image and, after at least three seconds,
 * opens Player and finishes. With a push payload it shows a dialog whose buttons open Player or
 * share the message, and whose back press only finishes when Player is already open. A payload
 * that is not JSON skips the dialog. Timer threads that MainActivity leaves running are
 * interrupted after each test, since they share static state.
 */
package com.velteza.ramcharitramanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * Passed in the com.parse.Data extra; its alert text is what both the dialog and the share
	 * show.
	 */
	static final String PUSH = "{\"alert\":\"Jai Shri Ram\"}";
	Animation zoom;

	MainActivity launch(String push) throws Exception {
		Intent intent = Host.launcherIntent();
		if (push != null) {
			intent.putExtra("com.parse.Data", push);
		}
		return (MainActivity) Host.start(intent).get();
	}

	/** Ends the splash timers that a test leaves running, since they share MainActivity.isPush. */
	@After
	public void endSplashTimers() throws InterruptedException {
		// Matches threads whose class is declared inside MainActivity; join waits so none outlives
		// the test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == MainActivity.class) {
				thread.interrupt();
				thread.join();
			}
		}
	}

	static void assertStartedPlayer(Intent intent) {
		assertEquals(Player.class.getName(), intent.getComponent().getClassName());
	}

	// The animation runs from onCreate; Robolectric ends it at the first frame drawn.
	ActivityController<MainActivity> create() {
		// Only create runs, so the animation can be read before a first drawn frame would end it;
		// noTimerWhilePlayerIsOpen reads a null here as the splash skipping its zoom.
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, Host.launcherIntent()).create();
		zoom = ((ImageView) splash.get().findViewById(R.id.firstScreen)).getAnimation();
		return splash;
	}

	@Test
	public void splashZoomsThenOpensPlayerAfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		MainActivity splash = create().start().resume().visible().get();
		assertTrue(zoom instanceof ScaleAnimation);
		assertStartedPlayer(Host.nextStarted(splash));
		// Real time has passed, because Host.nextStarted polls by sleeping rather than by
		// advancing the looper clock.
		assertTrue(System.currentTimeMillis() - start >= 3000);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void noTimerWhilePlayerIsOpen() throws Exception {
		// With a Player open, isPlayerActive is already true when the splash is created.
		startPlayer();
		create();
		assertNull(zoom);
	}

	@Test
	public void pushDialogOkOpensPlayer() throws Exception {
		MainActivity splash = launch(PUSH);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals("Jai Shri Ram", shadowOf(dialog).getMessage());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work before the started activity is read.
		idle(0);
		assertStartedPlayer(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void pushDialogBackWithPlayerOpenOnlyFinishes() throws Exception {
		startPlayer();
		MainActivity splash = launch(PUSH);
		// A back press cancels the dialog; with Player open the splash must finish without
		// starting a second one.
		ShadowAlertDialog.getLatestDialog().onBackPressed();
		idle(0);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void pushShareCopiesSharesThenOpensPlayer() throws Exception {
		MainActivity splash = launch(PUSH);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);

		ClipboardManager clipboard = (ClipboardManager) splash.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Jai Shri Ram", clipboard.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Copied to clipboard!", ShadowToast.getTextOfLatestToast());
		Intent chooser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Jai Shri Ram @ " + splash.getString(R.string.shorturl) + " Thanks!",
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(splash.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));

		// The chooser's result is what opens Player on this path.
		shadowOf(splash).receiveResult(chooser, Activity.RESULT_OK, null);
		assertStartedPlayer(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void unparsablePushGoesStraightToPlayer() throws Exception {
		MainActivity splash = launch("{not json");
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertStartedPlayer(shadowOf(splash).getNextStartedActivity());
		// Host.nextStarted waits up to 4 s, longer than the three second splash timer, so a null
		// shows that no second Player was started.
		assertNull("the splash timer starts a second Player", Host.nextStarted(splash));
	}
}
