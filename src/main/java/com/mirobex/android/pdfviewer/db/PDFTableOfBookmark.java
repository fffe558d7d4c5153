/*
 * Stores page bookmarks of books in one SQLite table keyed by book id and page, so a book has at
 * most one bookmark per page. Construction opens the database and creates the table through the
 * base class. After that, insert, delete and the two queries run on that handle until close.
 * Failures are printed and swallowed, and the queries report them, like an empty result, as null.
 */
package com.mirobex.android.pdfviewer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import com.mirobex.android.pdfviewer.PDFBookMarkInfo;

import java.util.ArrayList;

public class PDFTableOfBookmark extends AbstractDatabase
{

	private Context context;

	private final String BOOKID = "BOOKID";

	private final String PAGE = "PAGE";

	private final String THUMBNAIL_SOURCE = "THUMBNAIL_SOURCE";

	private final String BOOKMARK_DATE = "BOOKMARK_DATE";

	public PDFTableOfBookmark(Context context, String dbName, String tableName)
	{
		super(context, dbName, tableName);
	}

	@Override
	public void createTable()
	{
		try
		{
			// SQLite gives the LONG column numeric affinity, so the long date is stored as an
			// integer.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
					BOOKID + "\t \t  \tVARCHAR(255), " +
					PAGE + "\t  \t\t\tINTEGER, " +
					THUMBNAIL_SOURCE + "\tVARCHAR(255), " +
					BOOKMARK_DATE + " \tLONG , " +
					" PRIMARY KEY (" +
					BOOKID + ", " +
					PAGE + " )" +
					" );");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean insert(Object obj)
	{
		PDFBookMarkInfo info = ((PDFBookMarkInfo) obj);

		String bookId = info.getBookId();
		if (bookId != null)
		{
			bookId.replace("'", "''");
		}

		try
		{
			// Values are bound as parameters; a null book id is stored as the text null, which is
			// also what the queries bind for a null id.
			myDB.execSQL("INSERT INTO " + TABLE + " (" +
					BOOKID + ", " +
					PAGE + ", " +
					THUMBNAIL_SOURCE + ", " +
					BOOKMARK_DATE + " " +
					") VALUES (\t?, ?, ?, ?  );",
					new Object[] { String.valueOf(info.getBookId()), info.getPageNumber(),
							String.valueOf(info.getThumbnail()), info.getDate() });

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// True even when the statement failed, for example when a second bookmark on the same book
		// and page breaks the primary key.
		return true;
	}

	@Override
	public boolean update(Object obj)
	{
		return false;
	}

	@Override
	public boolean delete(Object obj)
	{
		PDFBookMarkInfo info = ((PDFBookMarkInfo) obj);
		try
		{
			// The page goes into the SQL as a number and the book id is bound; the key allows at
			// most one matching row. True is returned whatever happened.
			myDB.execSQL("DELETE FROM  " + TABLE + 
					" WHERE " + BOOKID + "=?" + 
					" AND " + PAGE + "=" + info.getPageNumber() + " ;",
					new Object[] { String.valueOf(info.getBookId()) });
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}

	/** Return every bookmarks of a particular book. */
	public ArrayList<PDFBookMarkInfo> getBookmarkList(String bookId, boolean isDesc)
	{
		ArrayList<PDFBookMarkInfo> result = null;

		Cursor c = null;
		try
		{
			// Pages ascend unless isDesc is set.
			String order = isDesc ? " ORDER BY " + PAGE + " DESC " : " ORDER BY " + PAGE + " ";

			String query = "SELECT * FROM " + TABLE + " " +
					"WHERE " + BOOKID + "=? " +
					order + ";";
			c = myDB.rawQuery(query, new String[] { String.valueOf(bookId) });
			// With no rows, moveToFirst leaves the cursor before the first row, so the first read
			// throws CursorIndexOutOfBoundsException, caught below, and null is returned.
			c.moveToFirst();

			if (c != null)
			{
				do
				{
					String bid = c.getString(c.getColumnIndex(BOOKID));
					int page = c.getInt(c.getColumnIndex(PAGE));
					String thumbnailS = c.getString(c.getColumnIndex(THUMBNAIL_SOURCE));
					long date = c.getLong(c.getColumnIndex(BOOKMARK_DATE));

					PDFBookMarkInfo bb = new PDFBookMarkInfo();
					bb.setBookId(bid);
					bb.setPageNumber(page);
					bb.setDate(date);
					bb.setThumbnail(thumbnailS);

					// The list is created with the first row, so a caller never gets an empty
					// list.
					if (result == null)
					{
						result = new ArrayList<PDFBookMarkInfo>();
					}

					result.add(bb);
				}
				while (c.moveToNext());
			}
		}
		catch (CursorIndexOutOfBoundsException cursorException)
		{
			// An empty result leaves the cursor without a row to read
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.deactivate();
				c.close();
			}
		}
		return result;
	}

	/** Look up the bookmark of a book, on the given page if one is set, and copy it into the given info. */
	public PDFBookMarkInfo getBookmarkInfo(PDFBookMarkInfo info)
	{
		PDFBookMarkInfo result = null;

		Cursor c = null;
		try
		{
			String order = " ORDER BY " + PAGE + " ";

			String query = "SELECT * FROM " + TABLE + " ";

			query += "WHERE " + BOOKID + "=? ";
			// Page -1 matches any page; with pages ascending, the first row read is then the
			// lowest, so bookmarks on pages 3 and 7 give page 3.
			query += info.getPageNumber() != -1 ? " AND " + PAGE + "=" + info.getPageNumber() + " " : "";

			query += order;
			query += ";";

			c = myDB.rawQuery(query, new String[] { String.valueOf(info.getBookId()) });
			c.moveToFirst();

			// The row goes into the caller's info; the returned object stays blank and only shows,
			// by being non-null, that a row was found.
			if (c != null)
			{
				Log.i("TOB", "table of bookmark");
				
				String bid = c.getString(c.getColumnIndex(BOOKID));
				int page = c.getInt(c.getColumnIndex(PAGE));
				String thumbnailS = c.getString(c.getColumnIndex(THUMBNAIL_SOURCE));
				long date = c.getLong(c.getColumnIndex(BOOKMARK_DATE));

				result = new PDFBookMarkInfo();
				info.setBookId(bid);
				info.setPageNumber(page);
				info.setThumbnail(thumbnailS);
				info.setDate(date);
			}

		}
		catch (CursorIndexOutOfBoundsException cursorException)
		{
			Log.i("PDFTableOfBookmark", cursorException.getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.deactivate();
				c.close();
			}
		}
		return result;
	}

}
