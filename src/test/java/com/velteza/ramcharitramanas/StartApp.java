/*
 * A runnable start of the app rather than an assertion test: it binds the real service, launches
 * the splash, waits for the Player it opens, prints the title and numbered list rows, and draws
 * the window into a PNG.
 */
package com.velteza.ramcharitramanas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would: `mvn -q test -Dtest=StartApp`. It prints what Player shows
 * and saves the screen as target/player.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Comes before any Player so that its bindService finds this service.
		Host.musicService();
		MainActivity splash = (MainActivity) Host.start(Host.launcherIntent()).get();
		Player player = (Player) Host.start(Host.nextStarted(splash)).get();

		System.out.println(((TextView) player.findViewById(R.id.songTitle)).getText());
		ListView list = (ListView) player.findViewById(R.id.songList);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println((i + 1) + ". " + list.getItemAtPosition(i));
		}

		View screen = player.getWindow().getDecorView();
		// The class's NATIVE graphics mode is what lets this draw render real pixels into the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/player.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
