/*
 * Collects search hits for the current book and shows each one as a tappable page thumbnail with a
 * one-based page label and no delete button. The list starts empty and grows only through addItem.
 * addItem points the hit's thumbnail at the book's stored page image and then, through update,
 * asks the PDFViewers activity to refresh the search view. getCount reads the list size directly,
 * so no separate count is kept.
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

import cx.hell.android.pdfview.R;

import java.util.ArrayList;

public class ImageSearchAdapter extends BaseAdapter
{
	ArrayList<PDFBookMarkInfo> searchResult;
	private Context context;
	public ImageSearchAdapter(Context context) 
	{
		this.context = context;
		searchResult = new ArrayList<PDFBookMarkInfo>();
	}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View item = convertView;
		if( item == null )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			item =  inflater.inflate(R.layout.pdf_grid_book_item, null);
		}
		
		// The view id is the hit's page number.
		item.setId(searchResult.get(position).getPageNumber());
		
		ImageView img = (ImageView)item.findViewById(R.id.pdf_grid_book_book);
		img.setImageBitmap(BitmapFactory.decodeFile(searchResult.get(position).getThumbnail()));
		img.setOnClickListener(new View.OnClickListener() 
		{
			// Tapping jumps to the hit's page, and the context must be a PDFViewers for this cast
			// to work.
			public void onClick(View v) 
			{
				((PDFViewers)context).gotoPage(searchResult.get(position).getPageNumber());
			}
		});
		
		ImageButton del = (ImageButton)item.findViewById(R.id.pdf_grid_book_del);
		del.setVisibility(View.INVISIBLE);
		
		//load page number
		TextView pageNumber = (TextView)item.findViewById(R.id.pdf_grid_book_page_no);
		// The label is the one-based page, as in the bookmark grid.
		if( pageNumber != null )
			pageNumber.setText((1+searchResult.get(position).getPageNumber())+"");
		return item;
		
	}
	public int getCount() 
	{
		return searchResult.size();
	}
	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}
	public void update()
	{
		((PDFViewers)context).updateSearch();
	}
	
	public void addItem(PDFBookMarkInfo item)
	{
		Log.i("ImageGridBookAdapter","add "+item.getPageNumber());
		// Any thumbnail already set is overwritten. For APPBOOK_PATH "/books", BOOK_ID "b1" and
		// page 3, the path is "/books/b1", then PDFViewers.THUMBNAIL_PATH, then "/3.jpg". Hits are
		// appended in call order with no check for repeated pages.
		item.setThumbnail(PDFConfigs.APPBOOK_PATH +"/"+PDFConfigs.BOOK_ID+PDFViewers.THUMBNAIL_PATH+"/"+item.getPageNumber()+".jpg");
		searchResult.add(item);
		update();
	}

}
