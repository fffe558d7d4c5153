/*
 * Plain value holder whose fields are set one by one through setters with nothing checked, so a
 * fresh record has a null id and thumbnail, date 0 and page -1 until its setters run.
 */
package com.mirobex.android.pdfviewer;

/**
 * One bookmarked (or found) page of a book: the book id, the zero-based page number, the path of
 * the page's thumbnail and the time it was bookmarked, in milliseconds.
 */
public class PDFBookMarkInfo
{
	private String bookId;
	/**
	 * -1 means no page is set; PDFTableOfBookmark then matches any page of the book.
	 */
	private int pageNumber = -1;
	private String thumbnail;
	/**
	 * A long, so millisecond times beyond the int range fit.
	 */
	private long date;

	public String getBookId()
	{
		return bookId;
	}

	public void setBookId(String bookId)
	{
		this.bookId = bookId;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(long date)
	{
		this.date = date;
	}
}
