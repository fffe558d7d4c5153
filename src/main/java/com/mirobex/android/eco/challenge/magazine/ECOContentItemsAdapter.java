/*
 * Supplies the rows of a bookshelf list, where each row shows four books from a shared content
 * list. getView reuses recycled rows through a tagged ViewHolder and fills slot k of row p from
 * list index p*4+k. Each slot gets its cover PNG from ECOActivity.ECO_COVER_PATH plus the content
 * id, an opacity and loading overlay chosen by the download percentage, and a "new" icon when the
 * creation date is under a week before currDate. Slots past the end of the list get a blank
 * placeholder. One set of layout params, sized from the first cover that decodes, is shared by
 * every row that is drawn afterwards.
 */
package com.mirobex.android.eco.challenge.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ECOContentItemsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, and its size is read on every call, so changes to the list show up on the
	 * next redraw.
	 */
	private ArrayList<ECOContentInfo> contentList;

	int bookWidth = 145;
	int bookHeight = 210;
	
	/**
	 * Null until a slot-1 cover first decodes, then fixed to that bitmap's width and height for
	 * the adapter's lifetime.
	 */
	FrameLayout.LayoutParams param = null;
	/**
	 * Taken once at construction. Every "new" check measures age against this moment, not against
	 * the time of drawing.
	 */
	Date currDate;
	
	public ECOContentItemsAdapter(Context c, ArrayList<ECOContentInfo> infos) {
		this.context = c;
		contentList = infos;
		currDate = new Date();
	}

	/* Each row of the shelf holds four books. */
	public int getCount() {
		// Rounds up so that a partly filled last row still counts. For example, 9 items gives 9/4f
		// = 2.25, which becomes 3 rows; 8 items gives 2 rows, and an empty list gives 0.
		return (int) Math.ceil(contentList.size() / 4f);
	}

	/**
	 * Returns the row position itself (boxed), not a content object.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the 12 child views of a row (cover, loading overlay and "new" icon for each of four
	 * slots) so recycled rows skip findViewById.
	 */
	class ViewHolder {
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView load1;
        ImageView load2;
        ImageView load3;
        ImageView load4;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View item = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			item = inflater.inflate(R.layout.shelf_4items, null);	
	        
			viewHolder = new ViewHolder();
	        viewHolder.img1 = (ImageView) item.findViewById(R.id.shelf_item1);
			viewHolder.img2 = (ImageView) item.findViewById(R.id.shelf_item2);
			viewHolder.img3 = (ImageView) item.findViewById(R.id.shelf_item3);
			viewHolder.img4 = (ImageView) item.findViewById(R.id.shelf_item4);
			viewHolder.load1 = (ImageView) item.findViewById(R.id.shelf_item1_load);
			viewHolder.load2 = (ImageView) item.findViewById(R.id.shelf_item2_load);
			viewHolder.load3 = (ImageView) item.findViewById(R.id.shelf_item3_load);
			viewHolder.load4 = (ImageView) item.findViewById(R.id.shelf_item4_load);
			viewHolder.icon1 = (ImageView) item.findViewById(R.id.new_icon1);
			viewHolder.icon2 = (ImageView) item.findViewById(R.id.new_icon2);
			viewHolder.icon3 = (ImageView) item.findViewById(R.id.new_icon3);
			viewHolder.icon4 = (ImageView) item.findViewById(R.id.new_icon4);
			
	             
	        // Storing the holder lets a recycled convertView be reused. Every slot is rewritten
	        // below because a recycled row still shows the previous row's state.
	        item.setTag(viewHolder);    
			
		} else {
			item = convertView;
			viewHolder = (ViewHolder) item.getTag();
		}	
		
		// Index of this row's first book. For example, row 2 covers list indexes 8, 9, 10 and 11.
		int count = position *4;
		
		Bitmap bitmap = null;
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		/*Book 1 set*/
		if(count < contentList.size()) {
			ECOContentInfo info = contentList.get(count);
			// decodeFile returns null when the file is missing or cannot be decoded, and
			// setImageBitmap(null) then leaves the slot empty.
			bitmap = BitmapFactory
					.decodeFile(ECOActivity.ECO_COVER_PATH+info.getContentId()+".png");
			// Only the first successful decode in slot 1 fixes the shared size. Later covers never
			// change it.
			if(bitmap != null && param == null)
			{
				param = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			}
			
			// The cover and its loading overlay get the same size so that the overlay lines up
			// over the cover.
			if(param != null) 
			{
				viewHolder.img1.setLayoutParams(param);
				viewHolder.load1.setLayoutParams(param);
			}
			
			viewHolder.img1.setImageBitmap(bitmap);
			
			// Chooses between three states: finished (opaque, no overlay), downloading from 0 to
			// 99 (dimmed, overlay shown), and negative, which is the -1 default (dimmed, no
			// overlay).
			if(info.getPercentDownload() >= 100)
			{
				viewHolder.img1.setAlpha(1.0f);
				viewHolder.load1.setVisibility(View.INVISIBLE);
			}
			else if(info.getPercentDownload() >= 0)
			{
				viewHolder.img1.setAlpha(0.5f);
				viewHolder.load1.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.img1.setAlpha(0.5f);
				viewHolder.load1.setVisibility(View.INVISIBLE);
			}
			/* Set "new" icon for content created within the last week */
            try {
				Date createDate = formatter.parse(info.getCreateDate());
				// Age in milliseconds. A creation date after currDate gives a negative value.
				long dis = currDate.getTime() - createDate.getTime();
				
				// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. Content created 3 days
				// earlier gives 259,200,000, so the icon shows; a negative age hides it.
				if(dis < (7 * 24 * 60 * 60 * 1000) && dis >= 0)
				{
					viewHolder.icon1.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.icon1.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				// Any failure, including a createDate that does not parse, falls back to hiding
				// the icon.
				e.printStackTrace();
				viewHolder.icon1.setVisibility(View.INVISIBLE);
			}	
		}
		else {
			// Trailing empty slot. Opacity and visibility are reset because a recycled row may
			// have left this slot dimmed or flagged.
			viewHolder.img1.setImageResource(R.drawable.white_book);
			if(param != null)
			{
				viewHolder.img1.setLayoutParams(param);
				viewHolder.load1.setLayoutParams(param);
			}
			viewHolder.load1.setVisibility(View.INVISIBLE);
			viewHolder.img1.setAlpha(1.0f);
			viewHolder.icon1.setVisibility(View.INVISIBLE);
		}
		// Moves to the next slot's index whether or not this slot held content.
		count++;
		/*end Book 1 set*/
		
		/*Book 2 set*/
        if(count < contentList.size()) {
			// Slots 2 to 4 repeat the slot-1 steps, except that they neither create nor apply the
			// shared layout params when they hold content.
			ECOContentInfo info = contentList.get(count);
			bitmap = BitmapFactory
					.decodeFile(ECOActivity.ECO_COVER_PATH+info.getContentId()+".png");
			
			viewHolder.img2.setImageBitmap(bitmap);
			
			if(info.getPercentDownload() >= 100)
			{
				viewHolder.img2.setAlpha(1.0f);
				viewHolder.load2.setVisibility(View.INVISIBLE);
			}
			else if(info.getPercentDownload() >= 0)
			{
				viewHolder.img2.setAlpha(0.5f);
				viewHolder.load2.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.img2.setAlpha(0.5f);
				viewHolder.load2.setVisibility(View.INVISIBLE);
			}
			
			/* Set "new" icon for content created within the last week */
            try {
				Date createDate = formatter.parse(info.getCreateDate());
				long dis = currDate.getTime() - createDate.getTime();
				
				if(dis < (7 * 24 * 60 * 60 * 1000) && dis >= 0)
				{
					viewHolder.icon2.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.icon2.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.icon2.setVisibility(View.INVISIBLE);
			}	
		}
        else {
			viewHolder.img2.setImageResource(R.drawable.white_book);
			if(param != null)
			{
				viewHolder.img2.setLayoutParams(param);
				viewHolder.load2.setLayoutParams(param);
			}
			viewHolder.load2.setVisibility(View.INVISIBLE);
			viewHolder.img2.setAlpha(1.0f);
			viewHolder.icon2.setVisibility(View.INVISIBLE);
		}
		count++;
		/*end Book 2 set*/
		
		/*Book 3 set*/
        if(count < contentList.size()) {
			ECOContentInfo info = contentList.get(count);
			// Cover path built the same way as slot 1: cover directory plus content id plus
			// ".png".
			bitmap = BitmapFactory.decodeFile(ECOActivity.ECO_COVER_PATH+info.getContentId()+".png");
			
			viewHolder.img3.setImageBitmap(bitmap);
			
			if(info.getPercentDownload() >= 100)
			{
				viewHolder.img3.setAlpha(1.0f);
				viewHolder.load3.setVisibility(View.INVISIBLE);
			}
			else if(info.getPercentDownload() >= 0)
			{
				viewHolder.img3.setAlpha(0.5f);
				viewHolder.load3.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.img3.setAlpha(0.5f);
				viewHolder.load3.setVisibility(View.INVISIBLE);
			}
			
			/* Set "new" icon for content created within the last week */
            try {
				Date createDate = formatter.parse(info.getCreateDate());
				long dis = currDate.getTime() - createDate.getTime();
				
				if(dis < (7 * 24 * 60 * 60 * 1000) && dis >= 0)
				{
					viewHolder.icon3.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.icon3.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.icon3.setVisibility(View.INVISIBLE);
			}	
		}
        else {
			viewHolder.img3.setImageResource(R.drawable.white_book);
			if(param != null)
			{
				viewHolder.img3.setLayoutParams(param);
				viewHolder.load3.setLayoutParams(param);
			}
			viewHolder.load3.setVisibility(View.INVISIBLE);
			viewHolder.img3.setAlpha(1.0f);
			viewHolder.icon3.setVisibility(View.INVISIBLE);
		}
        count++;
		/*end Book 3 set*/
        
        /*Book 4 set*/
        if(count < contentList.size()) {
			ECOContentInfo info = contentList.get(count);
			bitmap = BitmapFactory.decodeFile(ECOActivity.ECO_COVER_PATH+info.getContentId()+".png");
			viewHolder.img4.setImageBitmap(bitmap);
			
			if(info.getPercentDownload() >= 100)
			{
				viewHolder.img4.setAlpha(1.0f);
				viewHolder.load4.setVisibility(View.INVISIBLE);
			}
			else if(info.getPercentDownload() >= 0)
			{
				viewHolder.img4.setAlpha(0.5f);
				viewHolder.load4.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.img4.setAlpha(0.5f);
				viewHolder.load4.setVisibility(View.INVISIBLE);
			}
			
			/* Set "new" icon for content created within the last week */
            try {
				Date createDate = formatter.parse(info.getCreateDate());
				long dis = currDate.getTime() - createDate.getTime();
				
				if(dis < (7 * 24 * 60 * 60 * 1000) && dis >= 0)
				{
					viewHolder.icon4.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.icon4.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.icon4.setVisibility(View.INVISIBLE);
			}	
		}
        else {
			// The last slot of the final row is blank whenever the list size is not a multiple of
			// four.
			viewHolder.img4.setImageResource(R.drawable.white_book);
			if(param != null)
			{
				viewHolder.img4.setLayoutParams(param);
				viewHolder.load4.setLayoutParams(param);
			}
			viewHolder.load4.setVisibility(View.INVISIBLE);
			viewHolder.img4.setAlpha(1.0f);
			viewHolder.icon4.setVisibility(View.INVISIBLE);
		}
        /*end Book 4 set*/
		
		return item;
	}
}
