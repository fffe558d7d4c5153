package com.mirobex.android.pdfviewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Abstract class which every database must implement.
 */
public abstract class AbstractDatabase
{

	protected SQLiteDatabase myDB = null;

	protected Context context;

	/** TABLE Name */
	protected static String TABLE;

	/** Database Name */
	protected static String dbName;

	/**
	 * TABLE and dbName are static, so every instance sees the values passed to the most recently
	 * constructed one.
	 */
	public AbstractDatabase(Context context, String dbName, String table)
	{
		this.context = context;
		AbstractDatabase.dbName = dbName;
		TABLE = table;

		// Runs from the superclass constructor, so a subclass createTable executes before that
		// subclass's own fields are initialised. It may rely only on myDB, TABLE and constant
		// column names.
		verify();
	}

	public void close()
	{
		if (myDB != null)
		{
			myDB.close();
		}
	}

	protected void verify()
	{
		createDatabase();
		createTable();
	}

	// ############################################################
	// # Methods
	// ############################################################
	/** Create Database */
	protected void createDatabase()
	{
		try
		{
			if (myDB != null)
			{
				myDB.close();
			}
			// Any handle already open is closed first.
			myDB = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** Create table */
	protected abstract void createTable();

	/** Insert an object in database */
	public abstract boolean insert(Object obj);

	/** Update the object in database. */
	public abstract boolean update(Object obj);

	/** Delete the object from database. */
	public abstract boolean delete(Object obj);

	/** Drop table */
	public void dropTable()
	{
		try
		{
			myDB.execSQL("DROP TABLE IF EXISTS " + TABLE + " ;");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
