/*
 * Drives FileBrowserActivity in Robolectric over a fixed tree on the shadowed external storage: a
 * folder holding one PDF, a hidden file, an empty text file and a real 300 x 200 PNG. rows and
 * pick read and click the list's children by their name text, and pick then runs the looper so the
 * list has refreshed before the next check. assertReturned checks that the activity is finishing
 * with RESULT_OK and the given path.
 */
package com.lanvitix.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitix.util.R;
import com.mirobex.android.eco.challenge.magazine.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {
	private File start;

	@Before
	public void setUp() throws Exception {
		// As on a device, a file that is no image decodes to nothing.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		start = Environment.getExternalStorageDirectory();
		new File(start, "Zines").mkdirs();
		new File(start, "Zines/inner.pdf").createNewFile();
		// A dot-file, which the listing must leave out.
		new File(start, ".hidden").createNewFile();
		new File(start, "notes.txt").createNewFile();
		try (FileOutputStream out = new FileOutputStream(new File(start, "photo.png"))) {
			// A real PNG, so the thumbnail task has something to decode, while the empty notes.txt
			// decodes to nothing.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static List<String> rows(FileBrowserActivity browser) {
		ListView list = (ListView) browser.findViewById(R.id.file_list);
		List<String> names = new ArrayList<>();
		// Reads child views, so only rows the list has laid out are counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
		}
		return names;
	}

	private static void pick(FileBrowserActivity browser, String name) {
		ListView list = (ListView) browser.findViewById(R.id.file_list);
		int position = rows(browser).indexOf(name);
		// position also serves as the row id for the click.
		list.performItemClick(list.getChildAt(position), position, position);
		Launcher.runFor(java.time.Duration.ofMillis(100));
	}

	private static void assertReturned(FileBrowserActivity browser, File path) {
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(path.getPath(), shadowOf(browser).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void listsBrowsesAndReturnsThePickedFile() {
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		TextView path = (TextView) browser.findViewById(R.id.file_browser_c_path);
		// The browser starts at the external storage root, with hidden entries left out.
		assertTrue(rows(browser).containsAll(List.of("Zines", "notes.txt", "photo.png")));
		assertTrue(!rows(browser).contains(".hidden"));
		// The folder comes right before the two files, and notes.txt right before photo.png.
		assertEquals(rows(browser).indexOf("Zines") + 1, rows(browser).indexOf("notes.txt"));
		assertEquals(rows(browser).indexOf("notes.txt") + 1, rows(browser).indexOf("photo.png"));

		ListView list = (ListView) browser.findViewById(R.id.file_list);
		ImageView photoIcon = (ImageView) list.getChildAt(rows(browser).indexOf("photo.png")).findViewById(R.id.file_type);
		ImageView notesIcon = (ImageView) list.getChildAt(rows(browser).indexOf("notes.txt")).findViewById(R.id.file_type);
		// The icon becomes the decoded thumbnail: 300 x 200 sampled by 2 is 150 x 100, which
		// passes the width check of at most 150.
		Launcher.waitFor(() -> photoIcon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photoIcon.getDrawable()).getBitmap().getWidth() <= 150);
		// A file that is no image keeps the layout's file icon (48 x 48).
		assertEquals(48, ((BitmapDrawable) notesIcon.getDrawable()).getBitmap().getWidth());
		ImageView folderIcon = (ImageView) list.getChildAt(rows(browser).indexOf("Zines")).findViewById(R.id.file_type);
		// Folder rows show the folder drawable.
		assertEquals(R.drawable.folder, shadowOf(folderIcon.getDrawable()).getCreatedFromResId());

		pick(browser, "Zines");
		assertEquals(new File(start, "Zines").getPath(), path.getText().toString());
		assertEquals(List.of("inner.pdf"), rows(browser));
		// Back is clicked twice; the path ends at the start folder, so a back press there leaves
		// the browser showing it and still usable.
		browser.findViewById(R.id.back_btn).performClick();
		browser.findViewById(R.id.back_btn).performClick();
		Launcher.runFor(java.time.Duration.ofMillis(100));
		assertEquals(start.getPath(), path.getText().toString());

		pick(browser, "photo.png");
		// Picking a file finishes with RESULT_OK and that file's path in the path extra.
		assertReturned(browser, new File(start, "photo.png"));
	}

	@Test
	public void okReturnsTheShownFolder() {
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		pick(browser, "Zines");
		// OK returns the folder being shown, since no file was picked.
		browser.findViewById(R.id.open_btn).performClick();
		assertReturned(browser, new File(start, "Zines"));
	}

	@Test
	public void cancelClosesWithoutAPath() {
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
		browser.findViewById(R.id.cancel_btn).performClick();
		assertTrue(browser.isFinishing());
		// Cancel finishes with a result other than OK.
		assertNotSame(Activity.RESULT_OK, shadowOf(browser).getResultCode());
	}
}
