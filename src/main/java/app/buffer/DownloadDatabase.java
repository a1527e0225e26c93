/*
 * Keeps download progress in a SQLite table named filedownload, one row per URL holding its save
 * path, total length and downloaded length. Every method gets a database from DownloadDbHelper,
 * runs one read or write, and closes its cursor and the database before returning, so no
 * connection is held between calls. saveProgress inserts a row the first time a URL is seen and
 * afterwards only moves its downloaded count, and findByUrl reads that row back.
 */
package app.buffer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDatabase {
	private DownloadDbHelper	dbHelper;
	
	public DownloadDatabase(Context context) {
		dbHelper = new DownloadDbHelper(context);
	}
	
	/**
	 * Returns null when no row has this URL, and with several matching rows only the first is
	 * read. Column indexes 0 to 2 follow the projection order _path, _total, _downlen.
	 */
	public DownloadInfo findByUrl(String url) {
		DownloadInfo download = null;
		
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("filedownload", new String[] {
				"_path", "_total",
				"_downlen" }, "_url=?", new String[] { url }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			download = new DownloadInfo();
			download.url = url;
			download.path = cursor.getString(0);
			download.total = cursor.getLong(1);
			download.downloaded = cursor.getLong(2);
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
		
		return download;
	}
	
	public void saveProgress(String url, String path, long total, long downloaded) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor cursor = database.query("filedownload", null,
				"_url=?", new String[] { url }, null, null, null);
		// A row already exists, so only _downlen changes and the path and total keep their first
		// saved values; a later call with a new total leaves the stored total unchanged.
		if (cursor != null && cursor.moveToFirst()) {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("filedownload").append(" SET ")
					.append("_downlen").append("=?").append(" WHERE ")
					.append("_url").append("=?");
			database.execSQL(sql.toString(), new Object[] { downloaded, url });
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO ").append("filedownload").append("(")
					.append("_url").append(", ")
					.append("_path").append(", ")
					.append("_total").append(", ")
					.append("_downlen").append(")").append(" VALUES(?, ?, ?, ?)");
			database.execSQL(sql.toString(), new Object[] { url, path, total, downloaded });
		}
		if (cursor != null) {
			cursor.close();
		}
		database.close();
	}
	
	public void deleteByUrl(String url) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append("filedownload").append(" WHERE ")
				.append("_url").append("=?");
		database.execSQL(sql.toString(), new Object[] { url });
		database.close();
	}
	
	public void deleteAll() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		// Matches rows whose _url differs from the bound argument; a NULL _url never satisfies !=
		// in SQL, so such rows stay.
		sql.append("DELETE FROM ").append("filedownload").append(" WHERE ")
				.append("_url").append("!=?");
		database.execSQL(sql.toString(), new Object[] { "" });
		database.close();
	}
	
	public int count() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("filedownload", null, null, null, null, null,
				null);
		int count = 0;
		if (cursor != null) {
			// The count comes from fetching every row and asking the cursor for its size.
			count = cursor.getCount();
			cursor.close();
		}
		database.close();
		
		return count;
	}
}
