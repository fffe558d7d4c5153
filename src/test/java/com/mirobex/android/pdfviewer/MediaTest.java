/*
 * Drives PDFViewers in its audio and magazine modes against book folders built per test: a PDF
 * from Reader.book, a content.xml that names per-page sounds or overlays, and the files it points
 * at. ShadowMediaPlayer is told each sound's duration and reports every player the reader creates
 * into a list. The tests can then take the newest player, check whether it plays, and confirm that
 * older ones reached END. The audio test walks a page with sound, a silent page and a page whose
 * sound can't be prepared. The magazine test checks the overlay count, the placement from frames
 * and the clicks of each overlay.
 */
package com.mirobex.android.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cx.hell.android.pdfview.R;

/** The audio-book and magazine modes, from content.xml in the book's folder. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Every MediaPlayer created during the test, in creation order; the last entry is the reader's
	 * current player. JUnit makes a new instance per test, so it starts empty each time.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		// Registered before the reader opens, so the very first player is captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		// Drops the listener and the registered media info, which are held statically and would
		// otherwise carry into the next test.
		ShadowMediaPlayer.resetStaticState();
	}

	/** Writes a file of the book, and makes it known to the host's media stand-in when it is sound. */
	private static File file(File book, String name, String text, int durationMs) throws Exception {
		File file = new File(book, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		// A durationMs of 0 writes the file without registering it. Plain text and xml files are
		// written that way, and so is four.mp3, the sound the test comment calls unpreparable.
		if (durationMs > 0) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		}
		return file;
	}

	private static void image(File book, String name, int size) throws Exception {
		File file = new File(book, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank square PNG of the given side. The tests later tell these images apart only
			// by bitmap width.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Every player made before the latest one has been let go. */
	private void assertEarlierPlayersReleased() {
		// subList stops before the last entry, so the newest player is exempt. On an empty list
		// subList(0, -1) throws, so call this only once a player exists.
		for (MediaPlayer earlier : players.subList(0, players.size() - 1)) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
		}
	}

	private static int icon(PDFViewers reader) {
		ImageButton button = (ImageButton) reader.findViewById(R.id.pdfviewer_audio_play_pause);
		// Compares the play and pause icons by the drawable resource the button's image was
		// created from.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static String text(PDFViewers reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	@Test
	public void theAudioBarPlaysEachPagesSoundWithPauseStopAndTimes() throws Exception {
		// content.xml gives sound to page_number 1, 2 and 4, counted from 1, while gotoPage takes
		// 0-based indexes. So index 0 plays one.mp3, index 1 plays two.mp3, index 2 is silent and
		// index 3 has four.mp3.
		File book = Reader.book("audio", "Page one", "Page two", "Page three", "Page four");
		file(book, "content.xml", "<audio_book>\n<page_number>1</page_number>\n<audio>one.mp3</audio>\n"
				+ "<page_number>2</page_number>\n<audio>two.mp3</audio>\n"
				+ "<page_number>4</page_number>\n<audio>four.mp3</audio>\n</audio_book>\n", 0);
		file(book, "one.mp3", "one", 60000);
		file(book, "two.mp3", "two", 30000);
		// A sound file that the platform cannot prepare.
		file(book, "four.mp3", "four", 0);
		PDFViewers reader = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_AUDIO, false, false));
		SeekBar seek = (SeekBar) reader.findViewById(R.id.pdfviewer_audio_seekbar);

		// The newest player is page one's; it is already playing, and the seek bar's max is its
		// 60000 ms duration.
		MediaPlayer one = players.get(players.size() - 1);
		assertTrue(one.isPlaying());
		assertEquals(60000, seek.getMax());
		assertEquals(R.drawable.pdfviewer_audio_pause, icon(reader));
		// Settling advances the main looper's clock, so progress moves above 0. The remaining time
		// still reads 01:00, which is 60000 ms as mm:ss.
		Reader.settle();
		assertEquals("01:00", text(reader, R.id.pdfviewer_audio_remaining_time));
		assertTrue(seek.getProgress() > 0);

		// A finger reaches the bar below the top menu.
		Reader.tap(reader, reader.findViewById(R.id.pdfviewer_audio_play_pause));
		assertFalse(reader.isFinishing());
		assertFalse(one.isPlaying());
		assertEquals(R.drawable.pdfviewer_audio_play, icon(reader));
		// performClick skips touch dispatch and toggles straight back to playing.
		reader.findViewById(R.id.pdfviewer_audio_play_pause).performClick();
		assertTrue(one.isPlaying());
		Reader.tap(reader, reader.findViewById(R.id.pdfviewer_audio_stop));
		Reader.settle();
		// Stop both pauses and rewinds: the position, the current-time label and the seek progress
		// all return to 0.
		assertFalse(one.isPlaying());
		assertEquals(0, one.getCurrentPosition());
		assertEquals("00:00", text(reader, R.id.pdfviewer_audio_current_time));
		assertEquals(0, seek.getProgress());

		// Index 1 gets a fresh player with a 30000 ms max, and page one's player must by now be
		// released.
		reader.gotoPage(1);
		Reader.settle();
		MediaPlayer two = players.get(players.size() - 1);
		assertTrue(two != one && two.isPlaying());
		assertEquals(30000, seek.getMax());
		assertEarlierPlayersReleased();

		// Index 2 has no sound in content.xml, so the bar is disabled and both times read 00:00.
		// Page two's player is released, not kept paused.
		reader.gotoPage(2);
		Reader.settle();
		assertFalse(two.isPlaying());
		assertFalse(seek.isEnabled());
		assertEquals("00:00", text(reader, R.id.pdfviewer_audio_current_time));
		assertEquals("00:00", text(reader, R.id.pdfviewer_audio_remaining_time));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(two).getState());

		// Index 3's four.mp3 was never registered. Pressing play must neither close the reader nor
		// switch the icon to pause.
		reader.gotoPage(3);
		Reader.settle();
		reader.findViewById(R.id.pdfviewer_audio_play_pause).performClick();
		assertFalse(reader.isFinishing());
		assertEquals(R.drawable.pdfviewer_audio_play, icon(reader));
	}

	@Test
	public void theMagazineLaysEachOverlayOfThePageAtItsFrameAndEachWorks() throws Exception {
		// Only page_id 0 carries overlays, so page index 1 has none; every frame reads
		// x,y,width,height.
		File book = Reader.book("magazine", "Cover story", "Plain page");
		file(book, "content.xml", String.join("\n", "<magazine>", "<page>", "<page_id>0</page_id>",
				"<overlay>", "<type>web_url</type>", "<url>http://news.example/story</url>",
				"<frame>100,200,300,50</frame>", "</overlay>",
				"<overlay>", "<type>audio</type>", "<file_path>sound.mp3</file_path>",
				"<frame>10,10,60,60</frame>", "<autoplay>off</autoplay>", "</overlay>",
				"<overlay>", "<type>text_scroll</type>", "<file_path>story.txt</file_path>",
				"<frame>0,300,400,200</frame>", "</overlay>",
				"<overlay>", "<type>popup</type>", "<file_path>note.txt</file_path>",
				"<img_path>pin.png</img_path>", "<frame>0,600,300,100</frame>", "<img_frame>0,500,50,50</img_frame>",
				"</overlay>",
				"<overlay>", "<type>gallery</type>", "<file_path>photos</file_path>",
				"<gallery_type>thumbnail</gallery_type>", "<frame>400,0,300,400</frame>", "</overlay>",
				"<overlay>", "<type>video</type>", "<file_path>clip.mp4</file_path>",
				"<frame>0,0,200,100</frame>", "</overlay>",
				"<overlay>", "<type>gallery_select</type>", "<bg>", "<frame>0,700,700,300</frame>",
				"<file_path>bg.png</file_path>", "<gallery_button>", "<frame>10,710,40,40</frame>",
				"<url>photos</url>", "<url_title>title.png</url_title>", "<file_path>button.png</file_path>",
				"</gallery_button>", "</bg>", "<title_frame>60,710,200,40</title_frame>",
				"<frame>60,760,600,200</frame>", "</overlay>",
				"</page>", "</magazine>", ""), 0);
		file(book, "sound.mp3", "sound", 5000);
		file(book, "story.txt", "A long story", 0);
		file(book, "note.txt", "A note", 0);
		file(book, "clip.mp4", "clip", 0);
		image(book, "pin.png", 8);
		image(book, "bg.png", 8);
		image(book, "title.png", 12);
		image(book, "button.png", 8);
		image(book, "photos/a.png", 10);
		image(book, "photos/b.png", 20);

		PDFViewers reader = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_MAGAZINE, false, false));
		ViewGroup magazine = (ViewGroup) reader.findViewById(R.id.pdf_magazine);
		// weburl, audio, text, popup text and image, gallery, video, then bg, title, a button, gallery
		assertEquals(11, magazine.getChildCount());
		android.view.Display display = reader.getWindowManager().getDefaultDisplay();
		// Fits a 300x400 span to the display, then maps 1024 frame units onto the fitted 400-high
		// span; padY is the vertical letterbox. On a 320x470 display, for example, the fit is
		// min(1.067, 1.175) = 1.067. The scale is then 1.067 * 400 / 1024 = 0.417, and padY is
		// (470 - 426.7) / 2 = 21.7. The web overlay then gets width 125, leftMargin 41 and
		// topMargin (int)(83.3 + 21.7) = 105.
		float scale = Math.min(display.getWidth() / 300f, display.getHeight() / 400f) * 400 / 1024;
		float padY = (display.getHeight() - 400 * Math.min(display.getWidth() / 300f, display.getHeight() / 400f)) / 2;
		RelativeLayout.LayoutParams link = (RelativeLayout.LayoutParams) magazine.getChildAt(0).getLayoutParams();
		assertEquals((int) (300 * scale), link.width);
		assertEquals((int) (100 * scale), link.leftMargin);
		assertEquals((int) (200 * scale + padY), link.topMargin);

		((ViewGroup) magazine.getChildAt(0)).getChildAt(0).performClick();
		Intent view = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/story", view.getDataString());

		// With autoplay off, the audio overlay's player exists but is idle, and each click on its
		// inner view toggles play and pause.
		MediaPlayer sound = players.get(players.size() - 1);
		assertFalse(sound.isPlaying());
		((ViewGroup) magazine.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(sound.isPlaying());
		((ViewGroup) magazine.getChildAt(1)).getChildAt(0).performClick();
		assertFalse(sound.isPlaying());

		// The text_scroll overlay's text carries a newline after story.txt's only line.
		assertEquals("A long story\n", ((TextView) reader.findViewById(R.id.pdfviewer_magazine_text)).getText().toString());
		// Child 3 is the popup's text and child 4 holds its pin image; clicks on the pin toggle
		// the text between INVISIBLE and VISIBLE.
		View popupText = magazine.getChildAt(3);
		assertEquals(View.INVISIBLE, popupText.getVisibility());
		((ViewGroup) magazine.getChildAt(4)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, popupText.getVisibility());
		((ViewGroup) magazine.getChildAt(4)).getChildAt(0).performClick();
		assertEquals(View.INVISIBLE, popupText.getVisibility());

		Gallery thumbs = (Gallery) reader.findViewById(R.id.pdfviewer_magazine_gallery_thumb);
		// The thumbnail gallery's parent holds the large image as its first child.
		ImageView shown = (ImageView) ((ViewGroup) thumbs.getParent()).getChildAt(0);
		thumbs.performItemClick(null, 1, 1);
		// The platform gives no fixed order for listFiles, so the expected width follows whichever
		// file came second: a.png is 10 px and b.png is 20 px.
		int expected = new File(book, "photos").listFiles()[1].getName().equals("b.png") ? 20 : 10;
		assertEquals(expected, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		ViewGroup video = (ViewGroup) ((ViewGroup) magazine.getChildAt(6)).getChildAt(0);
		video.performClick();
		// Clicking the video overlay hides the second child of its inner group.
		assertEquals(View.INVISIBLE, video.getChildAt(1).getVisibility());

		// gallery_select lays out as children 7 to 10: background, title, button and gallery. The
		// title and gallery start hidden, and the button reveals both.
		View title = magazine.getChildAt(8);
		View selectGallery = magazine.getChildAt(10);
		assertEquals(View.INVISIBLE, title.getVisibility());
		assertEquals(View.INVISIBLE, selectGallery.getVisibility());
		magazine.getChildAt(9).performClick();
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.VISIBLE, magazine.getChildAt(7).getVisibility());
		assertEquals(View.VISIBLE, selectGallery.getVisibility());
		// title.png is the only 12 px image, so this width proves the title shows url_title's
		// file.
		assertEquals(12, ((BitmapDrawable) ((ImageView) title).getDrawable()).getBitmap().getWidth());

		reader.gotoPage(1);
		Reader.settle();
		// Page index 1 has no overlays, so the container empties while the page view stays.
		assertEquals(0, magazine.getChildCount());
		assertNotNull(reader.findViewById(R.id.pdf_main));

		// Back on the page, its sound gets a new player and the old one is let go.
		reader.gotoPage(0);
		Reader.settle();
		assertTrue(players.get(players.size() - 1) != sound);
		assertEarlierPlayersReleased();
	}
}
