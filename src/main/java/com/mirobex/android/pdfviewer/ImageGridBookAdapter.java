/*
 * Shows the current book's bookmarks as a grid of thumbnails and keeps that list sorted by page.
 * The list is read once from the database for PDFConfigs.BOOK_ID. After that, addItem and delItem
 * change only the in-memory list and call update, which refreshes the cached count that getCount
 * returns and asks the PDFViewers activity to redraw. Tapping a thumbnail jumps to its page, so
 * the context must be a PDFViewers.
 */
package com.mirobex.android.pdfviewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.android.pdfviewer.db.PDFDBManager;

import cx.hell.android.pdfview.R;

import java.util.ArrayList;

public class ImageGridBookAdapter extends BaseAdapter
{
	ArrayList<PDFBookMarkInfo> bookmarks;
	int count = 0;
	private Context context;
	private PDFDBManager dbManager;
	public ImageGridBookAdapter(Context context, PDFDBManager dbManager) 
	{
		this.context = context;
		this.dbManager = dbManager;
		// A null list from the database is treated as no bookmarks, so bookmarks is never null
		// after construction.
		bookmarks = dbManager.getBookmarkList(context,PDFConfigs.BOOK_ID);
		if( bookmarks != null )
		{
			count = bookmarks.size();
		}
		else
		{
			bookmarks = new ArrayList<PDFBookMarkInfo>();
			count = 0;
		}
	}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View item = convertView;
		if( item == null )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			item =  inflater.inflate(R.layout.pdf_grid_book_item, null);
		}
		
		// The view id is the zero-based page number. The delete button keeps its own id, so a
		// reused cell still finds it, and carries the page as its tag for its handler to pass to
		// delItem.
		item.setId(bookmarks.get(position).getPageNumber());
		
		ImageView img = (ImageView)item.findViewById(R.id.pdf_grid_book_book);
		img.setImageBitmap(BitmapFactory.decodeFile(bookmarks.get(position).getThumbnail()));
		// The listener is replaced on each bind and reads the list at click time, so a reused cell
		// jumps to its current bookmark.
		img.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				((PDFViewers)context).gotoPage(bookmarks.get(position).getPageNumber());
			}
		});
		
		ImageButton del = (ImageButton)item.findViewById(R.id.pdf_grid_book_del);
		if( del != null)
			del.setTag(item.getId());
		
		//load page number
		TextView pageNumber = (TextView)item.findViewById(R.id.pdf_grid_book_page_no);
		if( pageNumber != null )
			pageNumber.setText((1+bookmarks.get(position).getPageNumber())+"");
		return item;
	}
	public int getCount() 
	{
		return count;
	}
	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}
	/**
	 * getCount reads count, not the list, so any change to bookmarks must be followed by this call
	 * before the grid is redrawn.
	 */
	public void update()
	{
		if( bookmarks != null )
		{
			count = bookmarks.size();
		}
		else
		{
			count = 0;
		}
		for( int i = 0 ; i < bookmarks.size() ; i++)
		{
			Log.i("ggggg","i : "+i + ":"+bookmarks.get(i).getPageNumber());
		}
		((PDFViewers)context).updateBookmark();
	}
	public void addItem(PDFBookMarkInfo item)
	{
		Log.i("ImageGridBookAdapter","add "+item.getPageNumber());
		// position becomes the number of bookmarks with a lower page, given a sorted list. With
		// pages 2, 5, 9 and a new page 6, position reaches 2 and the loop stops at 9, giving 2, 5,
		// 6, 9. A page already present returns early without calling update.
		int position = 0;
		for( int i = 0 ; i < bookmarks.size() ;i++)
		{	
			PDFBookMarkInfo info = bookmarks.get(i);
			Log.i("ImageGridBookAdapter","check item = "+item.getPageNumber()+" < "+info.getPageNumber());
			if( item.getPageNumber() > info.getPageNumber() )
			{
				position++;
				Log.i("ImageGridBookAdapter","position = "+position);
			}
			else if( item.getPageNumber() == info.getPageNumber() )
				return;
			else
				break;
		}
		

		if( position > bookmarks.size() )
			bookmarks.add(item);
		else
			bookmarks.add(position, item);
		update();
	}
	/**
	 * The id is a page number, as set in the delete button's tag. update runs after each removal.
	 */
	public void delItem(int id)
	{
		Log.i("ImageGridBookAdapter","delete "+id);
		PDFBookMarkInfo info;
		for( int i = 0 ; i < bookmarks.size() ; i++)
		{
			info = bookmarks.get(i);
			if(info.getPageNumber() == id)
			{
				bookmarks.remove(i);
				update();
			}
		}
	}

}
