/*
 * Plain data holder for one piece of shelf content: its id, name, download and cover URLs,
 * download percentage and creation date, each read and written through a getter and setter pair.
 * The adapter reads the id, percentage and date to draw each book.
 */
package com.mirobex.android.eco.challenge.magazine;

public class ECOContentInfo {
	private String contentId = "-1";
	private String contentName = "-1";
	private String contentPathUrl = "-1";
	private String contentCoverPathUrl = "-1";
	/**
	 * Starts at -1. The adapter draws a negative value as a dimmed cover with no loading overlay,
	 * 0 to 99 as dimmed with the overlay, and 100 or more at full opacity.
	 */
	private int percentDownload = -1;
	/**
	 * The adapter parses this with the pattern "yyyy-MM-dd HH:mm:ss". A value that does not match
	 * makes the parse throw, so no "new" icon is shown.
	 */
	private String createDate = "";
	
	public String getContentId()
	{
		return contentId;
	}
	public void setContentId(String param)
	{
		contentId = param;
	}
	public String getContentName()
	{
		return contentName;
	}
	public void setContentName(String param)
	{
		contentName = param;
	}
	public String getContentPathUrl()
	{
		return contentPathUrl;
	}
	public void setContentPathUrl(String param)
	{
		contentPathUrl = param;
	}
	public String getContentCoverPathUrl()
	{
		return contentCoverPathUrl;
	}
	public void setContentCoverPathUrl(String param)
	{
		contentCoverPathUrl = param;
	}
	public int getPercentDownload()
	{
		return percentDownload;
	}
	public void setPercentDownload(int param)
	{
		percentDownload = param;
	}
	
	public String getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(String param)
	{
		createDate = param;
	}
}
