/*
 * Opens the app's database file at version 1. onCreate and onUpgrade are empty, so no table is
 * ever created or migrated here.
 */
package com.zalmetor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database file; no caller needs a table in it (shops are kept by ShopDatabase).
 */
public class SQLHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "jhq_app.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * does nothing.
	 */
	private static final int DB_VERSION = 1;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
