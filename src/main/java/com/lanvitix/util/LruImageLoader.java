/*
 * Wraps an image-loading library from com.novoda.imageloader for display into ImageViews. setUp
 * picks a disk cache folder by the same "sdcard" rule as ImageLoader and builds settings with an
 * LRU bitmap cache and timeouts. It then creates an ImageManager and a tag factory holding the
 * placeholder and error images. displayImage attaches a built tag to the view and asks the
 * library's loader to fill it. getBitmapFromCache reads memory first and then the disk file, and a
 * bitmap decoded from disk is put into memory.
 */
package com.lanvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.novoda.imageloader.core.exception.ImageNotFoundException;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;

import java.io.File;

public class LruImageLoader {
	private Context context;
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	private LoaderSettings settings;

	public LruImageLoader(Context context, int defaultImgResId) {
		this.context = context;
		// One resource serves as both the placeholder and the error image.
		setUp(defaultImgResId, defaultImgResId);
	}

	public LruImageLoader(Context context, int defaultImgResId, int errorImgResId) {
		this.context = context;
		setUp(defaultImgResId, errorImgResId);
	}

	private void setUp(int defaultImgResId, int errorImgId) {
	    
	    // fall back to the private files dir when the cache is not on the sdcard
	    File cacheDir;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	        cacheDir = new File(context.getExternalFilesDir(null), "/ImageCache");
	    } else {
	        cacheDir = new File(context.getFilesDir(), "/ImageCache");
	    }
	    if (!cacheDir.exists()) cacheDir.mkdirs();

	    if(!cacheDir.getPath().contains("sdcard")){
	        cacheDir = new File(context.getFilesDir(), "/ImageCache");
	        if (!cacheDir.exists()) cacheDir.mkdirs();
	    }
	    
		settings = new LoaderSettings.SettingsBuilder().withDisconnectOnEveryCall(true).withCacheManager(new LruBitmapCache(context, 25))
				.build(context);

		// Timeouts and the cache folder are set before the ImageManager is created below, so the
		// manager receives the final settings.
		settings.setConnectionTimeout(10000); settings.setReadTimeout(10000);
		settings.setCacheDir(cacheDir);
		
		imageManager = new ImageManager(context, settings);
		
		imageTagFactory = ImageTagFactory.newInstance(context, defaultImgResId);
		imageTagFactory.setErrorImageId(errorImgId);
	}

	public void clearCacheFile(){
		imageManager.getFileManager().clean();
	}

	public void displayImage(ImageView imageView, String url) {
		String url_ = url.replace(" ", "%20");
		ImageTag tag = imageTagFactory.build(url_, context);
		// The loader reads the URL, and any size, from this tag on the view.
		imageView.setTag(tag);
		imageManager.getLoader().load(imageView);
	}

	public void displayImage(ImageView imageView, String url, int w, int h) {
		String url_ = url.replace(" ", "%20");
		// The size is set on the shared factory before the tag is built.
		imageTagFactory.setWidth(w);
		imageTagFactory.setHeight(h);
		ImageTag tag = imageTagFactory.build(url_, context);
		imageView.setTag(tag);
		imageManager.getLoader().load(imageView);
	}
	
	public Bitmap getBitmapFromCache(String url_, int width, int height){
		url_ = url_.replace(" ", "%20");
		
		// On a memory miss, the disk file is decoded at the requested size and then stored in
		// memory. A missing file or an ImageNotFoundException gives null.
		Bitmap bm = settings.getCacheManager().get(url_, width, height);
		if(bm == null){
            try {
                File imageFile = settings.getFileManager().getFile(url_);
                if(!imageFile.exists()){
                    return null;
                } else {
                     bm = settings.getBitmapUtil().decodeFile(imageFile, width, height);
                     if (bm != null) imageManager.getCacheManager().put(url_, bm);
                }
            } catch (ImageNotFoundException inf) {
                inf.printStackTrace();
            }
		}
		return bm;
	}
	
	
}
