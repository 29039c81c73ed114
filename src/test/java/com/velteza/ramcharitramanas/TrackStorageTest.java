/*
 * Checks the track table through DataAdapter: seeding gives one folder of sixteen tracks in
 * insertion order, a delete returns the number of rows removed, and deleteAllRows reports whether
 * anything went. It then checks that Player lists the seeded tracks and that a second start does
 * not seed again.
 */
package com.velteza.ramcharitramanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrackStorageTest extends AppTestBase {
	DataAdapter adapter = new DataAdapter(RuntimeEnvironment.getApplication());

	long rows() {
		// Opens for reading, counts, then closes, so each call leaves the adapter closed.
		long n = DatabaseUtils.queryNumEntries(adapter.opnToRead().database_ob, "RAMTULASI_TABLE2");
		adapter.Close();
		return n;
	}

	@Test
	public void seedsSixteenTracksInInsertionOrderAndDeletes() {
		adapter.insertRowsProd();
		Cursor folders = adapter.queryFolder1();
		assertEquals(1, folders.getCount());
		folders.moveToFirst();
		// Column 1 of this cursor is the folder name.
		assertEquals("Tulsidas - Ram Charitra Manas", folders.getString(1));
		folders.close();

		Cursor files = adapter.queryFiles("Tulsidas - Ram Charitra Manas");
		assertEquals(16, files.getCount());
		// Position 4 is the fifth insert, so its file number is 05.
		files.moveToPosition(4);
		assertEquals("Ayodhya Kaand 1", files.getString(1));
		assertTrue(files.getString(2).endsWith("/05 Ramayan By Mukesh Ayodhya Kaand 1.mp3"));
		int id = files.getInt(0);
		files.close();
		adapter.Close();

		assertEquals(1, adapter.deletOneRecord(id));
		// A second delete of the same id finds nothing and returns 0.
		assertEquals(0, adapter.deletOneRecord(id));
		assertEquals(15, rows());
		assertTrue(adapter.deleteAllRows());
		// Returns false once the table is already empty.
		assertFalse(adapter.deleteAllRows());
		assertEquals(0, rows());
	}

	@Test
	public void playerListsTheSeededPlaylistOnceAcrossStarts() throws Exception {
		ListView list = (ListView) startPlayer().findViewById(R.id.songList);
		assertEquals(16, list.getCount());
		assertEquals("Baal Kaand 1", list.getItemAtPosition(0));
		assertEquals("Uttar Kaand", list.getItemAtPosition(15));
		assertEquals("Baal Kaand 1", service.songTitle(0));
		assertTrue(service.songURL(0).endsWith("/01 Ramayan By Mukesh Baal Kaand 1.mp3"));

		// Cleared so tearDown does not destroy it twice; the second start finds 16 rows and does
		// not seed another 16.
		playerController.destroy();
		playerController = null;
		startPlayer();
		assertEquals(16, service.playlistSize());
		assertEquals(16, rows());
	}
}
