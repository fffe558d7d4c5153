/*
 * Supplies a Gallery strip of page thumbnails, building each cell as a bare ImageView. Each bind
 * relists the thumbnail folder and decodes the file at that index of the listing. Callers set the
 * cell size with setGalleryHeight and setFullWidth and mark one cell with onItemSelect, which
 * getView draws with a blue frame.
 */
package com.mirobex.android.pdfviewer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

public class ImageMagazineAdapter extends BaseAdapter
{
	int pageCount = 0;
	String pathGallery = new String();
	Context context;
	File thumbFile;
	int galleryHeight = 100;
	boolean isFullWidth = false;
	int currentItemSelect = -1;
	public ImageMagazineAdapter(Context con, String thumbnailPath) 
	{
		context = con;
		pathGallery = thumbnailPath;
		thumbFile = new File(thumbnailPath);
		if( thumbFile != null )
		{
			pageCount = thumbFile.listFiles().length;
		}
	}
	public int getCount() {
		return pageCount;
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View view, ViewGroup viewgroup) 
	{
		ImageView img = null;
		if( view == null )
		{
			img = new ImageView(context);
		}
		else
		{
			img = (ImageView) view;
		}
		img.setImageBitmap(BitmapFactory.decodeFile(pathGallery+"/"+thumbFile.listFiles()[pos].getName()));
		
		// Full width keeps the image's own width at galleryHeight tall. Otherwise cells are
		// galleryHeight square, 100 by 100 by default.
		if( isFullWidth )
			img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, galleryHeight));
		else
			img.setLayoutParams(new Gallery.LayoutParams(galleryHeight, galleryHeight));
		
		if( pos == currentItemSelect )
		{
			// The 2-pixel padding lets the opaque background show as a frame. The other branch
			// resets both padding and background, since views are reused.
			img.setPadding(2, 2, 2, 2);
			img.setBackgroundColor(0xFF25408F);
		}
		else
		{
			img.setPadding(0, 0, 0, 0);
			img.setBackgroundColor(0);
		}
		return img;
	}
	
	public void setFirstImage(ImageView imgView)
	{
		if( pageCount > 0 )
			imgView.setImageBitmap(BitmapFactory.decodeFile(pathGallery+"/"+thumbFile.listFiles()[0].getName()));
	}
	
	public void setGalleryHeight(int height)
	{
		galleryHeight = height;
	}
	
	public void setFullWidth(boolean isFull)
	{
		isFullWidth = isFull;
	}
	/**
	 * Records the index that getView compares against. The start value of -1 highlights no cell.
	 */
	public void onItemSelect(int index)
	{
		notifyDataSetChanged();
		currentItemSelect = index;
	}

}
