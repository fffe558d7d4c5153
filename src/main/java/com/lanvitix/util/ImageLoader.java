/*
 * Loads images from URLs into ImageViews on one background thread, with a memory map of weak
 * references and a disk folder of PNG files. DisplayImage shows a cached bitmap at once, or a
 * placeholder while it tags the view with the URL and pushes a request. PhotosLoader waits on that
 * stack and pops the newest request. It loads through getBitmap, trying disk first and then the
 * network, and caches the result. It posts a BitmapDisplayer to the UI thread only if the view's
 * tag still equals the URL. cleanUp stops the thread and clears the queue, the cache and the
 * tracked views, and it can also empty the disk folder.
 */
package com.lanvitix.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ImageLoader {
	/**
	 * The values are weak references, so the garbage collector may reclaim a bitmap. A key can
	 * then remain while get() returns null, and the loader treats that as a miss and loads again.
	 */
	private Map<String, WeakReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	private File cacheDir;

	private Context context;
	private int stub_id;

	private ArrayList<ImageView> imgViewList = new ArrayList<ImageView>();
	/**
	 * One width and height pair is shared by all requests, so the last DisplayImage or cacheImage
	 * call sets the size that BitmapDisplayer uses later.
	 */
	private int bmpW, bmpH;
	/**
	 * The placeholder is decoded once. The loader compares against it by identity (bmp !=
	 * defaultBmp) so that the placeholder is never stored in the cache.
	 */
	private Bitmap defaultBmp;

	PhotosQueue photosQueue = new PhotosQueue();
	/**
	 * The thread is created here but only started by queuePhoto when the first request is queued.
	 */
	PhotosLoader photoLoaderThread = new PhotosLoader();

	public ImageLoader(Context context, int defaultImageResourceId) {
		this.stub_id = defaultImageResourceId;
		this.context = context;
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		//public/private app cache dir on Android 2.2+

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			cacheDir = new File(context.getExternalFilesDir(null), "/ImageCache");
		} else {
			cacheDir = new File(context.getFilesDir(), "/ImageCache");
		}
		if (!cacheDir.exists()) cacheDir.mkdirs();

		// fall back to the private files dir when the cache is not on the sdcard
		if(!cacheDir.getPath().contains("sdcard")){
			cacheDir = new File(context.getFilesDir(), "/ImageCache");
			if (!cacheDir.exists()) cacheDir.mkdirs();
		}

	}


	public ImageLoader(Context context, String pathCacheImage, int defaultImageResourceId) {
		this.stub_id = defaultImageResourceId;
		this.context = context;
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		// When external storage is mounted, pathCacheImage is resolved under the storage root and
		// the "sdcard" check is skipped. Otherwise the rule of the first constructor applies.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), pathCacheImage);
			if(!cacheDir.exists()) cacheDir.mkdirs();
		}else {
			//public/private app cache dir on Android 2.2+
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				cacheDir = new File(context.getExternalFilesDir(null), "/ImageCache");
			}else{
				cacheDir = new File(context.getFilesDir(), "/ImageCache");
			}
			if(!cacheDir.exists()) cacheDir.mkdirs();

			if(!cacheDir.getPath().contains("sdcard")){
				cacheDir = new File(context.getFilesDir(), "/ImageCache");
				if(!cacheDir.exists()) cacheDir.mkdirs();
			}

		}

	}

	private void putToCache(String url, Bitmap value){
		// An entry is only added when the URL has no key. An existing entry stays in place even if
		// its reference has been cleared.
		if(!cache.containsKey(url)) {
			System.out.println(">>>>>>>>>>>>>> GOT BMP " + value + " @"+Thread.currentThread().getId()+ " <<<<<<");
			cache.put(url, new WeakReference<Bitmap>(value));
		}
	}

	public void setImageDefault(int imgResource){
		stub_id = imgResource;
	}

	/**
	 * Each axis scales to its target, or keeps a factor of 1 when the target is 0. For example, a
	 * 200x100 bitmap with a width of 50 and a height of -1 gets 0.25 on both axes and becomes
	 * 50x25.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		if(newWidth > 0)
			scaleWidth = ((float) newWidth) / width;
		if(newHeight > 0)
			scaleHeight = ((float) newHeight) / height;

		// A negative target copies the other axis's factor so the aspect ratio is kept. If both
		// are negative, both factors stay 1.
		if(newWidth < 0) scaleWidth = scaleHeight;
		if(newHeight < 0) scaleHeight = scaleWidth;

		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	public void DisplayImage(String url_, Activity activity, ImageView imageView, int w, int h) {
		 // Spaces are encoded so that the same string serves as both the cache key and the
		 // download URL.
		 String url = url_.replace(" ", "%20");
		 bmpW = w; bmpH = h;

		// A live reference is shown at once without queuing. A cleared reference falls through to
		// the placeholder and a reload.
		if(cache.containsKey(url)){
			try {
				WeakReference<Bitmap> bmpRef = cache.get(url);
				if (bmpRef != null && bmpRef.get() != null ) {
					imageView.setImageBitmap(getResizedBitmap(bmpRef.get(), bmpW, bmpH));
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The placeholder is sized by the w and h of the first call that needs it.
		if (defaultBmp == null) {
			defaultBmp = getResizedBitmap(BitmapFactory.decodeResource(activity.getResources(), stub_id), bmpW, bmpH);
		}
		imageView.setImageBitmap(defaultBmp);

		// The tag records the view's latest URL. The loader delivers only when the tag still
		// matches, so a reused view never shows an older request's image. The tag must be a String
		// because of the cast below.
		if (imageView.getTag() == null) {
			imageView.setTag(url);
		} else {
			String urlCur = (String) imageView.getTag();
			if (!urlCur.equals(url)) {
				imageView.setTag(url);
			}
		}

		queuePhoto(url, activity, imageView);
		// The view is appended on every call so that cleanUp can blank it, so the same view may
		// appear more than once.
		imgViewList.add(imageView);
	}

	public void cacheImage(String url, Activity activity, int w, int h) {
		bmpW = w; bmpH = h;
		if(!cache.containsKey(url)){
			// A null view makes this a cache-only load. The URL is used as given, while
			// DisplayImage looks up the space-encoded form.
			queuePhoto(url, activity, null);
		}
	}

	public boolean isContainCacheImage(String url){
		return cache != null ? cache.containsKey(url) : false;
	}

	//////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////// INTERNAL METHODS ///////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	private void queuePhoto(String url, Activity activity, ImageView imageView) {
		// This drops pending requests for the same view so only the newest one remains. With a
		// null view it drops all pending cache-only requests.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView, activity);

		synchronized (photosQueue.photosToLoad) {
			// The stack is last-in first-out, so the most recent request loads first. notifyAll
			// wakes the loader from its wait.
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// A thread made by startLoaderThread is also NEW, so the next queued request starts it.
		if(photoLoaderThread.getState() == Thread.State.NEW){
			photoLoaderThread.start(); //start thread after 1st image has been queued
		}
	}

	private Bitmap getBitmap(String url) {
		// The file name is the decimal hashCode of the URL, so one URL always maps to the same
		// file.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		// Is the bitmap in our cache?
		Bitmap b = BitmapFactory.decodeFile(f.getPath());

		if(b != null){
			return b;
		}

		// Nope, have to download it
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(is);

			// On any exception, including a null decode result, this returns null and the loader
			// tries again.
			FileOutputStream fos = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			is.close();

			return bmp;

		} catch (MalformedURLException e) {
			System.out.println("Error url : " + url);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	private void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
			os.flush();
			os.close();
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap bitmap=null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	/**
	 * Task for the queue
	 **/
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public Activity activity;

		public PhotoToLoad(String u, ImageView i, Activity a) {
			url = u;
			imageView = i;
			activity = a;
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		public void Clean(ImageView image) {
			try {
				// The index only advances when nothing was removed, because removing an item
				// shifts the later ones down.
				for (int j = 0; j < photosToLoad.size();) {
					if (photosToLoad.get(j).imageView == image)
						photosToLoad.remove(j);
					else
						++j;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class PhotosLoader extends Thread {
		public void run() {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0) {
							// The thread waits only while the stack is empty. An interrupt here
							// throws and ends the loop through the outer catch.
							photosQueue.photosToLoad.wait();
						}
					}
					if (photosQueue.photosToLoad.size() != 0) {
						PhotoToLoad photoToLoad = null;
						synchronized (photosQueue.photosToLoad) {
							// The stack is checked again under the lock because Clean or cleanUp
							// can empty it after the unlocked size check.
							if(!photosQueue.photosToLoad.isEmpty()){
								photoToLoad = photosQueue.photosToLoad.pop();
							}
						}

						try {
							if (photoToLoad != null && photoToLoad.url != null) {
								Bitmap bmp = null;
								//check if we got this in cache already
								if(!cache.containsKey(photoToLoad.url)){
									// Up to three attempts. defaultBmp is set only by DisplayImage,
									// so a prefetch-only loader can fall back to null.
									for(int i = 0; i < 3; i++){
										bmp = getBitmap(photoToLoad.url);
										if(bmp != null) break;
										System.out.println(">>> imgLoader cannot get bitmap#" + i);
									}
									if (bmp == null) {
										bmp = defaultBmp;
									}

									// Failed URLs are not cached, so the next request for them
									// downloads again.
									if (bmp != defaultBmp) putToCache(photoToLoad.url, bmp);
								} else {
									// A cleared weak reference gives null here and leads to a
									// fresh load.
									bmp = cache.get(photoToLoad.url).get();
									if(bmp == null){
										for(int i = 0; i < 3; i++){
											bmp = getBitmap(photoToLoad.url);
											if(bmp != null) break;
											System.out.println(">>> imgLoader cannot get bitmap#" + i);
										}
										if (bmp == null) {
											bmp = defaultBmp;
										}
										if (bmp != defaultBmp) putToCache(photoToLoad.url, bmp);
									}
								}

								if (photoToLoad.imageView != null) {
									Object tag = photoToLoad.imageView.getTag();
									// Views must be touched on the UI thread, so delivery goes
									// through the activity. A mismatched tag leaves the result
									// only in the cache.
									if(tag != null && ((String)tag).equals(photoToLoad.url)){
										BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
										Activity a = photoToLoad.activity;
										a.runOnUiThread(bd);
										bmp = null;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (Thread.currentThread().isInterrupted())
						break;
					// Thread.interrupted also clears the flag, so either check ends the loop.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
			// cleanUp calls stopThread, which interrupts this thread again and nulls the field. A
			// thread that was stopped and replaced by startLoaderThread leaves the new one alone.
			synchronized (ImageLoader.this) {
				if (photoLoaderThread == null || photoLoaderThread == this) cleanUp(false);
			}
		}
	}

	class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			if (bitmap != null) {
				// The image is resized when it is shown, using the width and height current at
				// that moment. A null bitmap falls back to the stub resource.
				imageView.setImageBitmap(getResizedBitmap(bitmap, bmpW, bmpH));
				bitmap = null;
			} else
				imageView.setImageResource(stub_id);
			imageView.invalidate();
		}
	}

	public void stopThread() {
		if (photoLoaderThread != null) {
			// The loader only notices the interrupt at its wait or at the end-of-loop checks, so a
			// load already in progress finishes first.
			photoLoaderThread.interrupt();
			photoLoaderThread = null;
		}
	}

	/**
	 * This only creates the thread. queuePhoto starts it.
	 */
	public synchronized void startLoaderThread() {
		if (photoLoaderThread == null) {
			photoLoaderThread = new PhotosLoader();
		}
	}

	/**
	 * This shares the lock with the loader's exit block, so the two never run cleanUp at the same
	 * time.
	 */
	public synchronized void cleanUp(boolean deleteFile) {
		stopThread();

		if(defaultBmp != null){
			defaultBmp.recycle(); defaultBmp = null;
		}

		photosQueue.photosToLoad.clear();
		try {
			if(cache != null) {
				cache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			// The snapshot lets the UI runnable work through the views while the list is cleared
			// right away. If context is not an Activity, the cast throws, the exception is caught,
			// and the list is left as it is.
			final ArrayList<ImageView> views = new ArrayList<ImageView>(imgViewList);
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for(ImageView imgView : views){
						if(imgView != null) imgView.setImageDrawable(null);
					}
				}
			});
			imgViewList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (deleteFile) {
			// listFiles returns null when the folder is missing or unreadable. Only the folder's
			// direct children are deleted.
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File f : files)
					f.delete();
			}
		}

	}
}
