/*
 * SQLite helper for the app's local database. On first open it creates three tables: user logins,
 * user state flags and offline user stats. Any version change drops all three tables and creates
 * them again, so their rows are lost. copyBigDataBase can instead place a prepackaged database
 * from assets at the same path, but only if no database file exists there yet.
 */
package com.lanvovex.illuminati.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类功能说明：数据库相关操作
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Matches ASSETS_NAME, so the copied asset is the same file this helper opens.
	 */
	private static final String DATABASE_NAME = "illuminati.db";// 数据库名称
	private static final int DATABASE_VERSION = 1;// 数据库版本

	//初始化数据库
	private static final String DATABASE_CREATE = "create table userInfo "
			+ "(userName PARPRENT KEY,userPwd,checked,lastLoginTime);";
	
	//初始化用户状态
	private static final String DATABASE_CREATE1 = "create table userState "
			+ "(userName PARPRENT KEY,quick,auto);";
	
	//初始化用户离线状态
	private static final String DATABASE_CREATE2 = "create table offlineuser "
			+ "(userName PARPRENT KEY,score,win,lost,headpic,uptime);";
	
	private static String ASSETS_NAME = "illuminati.db";

	private String DATABASE_PATH = null;
	private final Context myContext;
	
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three tables are created in a fixed order inside the open call's transaction.
		db.execSQL(DATABASE_CREATE);
		db.execSQL(DATABASE_CREATE1);
		db.execSQL(DATABASE_CREATE2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade wipes the data rather than migrating it.
		db.execSQL("DROP TABLE IF EXISTS userInfo");
		db.execSQL("DROP TABLE IF EXISTS userState");
		db.execSQL("DROP TABLE IF EXISTS offlineuser");
		onCreate(db);
	}
	
	public String test(String path) {
		String arr = "";
		DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dictionary";
		
		    AssetManager am = myContext.getAssets();
		    
		    InputStream inStream = null;
			try {
				inStream = am.open(path);
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			InputStream inputStream = this.getClass().getResourceAsStream("/assets/name");
			
		return arr;
	}


	// 题库不在应用数据库目录时，从assets复制过去
	void copyBigDataBase() {
		// This is the path where SQLiteOpenHelper keeps DATABASE_NAME. The existence check means
		// the copy must run before the helper first creates the database; after that the copy is
		// skipped.
		File outFile = myContext.getDatabasePath(DATABASE_NAME);
		if (outFile.exists()) return;
		// The databases directory may not exist before the first database is created.
		outFile.getParentFile().mkdirs();
		try (InputStream inputStream = myContext.getAssets().open(ASSETS_NAME);
				OutputStream myOutput = new FileOutputStream(outFile)) {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at end of stream, which ends the loop; the buffer is copied 8 KB at
			// a time.
			while ((length = inputStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
