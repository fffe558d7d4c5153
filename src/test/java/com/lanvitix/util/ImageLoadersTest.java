/*
 * Checks BitmapProvider, ImageLoader and LruImageLoader against PNGs written to a temporary folder
 * and served by a local EcoServer at the eco.server address. The loaders cache each image under
 * the files folder as ImageCache/ followed by the URL's hashCode, which cached() rebuilds so the
 * tests can look at the disk cache directly. tearDown stops the server after every test. A test
 * may stop it earlier to show that a later load comes from the cache.
 */
package com.lanvitix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.mirobex.android.eco.challenge.magazine.AccountTest;
import com.mirobex.android.eco.challenge.magazine.Launcher;
import com.mirobex.android.eco.challenge.magazine.R;

import ecoserver.EcoServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** The image loaders against images served on this machine; the default image is the book (145 x 210). */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {
	private EcoServer server;
	private String picture;
	private String other;
	private String missing;
	private File served;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// As on a device, a missing or broken file decodes to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		served = Files.createTempDirectory("images").toFile();
		ImageIO.write(new BufferedImage(30, 50, BufferedImage.TYPE_INT_RGB), "png", new File(served, "picture.png"));
		ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "png", new File(served, "other.png"));
		server = AccountTest.startServer(served);
		// URLs under the server's files path; missing.png is not written until the ImageLoader
		// test creates it.
		String files = System.getProperty("eco.server") + "/e-magazine-eco/files/";
		picture = files + "picture.png";
		other = files + "other.png";
		missing = files + "missing.png";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private File cached(String url) {
		return new File(context.getFilesDir(), "ImageCache/" + url.hashCode());
	}

	/**
	 * The bitmap a view shows, or null while it shows nothing or a drawable that is not a bitmap.
	 */
	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void bitmapProviderLoadsStoresFallsBackAndBacksItsCacheUp() throws Exception {
		BitmapProvider provider = new BitmapProvider(context, R.drawable.book);
		// -1 for both sizes keeps the picture at its own 30 x 50.
		Bitmap loaded = provider.getImageBitmap(picture, -1, -1);
		assertEquals(30, loaded.getWidth());
		assertEquals(50, loaded.getHeight());
		assertTrue(cached(picture).isFile());
		// A failed download falls back to the default book image, 210 high.
		assertEquals(210, provider.getImageBitmap(missing, -1, -1).getHeight());
		// A width of 20 with height -1 gives a bitmap 20 wide, decoded from the cached file.
		assertEquals(20, provider.getImageBitmapFromFile(cached(picture).getPath(), 20, -1).getWidth());

		File backup = Files.createTempDirectory("backup").toFile();
		// Backup copies the cache files by name into the folder and restore copies them back,
		// which brings back the entry deleted in between.
		BitmapProvider.backUpBitmapCache(context, backup.getPath());
		assertTrue(new File(backup, cached(picture).getName()).isFile());
		cached(picture).delete();
		BitmapProvider.restoreBitmapCache(context, backup.getPath());
		assertTrue(cached(picture).isFile());

		// Clearing the entry of a missing image leaves the default image whole for the next one.
		provider.clearCache(missing);
		assertFalse(provider.getImageBitmap(missing + "2", -1, -1).isRecycled());

		// With the server stopped, a new provider still returns the picture at 50 high, so it
		// reads the disk cache before going to the network.
		server.stop();
		assertEquals(50, new BitmapProvider(context, R.drawable.book).getImageBitmap(picture, -1, -1).getHeight());
	}

	@Test
	public void imageLoaderShowsTheDefaultUntilTheImageArrivesAndKeepsItWhenTheUrlFails() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageLoader loader = new ImageLoader(activity, R.drawable.book);
		ImageView view = new ImageView(activity);
		// Width 40 and a negative height keep each image's proportions: the picture is 40 x 67,
		// the default book 40 x 58.
		loader.DisplayImage(picture, activity, view, 40, -1);
		// The default is shown at once, before the loader thread fetches anything: 210 x 40 / 145
		// rounds to 58, while the picture's 50 x 40 / 30 rounds to 67.
		assertEquals(58, shown(view).getHeight());
		Launcher.waitFor(() -> shown(view).getHeight() == 67);
		assertTrue(cached(picture).isFile());

		ImageView broken = new ImageView(activity);
		loader.DisplayImage(missing, activity, broken, 40, -1);
		// The placeholder is kept so the wait ends once the failed load has replaced it; the view
		// is then expected to show the default again, 58 high.
		Object waiting = broken.getDrawable();
		Launcher.waitFor(() -> broken.getDrawable() != waiting);
		assertEquals(58, shown(broken).getHeight());
		// Once the server has it, the next display fetches it.
		ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "png", new File(served, "missing.png"));
		loader.DisplayImage(missing, activity, broken, 40, -1);
		// The new 60 x 20 file at width 40 gives 20 x 40 / 60, about 13.3, so 13 high.
		Launcher.waitFor(() -> shown(broken).getHeight() == 13);

		// Stopped, the loader empties the views it filled.
		Thread first = loader.photoLoaderThread;
		loader.stopThread();
		// Waits for the old loader thread to end, then runs the main looper briefly so work queued
		// for the UI thread has run before the check.
		first.join(5000);
		Launcher.runFor(Duration.ofMillis(100));
		assertNull(view.getDrawable());
		// Stopped and started again before the old thread ends, it goes on loading.
		loader.startLoaderThread();
		loader.DisplayImage(picture, activity, view, 40, -1);
		Launcher.waitFor(() -> shown(view).getHeight() == 67);
		Thread second = loader.photoLoaderThread;
		// Both calls run while the test holds the loader's monitor, so the restart comes before
		// the old thread has finished; the join then shows that the old thread still ends.
		synchronized (loader) {
			loader.stopThread();
			loader.startLoaderThread();
		}
		second.join(5000);
		loader.DisplayImage(other, activity, broken, 40, -1);
		// other.png is also 60 x 20, so it shows 13 high at width 40.
		Launcher.waitFor(() -> shown(broken).getHeight() == 13 && cached(other).isFile());

		// cacheImage fills the disk cache with no view to update.
		loader.cacheImage(other, activity, 40, -1);
		Launcher.waitFor(() -> cached(other).isFile());
		// cleanUp(true) deletes the cached files, as the picture's entry shows.
		loader.cleanUp(true);
		assertFalse(cached(picture).exists());
	}

	@Test
	public void imageLoaderMakesTheCacheFolderItIsGivenOnExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		// Given a folder name, the loader caches under that path on external storage instead of in
		// the app's files folder.
		new ImageLoader(activity, "eco/images", R.drawable.book).DisplayImage(picture, activity, view, 40, -1);
		Launcher.waitFor(() -> shown(view).getHeight() == 67);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "eco/images/" + picture.hashCode()).isFile());
	}

	@Test
	public void lruImageLoaderFindsAnImageItCachedInItsFiles() {
		// Before any load nothing is cached, so a fresh loader finds nothing.
		assertNull(new LruImageLoader(context, R.drawable.book).getBitmapFromCache(picture, 30, 50));
		LruImageLoader loader = new LruImageLoader(context, R.drawable.book);
		ImageView view = new ImageView(context);
		loader.displayImage(view, picture);
		// A new loader on every check, so a hit can come only from the files the first loader
		// wrote, not from its memory.
		Launcher.waitFor(() -> new LruImageLoader(context, R.drawable.book).getBitmapFromCache(picture, 30, 50) != null);
		assertNotNull(new LruImageLoader(context, R.drawable.book).getBitmapFromCache(picture, 30, 50));
	}
}
