/*
 * Opens the SQLite database "papagolife" at schema version 2. A new database gets three tables:
 * key-value pairs, update transaction steps unique per (trxID, trxSeqID), and a time-stamped
 * journal. A version 1 database is upgraded by moving the old EffectiveVersions table aside and
 * adding the journal table.
 */
package tw.com.velrenia.imap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PapagoLifeDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, which
	 * handles only the step from 1 to 2.
	 */
	private static final int DB_VERSION = 2;
	
	public PapagoLifeDbHelper(Context context) {
		super(context, "papagolife", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE Kvp (" +
				"id INTEGER, " +
				"key TEXT NOT NULL, " +
				"value TEXT, " +
				"PRIMARY KEY(id ASC), " +
				"UNIQUE(id, key)" +
			");");
		db.execSQL(
			"CREATE TABLE IMapUpdateTrxSeq (" +
				"id INTEGER, " +
				"trxID INTEGER, " +
				"trxSeqID INTEGER, " +
				"url TEXT, " +
				"attr TEXT, " +
				"startTimestamp TEXT, " +
				"downloadID INTEGER, " +
				"localPath TEXT, " +
				"localExtractedPath TEXT, " +
				"completeTimestamp TEXT, " +
				"abortTimestamp TEXT, " +
				"PRIMARY KEY(id ASC), " +
				"UNIQUE(trxID, trxSeqID)" +
			");");
		db.execSQL(
			"CREATE TABLE Journal (" +
				"id INTEGER, " +
				"time TEXT NOT NULL, " +
				"message TEXT NOT NULL, " +
				"PRIMARY KEY(id ASC)" +
			");");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Other version pairs leave the schema unchanged.
		if (oldVersion == 1 && newVersion == 2) {
			db.beginTransaction();
			// The old table is renamed, not dropped, with the current millisecond time as a
			// suffix, so its data stays available under a unique name.
			db.execSQL("ALTER TABLE EffectiveVersions RENAME TO EffectiveVersions_" + System.currentTimeMillis());
			db.execSQL("CREATE TABLE Journal (" +
					"id INTEGER, " +
					"time TEXT NOT NULL, " +
					"message TEXT NOT NULL, " +
					"PRIMARY KEY(id ASC)" +
				");");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

}
