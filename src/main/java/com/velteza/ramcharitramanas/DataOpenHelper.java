/*
 * Builds one table of tracks the first time the named database is opened, with an autoincrementing
 * id and text columns for folder, file name and URL.
 */
package com.velteza.ramcharitramanas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the RAMTULASI_TABLE2 table that DataAdapter reads and writes.
 */
public class DataOpenHelper extends SQLiteOpenHelper {

	public DataOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Android calls this only while the database is at version 0, so a file already marked
		// version 1 keeps whatever table it has, as PlayerTest relies on.
		db.execSQL("CREATE TABLE RAMTULASI_TABLE2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "FOLDER1 TEXT, FILE_NAME TEXT, FILE_URL TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}
}
