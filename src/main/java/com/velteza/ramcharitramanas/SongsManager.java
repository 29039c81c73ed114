/*
 * Reads the track table through DataAdapter and turns each row into a map with songTitle and
 * songPath keys, folder by folder in the order queryFolder1 returns them. When no folder exists it
 * seeds the table and reads again.
 */
package com.velteza.ramcharitramanas;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the playlist from the tracks that DataAdapter keeps, folder by folder, seeding the
 * table first when it is empty.
 */
public class SongsManager {
	/**
	 * Reused across calls: getPlayList clears and refills it, so a list returned earlier changes
	 * too.
	 */
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	public ArrayList<HashMap<String, String>> getPlayList() {
		DataAdapter adapter = new DataAdapter(ParseApplication.getContext());
		ArrayList<String> folders = readFolders(adapter);
		// Seeding happens at most once per call; if it adds nothing, the playlist stays empty.
		if (folders.isEmpty()) {
			adapter.insertRowsProd();
			folders = readFolders(adapter);
		}
		songsList.clear();
		for (String folder : folders) {
			Cursor c = adapter.queryFiles(folder);
			while (c.moveToNext()) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("songTitle", c.getString(c.getColumnIndexOrThrow("FILE_NAME")));
				song.put("songPath", c.getString(c.getColumnIndexOrThrow("FILE_URL")));
				songsList.add(song);
			}
			c.close();
			adapter.Close();
		}
		return songsList;
	}

	public int playListSize() {
		return songsList.size();
	}

	private ArrayList<String> readFolders(DataAdapter adapter) {
		ArrayList<String> folders = new ArrayList<String>();
		Cursor c = adapter.queryFolder1();
		while (c.moveToNext()) {
			folders.add(c.getString(c.getColumnIndexOrThrow("FOLDER1")));
		}
		c.close();
		adapter.Close();
		return folders;
	}
}
