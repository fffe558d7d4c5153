/*
 * Decodes an image file off the UI thread in two passes, a bounds-only pass to pick a sample size
 * and then a real decode, and posts the result to an ImageView it holds only weakly. A file
 * BitmapFactory cannot read produces no bitmap, so the view is left untouched.
 */
package com.lanvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a small bitmap of the file at the given path in the background and sets it on the row's
 * ImageView. A file that is no image leaves the view as it is.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	private static final int THUMBNAIL_SIZE = 100;

	/**
	 * Weak, so a pending task does not keep the row's view alive; onPostExecute skips the update
	 * once the view is gone.
	 */
	private final WeakReference<ImageView> imageViewReference;

	public ImageDownloaderTask(ImageView imageView, Context context) {
		this.imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = params[0];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Bounds decoding yields no sizes for a file BitmapFactory cannot read, so a non-image
		// returns null here and the view keeps its current icon.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// Decode at the largest power-of-two reduction that keeps the longer side at least the
		// thumbnail size.
		int sample = 1;
		// For a 300 x 200 image: 300 / 2 = 150 is at least 100, so sample becomes 2; 300 / 4 = 75
		// is below 100, so it stops, and the decode gives 150 x 100.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		// New options, so inJustDecodeBounds from the first pass is not carried over and this
		// decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
