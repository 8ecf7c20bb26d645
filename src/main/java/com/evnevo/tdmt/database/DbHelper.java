/*
 * Creates and versions a local SQLite database of three tables via SQLiteOpenHelper: onCreate runs
 * every TABLE_CREATE statement in array order, and onUpgrade drops all three tables and reruns
 * onCreate, discarding all stored rows.
 */
package com.evnevo.tdmt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evnevo.tdmt.util.LogUtil;

public class DbHelper extends SQLiteOpenHelper {

	private static final String	TAG	= "DBHelper";

	/**
	 * IF NOT EXISTS lets onCreate run over tables that already exist without failing.
	 */
	public static String	TABLE_CREATE[]	= {

			"CREATE TABLE IF NOT EXISTS tvprogram_remind (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"	+ "datetime TEXT NOT NULL,"
					+ "program_name TEXT," + "channel_name TEXT," + "pushtime TEXT," + "process_id TEXT );",

			"CREATE TABLE IF NOT EXISTS bookmark_table (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "owner_id TEXT,"
					+ "pgm_cast TEXT," + "pgm_id TEXT," + "video_id TEXT," + "img_uri TEXT," + "lang TEXT," + "desc TEXT " + ");",

			"CREATE TABLE IF NOT EXISTS menu_remind (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id TEXT);"

	};

	public static String	DATABASE_NAME	= "tdm.tvprogram_remind";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database.
	 */
	public static int		DATABASE_VERSION	= 1;

	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		for (int i = 0; i < TABLE_CREATE.length; i++) {

			db.execSQL(TABLE_CREATE[i]);
			// Index and SQL are joined without a separator, so the first entry is logged as
			// "0CREATE TABLE IF NOT EXISTS tvprogram_remind (...".
			LogUtil.info(TAG, i + TABLE_CREATE[i]);

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLite drops only one table per statement
		db.execSQL("DROP TABLE IF EXISTS tvprogram_remind");
		db.execSQL("DROP TABLE IF EXISTS bookmark_table");
		db.execSQL("DROP TABLE IF EXISTS menu_remind");
		onCreate(db);

	}

}
