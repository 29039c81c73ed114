/*
 * Keeps a single SQLite database of track entries, each row holding a folder label, a display name
 * and a download address. Callers open it for reading or writing first, which replaces the shared
 * helper and database handle, and then run inserts or queries on that handle. The two query
 * methods reopen the handle themselves and return live cursors without closing it. The delete and
 * bulk-load methods open, work and close in one call, and bulk loading wraps sixteen inserts in
 * one transaction so they commit together.
 */
package com.velteza.ramcharitramanas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataAdapter {
	/**
	 * This and database_ob are replaced on every open, so Close acts on whichever handle was
	 * opened last.
	 */
	DataOpenHelper openHelper_ob;
	Context context;    
	SQLiteDatabase database_ob;

	public DataAdapter(Context c) {		
		this.context = c;	
	}
	
	/**
	 * Builds a new helper for version 1 of the named database on each call and stores the handle
	 * in database_ob; returning this lets a call chain straight into an insert or query.
	 */
	public DataAdapter opnToRead()
	{
		openHelper_ob = new DataOpenHelper(context, "RAMTULASI_DB2", null, 1);
		database_ob = openHelper_ob.getReadableDatabase();
		return this;
	}
	/**
	 * Same as opnToRead but asks for a writable handle, which the insert and delete methods need.
	 */
	public DataAdapter opnToWrite(){
		openHelper_ob = new DataOpenHelper(context, "RAMTULASI_DB2", null, 1);
		database_ob = openHelper_ob.getWritableDatabase();
		return this;
	}

	public void Close() {
		database_ob.close();		
	}

	/**
	 * Needs a handle already open; returns the new row id, or -1 when SQLite rejects the row.
	 */
	public long insertDetails(String folder1,String file_name,String file_url) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("FOLDER1", folder1);
		contentValues.put("FILE_NAME", file_name);
		contentValues.put("FILE_URL", file_url);
		return database_ob.insert("RAMTULASI_TABLE2", null, contentValues);
	}

    public Cursor queryFolder1() {
        String [] cols = {"_id","FOLDER1"};
        opnToWrite();
        // Grouping by FOLDER1 gives one row per folder in rowid order, so with all sixteen seeded
        // rows sharing one folder the cursor holds a single row; the database stays open because
        // the cursor reads from it.
        return database_ob.query(true, "RAMTULASI_TABLE2", cols, null, null, "FOLDER1", null, "rowid", null);
    }

	public Cursor queryFiles(String f1) {
		String [] cols = {"_id","FILE_NAME","FILE_URL"};
		opnToWrite();
		String selection = "FOLDER1 = ? ";
		String[] selectionArgs = {f1};
		// The folder is bound through the ? placeholder, grouping by FILE_NAME collapses repeated
		// names, and rowid order keeps seed order, so Baal Kaand 1 comes first.
		return database_ob.query(true, "RAMTULASI_TABLE2", cols, selection, selectionArgs, "FILE_NAME", null, "rowid", null);
	}

	public int deletOneRecord(int rowId){
		opnToWrite();
		// The int id is written into the where clause; the return is the number of rows deleted, 0
		// when no row has that _id.
		int val = 	database_ob.delete("RAMTULASI_TABLE2", "_id="+rowId, null);
		Close();
		return val ;
	}

	public boolean deleteAllRows(){
		opnToWrite();
		int doneDelete = database_ob.delete("RAMTULASI_TABLE2", null , null);
		Close();
		// True only if at least one row was removed, so an already empty table gives false.
		return doneDelete > 0;
	}

	/**
	 * Opens for writing, commits a transaction with no statements and closes, leaving the table
	 * unchanged.
	 */
	public void insertRowsTest(){
		opnToWrite();
		database_ob.beginTransaction();
		database_ob.setTransactionSuccessful();
		database_ob.endTransaction();
		Close();
	}
	
	public void insertRowsProd(){
		opnToWrite();
		database_ob.beginTransaction();
		insertAllDetails();
		// Success must be marked after the inserts and before endTransaction, or endTransaction
		// rolls all sixteen back.
		database_ob.setTransactionSuccessful();
		database_ob.endTransaction();
		Close();
	}
	
	/**
	 * Needs a writable handle already open and neither opens nor closes one; a second call inserts
	 * the same sixteen rows again, as nothing here checks for existing entries.
	 */
	public void insertAllDetails(){
		insertDetails("Tulsidas - Ram Charitra Manas", "Baal Kaand 1", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/01 Ramayan By Mukesh Baal Kaand 1.mp3"); 
		insertDetails("Tulsidas - Ram Charitra Manas", "Baal Kaand 2", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/02 Ramayan By Mukesh Baal Kaand 2.mp3"); 
		insertDetails("Tulsidas - Ram Charitra Manas", "Baal Kaand 3", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/03 Ramayan By Mukesh Baal Kaand 3.mp3"); 
		insertDetails("Tulsidas - Ram Charitra Manas", "Baal Kaand 4", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/04 Ramayan By Mukesh Baal Kaand 4.mp3"); 
		insertDetails("Tulsidas - Ram Charitra Manas", "Ayodhya Kaand 1", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/05 Ramayan By Mukesh Ayodhya Kaand 1.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Ayodhya Kaand 2", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/06 Ramayan By Mukesh Ayodhya Kaand 2.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Ayodhya Kaand 3", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/07 Ramayan By Mukesh Ayodhya Kaand 3.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Ayodhya Kaand 4", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/08 Ramayan By Mukesh Ayodhya Kaand 4.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Arnay Kaand", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/09 Ramayan By Mukesh Arnay Kaand.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Kishkindha Kaand", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/10 Ramayan By Mukesh Kishkindha Kaand.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Sunder Kaand 1", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/11 Ramayan By Mukesh Sunder Kaand 1.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Sunder Kaand 2", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/12 Ramayan By Mukesh Sunder Kaand 2.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Lanka Kaand 1", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/13 Ramayan by Mukesh Lanka Kaand 1.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Lanka Kaand 2", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/14 Ramayan By Mukesh Lanka Kaand 2.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Lanka Kaand 3", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/15 Ramayan By Mukesh Lanka Kaand 3.mp3");
		insertDetails("Tulsidas - Ram Charitra Manas", "Uttar Kaand", "https://archive.org/download/ShriRamcharitManasInHindiMp3ByShriMukeshJi/16 Ramayan By Mukesh Uttar Kaand.mp3");
	}
	
}
