/*
 * Turns the browser's list of items into list rows showing each name with a folder icon for
 * directories or, for other files, an image that ImageDownloaderTask loads in the background from
 * the item's full path. Row views are reused, with their child views cached in a ViewHolder stored
 * as each row's tag.
 */
package com.lanvitix.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitix.util.ImageDownloaderTask;
import com.lanvitix.util.R;

import java.util.ArrayList;

public class FileBrowserAdapter extends BaseAdapter {

	ArrayList<FileBrowserItem> items;
	Context context;
	/**
	 * Kept at 100 when the content drawable fails to decode; otherwise set to that bitmap's pixel
	 * height.
	 */
	int iconHeight	=	100;
	
	public FileBrowserAdapter(Context c,ArrayList<FileBrowserItem> items) {
		this.context = c;
		this.items = items;
		Bitmap bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.content);
		if(bm!=null){
			iconHeight = bm.getHeight();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (items!=null)?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its children; a reused row takes them
		// from its tag.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.file_browser_item, null);
			holder= new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.file_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.file_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		FileBrowserItem file = items.get(position);
		holder.textView.setText(file.getName());
		switch (file.getFileType()) {
		case FOLDER:
			holder.imageView.setImageResource(R.drawable.folder);
			break;
		case CONTENT:
			// load a thumbnail of the file in the background
			if(holder.imageView!=null){
				// The task gets the image view to fill and the item's full path as its input.
				new ImageDownloaderTask(holder.imageView,context).execute(file.getFilePath());
			}
			break;

		default:
			break;
		}
		return convertView;
	}

	
	static class ViewHolder{
		ImageView imageView;
		TextView textView;
	}
}
