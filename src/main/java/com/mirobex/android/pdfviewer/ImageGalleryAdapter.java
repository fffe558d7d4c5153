/*
 * Feeds a grid with one cell per entry in a thumbnail folder. The count is fixed when the adapter
 * is built. Each cell then loads "<position>.jpg" from that folder, shows the one-based page under
 * it and hides the delete button, so the grid can only be browsed.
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

import java.io.File;

public class ImageGalleryAdapter extends BaseAdapter
{
	int pageCount = 0;
	String pathGallery = new String();
	Context context;
	File thumbFile;
	public ImageGalleryAdapter(Context con, String thumbnailPath) 
	{
		Log.i("", "thumbnail adapter : " + thumbnailPath);
			context = con;
			pathGallery = thumbnailPath;
			thumbFile = new File(thumbnailPath);
			if( thumbFile != null )
			{
				File[] listName = thumbFile.listFiles();
				// Every entry in the folder counts, so an extra file adds a cell whose "N.jpg" may
				// not exist. A folder not made yet has no cells.
				pageCount = listName != null ? listName.length : 0;
			}
	}
	public int getCount() 
	{
		return pageCount;
	}

	/**
	 * Both getItem and getItemId return the position itself, because there is no backing list.
	 */
	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View item = convertView;
		if( item == null )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			item =  inflater.inflate(R.layout.pdf_grid_book_item, null);
		}
		
		// Reused cells get their id rewritten on each bind, so the id always matches the current
		// position.
		item.setId(position);
		
		ImageView img = (ImageView)item.findViewById(R.id.pdf_grid_book_book);
		// Decoding runs on every bind. If "N.jpg" is missing, decodeFile yields null and the
		// reused cell's old image is cleared rather than kept.
		img.setImageBitmap(BitmapFactory.decodeFile(pathGallery+"/"+position+".jpg"));
		
		ImageButton del = (ImageButton)item.findViewById(R.id.pdf_grid_book_del);
		del.setVisibility(View.INVISIBLE);
		
		//load page number
		TextView pageNumber = (TextView)item.findViewById(R.id.pdf_grid_book_page_no);
		if( pageNumber != null )
			pageNumber.setText((position+1)+"");
		return item;
	}
	

}
