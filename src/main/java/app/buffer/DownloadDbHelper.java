package app.buffer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the download database and creates table filedownload.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
	private static final String	NAME	= "download.db";
	private static final int	VERSION	= 1;

	public DownloadDbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE filedownload (_url TEXT, _path TEXT, _total INTEGER, _downlen INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS filedownload");
		onCreate(db);
	}
}
