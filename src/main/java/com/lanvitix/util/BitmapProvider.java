/*
 * Loads bitmaps by URL or local path through two cache levels: an in-memory map of soft references
 * keyed by the string passed in, and, for URLs, PNG files in an ImageCache folder named by the
 * URL's hashCode. getImageBitmap checks the map first, then getBitmap reads the disk file or
 * downloads and stores it, retrying and falling back to a copy of the default image; the result is
 * resized and put in the map. Without a default image, a failed fetch ends in a caught exception
 * and null is returned. The static backup and restore methods copy the ImageCache folder's files
 * to and from another folder.
 */
package com.lanvitix.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.FROYO)
public class BitmapProvider {
	
	private Context context;
	private static final int MAX_ATTEMPTS = 3;
	/**
	 * Fallback image decoded by setImageDefault; stays null when only the one-argument constructor
	 * is used, and cleanUp recycles it and sets it back to null.
	 */
	private Bitmap defaultBmp;
	/**
	 * Keys are the URL or path strings exactly as callers pass them; the soft references let the
	 * VM clear bitmaps under memory pressure, which the getters see as null and reload.
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	
	//Default stub res
	int stub_id = 0;
	
	public BitmapProvider(Context context) {
		this.context = context;
	}
	
	public BitmapProvider(Context context, int defaultImageRes) {
		this.context = context;
		setImageDefault(defaultImageRes);
	}
	
	/**
	 * A size of zero keeps that side's scale at 1. Example: a 200x100 bitmap with newWidth 100 and
	 * newHeight -1 gives scaleWidth 0.5, then scaleHeight takes 0.5, so the result is 100x50; with
	 * both sizes negative both scales stay 1.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		 int width = bm.getWidth();
		 int height = bm.getHeight();
		 float scaleWidth = 1;
		 float scaleHeight = 1;
		 if(newWidth>0){
			 scaleWidth = ((float) newWidth) / width;
		 }
		 if(newHeight>0){
			 scaleHeight = ((float) newHeight) / height;
		 }
		 // A negative size keeps the aspect ratio of the other dimension
		 if(newWidth<0){
			 scaleWidth = scaleHeight;
		 }
		 if(newHeight<0){
			 scaleHeight = scaleWidth;
		 }
		 // CREATE A MATRIX FOR THE MANIPULATION
		 Matrix matrix = new Matrix();
		 // RESIZE THE BIT MAP
		 matrix.postScale(scaleWidth, scaleHeight);
	
		 // "RECREATE" THE NEW BITMAP
		 Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		
		 return resizedBitmap;
	}
	
	/**
	 * Copies the top-level files of the cache folder into targetFolderPath under the same names,
	 * creating the target first; subfolders are not descended into.
	 */
	public static void backUpBitmapCache(Context context, String targetFolderPath) {
		try {
			//Backup current cache
			File f;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// The external folder is used only when its path contains "sdcard"; otherwise the
				// internal files folder is used, the same choice every cache method here makes, so
				// they agree on one location.
				f = new File(context.getExternalFilesDir(null), "/ImageCache");
				//Try to get acc to the SD card
				if (!f.getPath().contains("sdcard")) {
					f = new File(context.getFilesDir(), "/ImageCache");
					if (!f.exists()) f.mkdirs();
				}
			} else {
				f = new File(context.getFilesDir(), "/ImageCache");
			}
			File targetFile = new File(targetFolderPath);
			if (!targetFile.exists()) targetFile.mkdirs();
			// If the cache folder is missing, listFiles gives null and the resulting exception is
			// caught and printed, so nothing is copied.
			for (File file : f.listFiles()) {
				FileSystemManager.copyfile(file.getPath(), targetFile.getPath()+"/"+file.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Copies every file in fromFolder into the cache folder, overwriting files with the same name,
	 * so a backup restored here is found again by getStoreBitmapFromFile.
	 */
	public static void restoreBitmapCache(Context context, String fromFolder) {
		try {
			//Restore to current cache
			File f;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				f = new File(context.getExternalFilesDir(null), "/ImageCache");
				if (!f.getPath().contains("sdcard")) {
					f = new File(context.getFilesDir(), "/ImageCache");
				}
			} else {
				f = new File(context.getFilesDir(), "/ImageCache");
			}
			if (!f.exists()) f.mkdirs();
			File fromFile = new File(fromFolder);
			for (File file : fromFile.listFiles()) {
				FileSystemManager.copyfile(file.getPath(), f.getPath()+"/"+file.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void storeBitmapToFile(Bitmap bmp, String url) {
		try {
			File f;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				f = new File(context.getExternalFilesDir(null), "/ImageCache");
				if (!f.getPath().contains("sdcard")) {
					f = new File(context.getFilesDir(), "/ImageCache");
					if (!f.exists()) f.mkdirs();
				}
			} else {
				f = new File(context.getFilesDir(), "/ImageCache");
			}
			if (!f.exists()) f.mkdirs();
			// The file name is the decimal hashCode of the URL, the same name
			// getStoreBitmapFromFile looks up; PNG at quality 100 stores the pixels losslessly.
			FileOutputStream fos = new FileOutputStream(f.getPath() + "/" + url.hashCode());
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns null when no file for this URL's hash exists, or when BitmapFactory cannot decode
	 * it.
	 */
	private Bitmap getStoreBitmapFromFile(String url) {
		Bitmap bitmap = null;
		File f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			f = new File(context.getExternalFilesDir(null), "/ImageCache/" + url.hashCode());
			if (!f.getPath().contains("sdcard")) {
				f = new File(context.getFilesDir(), "/ImageCache/" + url.hashCode());
			}
		} else {
			f = new File(context.getFilesDir(), "/ImageCache/" + url.hashCode());
		}
		if (f.exists()) bitmap = BitmapFactory.decodeFile(f.getPath());
		return bitmap;
	}
	
	private Bitmap getBitmapFromFile(String path) {
		File f = new File(path);
		if (f.exists()) return BitmapFactory.decodeFile(f.getPath());
		return null;
	}
	
	private void putBitmapToMemoryCache(String url, Bitmap value) {
		// Replaces any earlier entry for the same key.
		this.cache.put(url, new SoftReference<Bitmap>(value));
	}
	
	public void setImageDefault(int imgResource) {
		stub_id = imgResource;
		// The decoded resource is the fallback getImageBitmap copies when every attempt fails.
		this.defaultBmp = BitmapFactory.decodeResource(context.getResources(), imgResource);
	}

	/**
	 * Only reports that the key is present; the referenced bitmap may already be cleared or
	 * recycled, so callers check it again.
	 */
	public boolean isContainCacheImage(String url) {
		if (cache != null) return cache.containsKey(url);
		else return false;
	}

	/**
	 * Disk copy first, then the network; a successful download is written to disk so later calls
	 * skip the network. If decoding gives null, the store call's exception is caught inside it and
	 * null is returned.
	 */
	protected Bitmap getBitmap(String url) {
		Bitmap b = getStoreBitmapFromFile(url);
		if (b == null) {
			try {
				InputStream is = new URL(url).openStream();
				b = BitmapFactory.decodeStream(is);
				is.close();
				storeBitmapToFile(b, url);
			} catch (MalformedURLException ex) {
				System.out.println("Error url : " + url);
				ex.printStackTrace();
				b = null;
			} catch (Exception ex) {
				ex.printStackTrace();
				b = null;
			}
		}
		return b;
	}

	/**
	 * Unlike getImageBitmap there is no retry and no default: a missing file makes
	 * getResizedBitmap throw on null, which is caught, so null is returned and nothing is cached.
	 */
	public Bitmap getImageBitmapFromFile(String path, int width, int height) {
		Bitmap bmp = null;
		try {
			if (!isContainCacheImage(path)) {
				bmp = getBitmapFromFile(path);
				bmp = getResizedBitmap(bmp, width, height);
				putBitmapToMemoryCache(path, bmp);
			} else {
				bmp = cache.get(path).get();
				if (bmp == null || bmp.isRecycled()) {
					bmp = getBitmapFromFile(path);
					bmp = getResizedBitmap(bmp, width, height);
					putBitmapToMemoryCache(path, bmp);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * Tries up to MAX_ATTEMPTS times, then falls back to a copy of the default image, since
	 * clearCache may recycle what is cached. The bitmap is resized before caching, so later calls
	 * with other sizes get the first size back.
	 */
	public Bitmap getImageBitmap(String url, int width, int height) {
		Bitmap bmp = null;
		try {
			// The else branch covers a key that is present but whose bitmap was cleared by the VM
			// or recycled by clearCache; both branches then load, resize and cache the same way.
			if (!isContainCacheImage(url)) {
				for (int i=0; i<MAX_ATTEMPTS; i++) { 
					bmp = getBitmap(url);
					if (bmp != null) break;
					System.out.println(">>> BitmapProvider cannot get bitmap#"+i);
				}
				if (bmp == null) bmp = this.defaultBmp.copy(this.defaultBmp.getConfig(), false);
				bmp = getResizedBitmap(bmp, width, height);
				putBitmapToMemoryCache(url, bmp);
			} else {
				bmp = cache.get(url).get();
				if (bmp == null || bmp.isRecycled()) {
					for (int i=0; i<MAX_ATTEMPTS; i++) {
						bmp = getBitmap(url);
						if (bmp != null) break;
						System.out.println(">>> imgLoader cannot get bitmap#"+i);
					}
					if (bmp == null) bmp = this.defaultBmp.copy(this.defaultBmp.getConfig(), false);
					bmp = getResizedBitmap(bmp, width, height);
					putBitmapToMemoryCache(url, bmp);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bmp;
	}
	
	/**
	 * Drops the map's references without recycling the cached bitmaps; after this, failed fetches
	 * have no default to fall back on.
	 */
	public synchronized void cleanUp() {
		if (defaultBmp != null) {
			defaultBmp.recycle();
			defaultBmp = null;
		}
		try {
			if (cache != null) cache.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public void clearCache(String key) {
		if (isContainCacheImage(key)) {
			Bitmap bmp = cache.get(key).get();
			// The entry stays in the map, so the next getImageBitmap call for this key sees the
			// recycled bitmap and reloads it.
			if (bmp != null && !bmp.isRecycled()) bmp.recycle();
		}
	}
}
