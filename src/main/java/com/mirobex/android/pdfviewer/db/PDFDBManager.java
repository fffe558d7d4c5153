/*
 * Gives callers one call per bookmark operation. Each call builds a PDFTableOfBookmark on the same
 * database and table names, which opens the database and creates the table if needed. It then runs
 * one operation and closes the handle again, so no connection is kept between calls.
 */
package com.mirobex.android.pdfviewer.db;

import android.content.Context;

import com.mirobex.android.pdfviewer.PDFBookMarkInfo;

import java.util.ArrayList;

public class PDFDBManager
{
	private String DB_PDF_BOOK = "appbook_pdf_db";

	private String DB_PDF_TABLE_BOOKMARK = "appbook_pdf_bookmark_table";

	/** Return bookmark list object */
	public ArrayList<PDFBookMarkInfo> getBookmarkList(Context context, String bookId)
	{
		PDFTableOfBookmark db = new PDFTableOfBookmark(context, DB_PDF_BOOK, DB_PDF_TABLE_BOOKMARK);
		// Null, not an empty list, when the book has no bookmarks; pages come in ascending order.
		ArrayList<PDFBookMarkInfo> result = db.getBookmarkList(bookId, false);
		db.close();
		return result;
	}

	/** Insert bookmark in database. */
	public void insertBookmark(Context context, String bookId, PDFBookMarkInfo bookmarkInfo)
	{
		PDFTableOfBookmark db = new PDFTableOfBookmark(context, DB_PDF_BOOK, DB_PDF_TABLE_BOOKMARK);
		db.insert(bookmarkInfo);
		db.close();
	}

	/** Delete a bookmark. */
	public void deleteBookmark(Context context, PDFBookMarkInfo bookmarkInfo)
	{
		PDFTableOfBookmark db = new PDFTableOfBookmark(context, DB_PDF_BOOK, DB_PDF_TABLE_BOOKMARK);
		db.delete(bookmarkInfo);
		db.close();
	}

	public PDFBookMarkInfo getBookmark(Context context, PDFBookMarkInfo bookmarkInfo)
	{
		PDFTableOfBookmark db = new PDFTableOfBookmark(context, DB_PDF_BOOK, DB_PDF_TABLE_BOOKMARK);
		PDFBookMarkInfo info = db.getBookmarkInfo(bookmarkInfo);
		db.close();
		return info;
	}

}
