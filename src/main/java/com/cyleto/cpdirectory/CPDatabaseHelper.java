/*
 * Keeps a single SQLite table of directory entries (name, designation, three phone numbers,
 * department) and offers a query by department and an update of one row. The constructor opens the
 * database through the inner open helper. On first creation, or when the stored version is below
 * 2, that helper builds the table and fills it from a text asset, one insert per line, while a
 * progress dialog is shown. Callers own the cursors that getList returns, and close() closes the
 * underlying database.
 */
package com.cyleto.cpdirectory;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CPDatabaseHelper
{
	private static final String TABLE_DIRECTORY = "directory";
	private static final String DIRECTORY_COLUMN_ID = "_id";
	private static final String DIRECTORY_COLUMN_NAME = "name";
	private static final String DIRECTORY_COLUMN_DESIGNATION = "designation";
	private static final String DIRECTORY_COLUMN_OFFICIAL = "official";
	private static final String DIRECTORY_COLUMN_MOBILE = "mobile";
	private static final String DIRECTORY_COLUMN_RESIDENCE = "residence";
	private static final String DIRECTORY_COLUMN_DEPARTMENT = "department";
	private static final String DATABASE_NAME = "CpDirectory.db";
	private static final int DATABASE_VERSION = 2;

	private CPDirectoryOpenHelper openHelper;
	private SQLiteDatabase database;

	public CPDatabaseHelper(Context context)
	{
		openHelper = new CPDirectoryOpenHelper(context);
		// Opening the database for writing is what triggers onCreate or onUpgrade, so on first
		// launch the whole seed load runs inside this constructor on the caller's thread.
		database = openHelper.getWritableDatabase();
	}

	public Cursor getList(String department)
	{
		String[] args =
		{ department };
		// All columns come back, including _id. The department is bound as an argument and must
		// equal the stored text exactly, so "Health" does not match a row stored as "Ministry of
		// Health".
		String query = "SELECT * FROM directory WHERE department=?";
		return database.rawQuery(query, args);
	}

	public void editItem(int list_id, String name, String office, String mobile, String home)
	{
		ContentValues values = new ContentValues();
		values.put(DIRECTORY_COLUMN_NAME, name);
		values.put(DIRECTORY_COLUMN_OFFICIAL, office);
		values.put(DIRECTORY_COLUMN_MOBILE, mobile);
		values.put(DIRECTORY_COLUMN_RESIDENCE, home);

		// Only the name and the three numbers change; designation and department keep their
		// values. The row is chosen by _id alone, and an id with no row updates nothing.
		database.update(TABLE_DIRECTORY, values, DIRECTORY_COLUMN_ID + "=" + list_id, null);
	}

	public void close()
	{
		openHelper.close();
	}

	private class CPDirectoryOpenHelper extends SQLiteOpenHelper
	{
		private final Context mHelperContext;
		/**
		 * Set in onCreate and used by addItem, so addItem works only after onCreate has run on
		 * this helper.
		 */
		private SQLiteDatabase mDatabase;
		private ProgressDialog dialogProgess;
		private Handler handlerDatabase;

		public CPDirectoryOpenHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			mDatabase = db;
			String DATABASE_CREATE_DIRECTORY = "CREATE TABLE " + TABLE_DIRECTORY + "( "
			+ DIRECTORY_COLUMN_ID + " INTEGER PRIMARY KEY, " + DIRECTORY_COLUMN_NAME
			+ " TEXT, " + DIRECTORY_COLUMN_DESIGNATION
			+ " TEXT, " + DIRECTORY_COLUMN_OFFICIAL + " TEXT, " + DIRECTORY_COLUMN_MOBILE
			+ " TEXT, " + DIRECTORY_COLUMN_RESIDENCE + " TEXT, " + DIRECTORY_COLUMN_DEPARTMENT
			+ " TEXT )";

			db.execSQL(DATABASE_CREATE_DIRECTORY);
			// The seed load runs here, inside onCreate's transaction, so getWritableDatabase
			// returns only once every row is inserted.
			loadDItemList();
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Dropping the table discards every change saved through editItem; onCreate then
			// reloads the seed rows from the asset.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DIRECTORY);
			onCreate(db);
		}

		private void loadDItemList()
		{
			handlerDatabase = new Handler();
			dialogProgess = new ProgressDialog(mHelperContext);
			dialogProgess.setMessage("Loading. Please wait...");
			dialogProgess.setCancelable(false);
			dialogProgess.show();

			// run() is called directly rather than on another thread, so every row is inserted
			// before loadDItemList returns. Only the dismiss is deferred: it is posted to the
			// Handler, which belongs to the looper of the calling thread.
			new Runnable()
			{
				public void run()
				{
					try
					{
						loadItems();
					}
					catch (IOException e)
					{
						// A read failure is rethrown unchecked out of onCreate, and the progress
						// dialog is then never dismissed.
						throw new RuntimeException(e);
					}

					handlerDatabase.post(new Runnable()
					{
						public void run()
						{
							dialogProgess.dismiss();
						}
					});
				}
			}.run();

		}

		private void loadItems() throws IOException
		{
			final AssetManager assets = mHelperContext.getAssets();
			InputStream inputStream = assets.open("tp.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
			inputStream));
			String line = null;
			try
			{
				while ((line = reader.readLine()) != null)
				{
					// Each line: name#designation#official#mobile#residence#department
					String[] strings = TextUtils.split(line, "#");

					// Reads strings[0] through strings[5], so each line needs at least six fields;
					// any further fields are ignored. Values are trimmed before insert, so "A # B"
					// stores "A" and "B".
					long id = addItem(strings[0].trim(), strings[1].trim(),
							strings[2].trim(), strings[3].trim(), strings[4].trim()
							,strings[5].trim());

					// insert returns -1 when the row cannot be added; the line is logged and
					// loading goes on with the next one.
					if (id < 0)
					{
						Log.e("shopping database", "unable to add word: "
						+ strings[0].trim());
					}
				}
			}
			finally
			{
				// Closing the reader also closes the asset stream, whether the loop ends normally
				// or with an exception.
				reader.close();
			}
		}

		public long addItem(String name, String designation, String office, String mobile,
				String residence, String department)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(DIRECTORY_COLUMN_NAME, name);
			initialValues.put(DIRECTORY_COLUMN_DESIGNATION, designation);
			initialValues.put(DIRECTORY_COLUMN_OFFICIAL, office);
			initialValues.put(DIRECTORY_COLUMN_MOBILE, mobile);
			initialValues.put(DIRECTORY_COLUMN_RESIDENCE, residence);
			initialValues.put(DIRECTORY_COLUMN_DEPARTMENT, department);

			return mDatabase.insert(TABLE_DIRECTORY, null, initialValues);
		}
	}
}
