/*
 * Shows a book's PDF one full-screen page at a time, with swipe or page-curl navigation, pinch
 * zoom, bookmarks, a thumbnail gallery and contents grid, text search, and optional per-page audio
 * or magazine overlays read from the book's content.xml. onCreate copies intent extras into
 * PDFConfigs statics and fields, builds the views, then calls drawCurrentPage, which starts a
 * chain: a worker thread waits and posts to the UI handler, which renders the current page and
 * then, as requestBuffer says, the next and previous neighbour pages into buffer views. Page state
 * is kept in shared fields (cPage, cPageX/Y, cPageZoom, cPageScaleOne, cPageScaleDx/Dy), and every
 * page jump resets them and calls initCurrentPageScale and setCurrentPageToCenter before
 * drawCurrentPage. When the chain ends while the progress dialog is showing, pageChange syncs the
 * bookmark ribbon, gallery, audio, curl flip limits and magazine overlays. Touches go to
 * onFlippingTouch or onNoFlippingTouch according to an intent flag.
 */
package com.mirobex.android.pdfviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings.SettingNotFoundException;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirobex.android.core.flipping.Callback_CurlView;
import com.mirobex.android.core.flipping.CurlViewPageEnum;
import com.mirobex.android.core.flipping.PDFCurlView;
import com.mirobex.android.core.flipping.PDFEBookCurlView;
import com.mirobex.android.pdfviewer.audioplay.AudioPlay;
import com.mirobex.android.pdfviewer.db.PDFDBManager;
import com.mirobex.android.pdfviewer.magazine.MagazineGallerySelectObject;
import com.mirobex.android.pdfviewer.magazine.MagazineObject;
import com.mirobex.android.pdfviewer.magazine.MagazinePageObject;
import com.mirobex.android.pdfviewer.magazine.MagazinePopUpObject;

import cx.hell.android.lib.pagesview.FindResult;
import cx.hell.android.lib.pdf.PDF;
import cx.hell.android.pdfview.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Serves as its own touch listener and acts for the curl view as size observer, bitmap source and
 * animation callback, so the curl and the stacked image views share the page fields below.
 */
public class PDFViewers extends Activity implements OnTouchListener,
		PDFCurlView.SizeChangedObserver, PDFCurlView.BitmapProvider,
		Callback_CurlView {

	/**
	 * Ids of the overlay tables passed to showGridTable; each maps to one child of
	 * pdfviewer_scrollview, and showing one hides the others.
	 */
	private static final short TABLE_OF_CONTENT = 0;
	private static final short TABLE_OF_BOOKMARK = 1;
	private static final short TABLE_OF_SEARCH = 2;
	private static final short TABLE_OF_SETTING = 3;

	/**
	 * Reader modes taken from the STR_PDF_TYPE intent extra; onCreate calls initAudio for
	 * PDF_MODE_AUDIO and initMagazine for PDF_MODE_MAGAZINE, and the default mode adds nothing.
	 */
	public static final short PDF_MODE_DEFAULT = 0;
	public static final short PDF_MODE_AUDIO = 1;
	public static final short PDF_MODE_MAGAZINE = 2;

	/**
	 * Screen orientation as set by initScreen: HORIZONTAL only when width is greater than height,
	 * so a square screen counts as VERTICAL.
	 */
	public static final short HORIZONTAL = 0;
	public static final short VERTICAL = 1;

	/**
	 * Steps of the render chain: REQUEST_ALL_BUFFER renders next and then previous after the
	 * current page, REQUEST_NEXT_BUFFER or REQUEST_PREV_BUFFER renders one neighbour, and
	 * REQUEST_NON means nothing is left and the chain finishes with pageChange.
	 */
	public static final short REQUEST_NON = 0;
	public static final short REQUEST_NEXT_BUFFER = 1;
	public static final short REQUEST_PREV_BUFFER = 2;
	public static final short REQUEST_ALL_BUFFER = 3;

	/**
	 * Key under which onSaveInstanceState stores cPage in the Bundle.
	 */
	public static final String CURRENT_PAGE = "0";

	/**
	 * Key of the last-read page in the SharedPreferences file named after the book id; read in
	 * onCreate and written in onBackPressed.
	 */
	public static final String PREFERENCE_PAGE = "preference_page";

	/**
	 * Sub-folder of the book folder holding one "<page>.jpg" per zero-based page, used by the
	 * gallery adapter, the previous-page placeholder and bookmark thumbnails.
	 */
	public static final String THUMBNAIL_PATH = "/thumbnail";

	/**
	 * Page-curl view used when enableFlipSystem is set; it is shown during a zoom-1 drag and
	 * hidden again by pageChange, showMenu and pinch zoom so the image views below show through.
	 */
	private PDFEBookCurlView mCurl;

	private String logTag = "PDF";

	/**
	 * Filled by initScreen and refreshed on configuration change; every render and fit calculation
	 * reads these.
	 */
	private short orientation = VERTICAL;
	private int screenWidth = 0, screenHeight = 0;
	private float screenRatio = 0;

	private PDF pdf = null;
	/**
	 * Four layers stacked in pdf_view: imgCurrentPage holds the exact render at the current zoom
	 * and scroll, imgCurrentBuffer holds the zoom-1 render that pinch and zoomed drags stretch and
	 * move by layout params, and the two page buffers hold the neighbour pages shown beside a
	 * swipe.
	 */
	private PDFImageView imgCurrentPage, imgCurrentBuffer, imgPrevPageBuffer,
			imgNextPageBuffer;
	/**
	 * Root layout; kept as a field because several methods briefly swap the content view to
	 * inflate templates and then restore this same object.
	 */
	RelativeLayout main = null;

	/**
	 * Zero-based page index used by every render and lookup.
	 */
	private int cPage = 0;
	/**
	 * Set on each page jump and cleared at the end of pageChange, so only a real page change
	 * reloads the page audio, not a zoom or scroll redraw.
	 */
	private boolean changePage = true;
	private PDFDBManager dbManager;

	/**
	 * Page size in the PDF's own units, replaced by initCurrentPageScale for each page.
	 */
	private PDF.Size cPageSize = new PDF.Size();
	private float cPageMaxWidth = 0, cPageMaxHeight = 0;
	private int cPageX = 0, cPageY = 0;

	/**
	 * Page width divided by height; compared with screenRatio to choose whether width or height
	 * fits the screen.
	 */
	private float cPageRatio = 0;

	/**
	 * Fit-to-screen scale times 1000, passed to renderPage multiplied by cPageZoom; sizes in
	 * pixels are found by multiplying page units by it and dividing by 1000.
	 */
	private float cPageScaleOne = 0;
	/**
	 * Current zoom factor, clamped to cPageMinZoom..cPageMaxZoom when a pinch ends; exactly 1
	 * means fit-to-screen and switches drags to page swiping.
	 */
	private float cPageZoom = 1.0f;
	private float cPageMinZoom = 1.0f, cPageMaxZoom = 10.0f;
	/**
	 * Centering padding recorded at zoom 1 by setCurrentPageToCenter; pinch and zoomed-drag math
	 * scale it to place imgCurrentBuffer.
	 */
	private float cPageScaleOnePaddingX = 0, cPageScaleOnePaddingY = 0;
	/**
	 * Padding that centers the page on the axis where it is smaller than the screen at the current
	 * zoom; also added to magazine overlay positions.
	 */
	private float cPageScaleDx = 0, cPageScaleDy = 0;

	/**
	 * Set once from the intent in onCreate.
	 */
	private short pdfMode = PDF_MODE_DEFAULT;
	/**
	 * Next step of the render chain; starts at REQUEST_ALL_BUFFER so the first load fills both
	 * neighbour buffers.
	 */
	private short requestBuffer = REQUEST_ALL_BUFFER;

	/**
	 * Gesture state: tOldX/tOldY are the last recorded finger point, tChangeX/tChangeY the drag
	 * offset built up since the drag began, and the zoom distances the pinch base distance and
	 * current factor.
	 */
	private boolean tDraging = false;
	private float tOldX = 0, tOldY = 1;
	private int tChangeX = 0, tChangeY = 0;
	private boolean tZooming = false;
	private float tOldZoomDist = 0, tNewZoomDist = 0;
	/**
	 * True while a swipe animation runs; both touch handlers ignore events until its listener
	 * clears it.
	 */
	private boolean animating = false;

	/**
	 * Built during construction on the UI thread, so runnables posted from worker threads run on
	 * the UI thread, where all rendering happens.
	 */
	private Handler mHandler = new Handler();
	private Dialog progressDialog;
	/**
	 * Whether the top menu and gallery are shown; the flag changes at once, before the slide
	 * animation ends.
	 */
	private boolean showMenu = true;
	/**
	 * Whether the search field is expanded; decides whether onClickSearch runs a search or only
	 * expands the field.
	 */
	private boolean isSearchShow = false;

	// Audio
	private AudioPlay audioPlay = null;
	/**
	 * Player for magazine audio overlays; replaced per overlay and paused on page change, hiding
	 * and pause.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Page-to-file pairs read by readAudioXML, with page numbers as they appear in the XML.
	 */
	private ArrayList<AudioLink> audioPath = null;

	// Magazine
	private ArrayList<MagazinePageObject> magPages = new ArrayList<MagazinePageObject>();

	// Flags

	private boolean flipFromLeft = false;
	/**
	 * Intent flags read in onCreate: curl flipping for touches, and whether the search field is
	 * wired or hidden.
	 */
	boolean enableFlipSystem = false;
	boolean enableSearchSystem = false;

	/**
	 * Layout inflated by initLayout; defaults to the flipping layout when the extra is absent.
	 */
	int mainLayoutId = -1;
	/**
	 * True while the current page has magazine overlays; pinch zoom is then blocked so overlays
	 * stay aligned with the page.
	 */
	boolean activePage = false;

	/**
	 * Order matters: PDFConfigs statics must be set before any path is built, cPage must be read
	 * before initValue computes the page scale, and the progress dialog must exist before
	 * drawCurrentPage, whose chain dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// These statics are shared with the rest of the program; every path in this class is built
		// as APPBOOK_PATH + "/" + BOOK_ID.
		PDFConfigs.APPBOOK_PATH = getIntent().getStringExtra(PDFConfigs.STR_APPBOOK);
		PDFConfigs.BOOK_ID = getIntent().getStringExtra(PDFConfigs.STR_BOOK_ID);
		PDFConfigs.ZIP_NAME = getIntent().getStringExtra(PDFConfigs.STR_ZIP_NAME);
		
		// Missing extras fall back to default mode, no flipping, no search.
		pdfMode = getIntent().getShortExtra(PDFConfigs.STR_PDF_TYPE, PDF_MODE_DEFAULT);

		enableFlipSystem = getIntent().getBooleanExtra(PDFConfigs.STR_ENABLE_FLIP, false);
		enableSearchSystem = getIntent().getBooleanExtra(PDFConfigs.STR_ENABLE_SEARCH, false);

		mainLayoutId = getIntent().getIntExtra(PDFConfigs.STR_MAIN_LAYOUT_ID,
				R.layout.pdfviewer_flipping_layout);

		Log.i(logTag, "pdf mode : " + pdfMode);

		// Resume at the last page stored by onBackPressed, page 0 when none.
		cPage = getSharedPreferences(PDFConfigs.BOOK_ID, MODE_PRIVATE)
				.getInt(PREFERENCE_PAGE, 0);
		changePage = true;

		// Must run before initValue, whose getPDF opens this path.
		filepath = getPDFPath();
		initScreen();
		initLayout();
		initValue();
		initSetting();

		// load mode

		switch (pdfMode) {
		// Mode setup runs after initLayout because both modes add to or look up views in main.
		case PDF_MODE_AUDIO:
			initAudio();
			break;
		case PDF_MODE_MAGAZINE:
			initMagazine();
			break;
		case PDF_MODE_DEFAULT:
			break;
		}

		// show progress bar
		progressDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// A translucent full-screen, cancelable dialog shown on every page load; the render chain
		// dismisses it, and its showing state also decides whether pageChange runs.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(true);
		progressDialog.setContentView(R.layout.pdfviewer_progress_loading);
		progressDialog.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog.show();

		// requestBuffer is still REQUEST_ALL_BUFFER here, so the first load renders the current
		// page and both neighbours.
		drawCurrentPage();
	}

	/**
	 * Path of the book's PDF, or null when getPDFPath finds none.
	 */
	private String filepath = "";

	/**
	 * Returns the first entry ending in ".pdf", in File.list order, inside APPBOOK_PATH/BOOK_ID;
	 * for a folder holding "book.pdf" the result is that folder plus "/book.pdf". It returns null
	 * when the folder does not exist or holds no PDF.
	 */
	private String getPDFPath() {
		
		String path = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID;
		File f = new File(path);
		if (f.exists()) {
			String[] list = f.list();
			for (int i = 0; i < list.length; i++) {
				if (list[i].endsWith(".pdf")) {// Is pdf
					path += "/" + list[i];
					return path;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the display size and derives the aspect ratio; e.g. 800x1280 gives screenRatio 0.625
	 * and VERTICAL, 1280x800 gives 1.6 and HORIZONTAL.
	 */
	private void initScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		screenRatio = (float) screenWidth / screenHeight;
		if (screenWidth > screenHeight)
			orientation = HORIZONTAL;
		else
			orientation = VERTICAL;
	}

	// Layout
	private void initLayout() {
		// root
		setContentView(mainLayoutId);
		// Builds the image layers, gallery, contents grid, curl view and search field; it must run
		// after initScreen because every view is sized from screenWidth and screenHeight.
		main = (RelativeLayout) findViewById(R.id.pdf_main);
		RelativeLayout pdfViewLayout = (RelativeLayout) findViewById(R.id.pdf_view);
		main.setOnTouchListener(this);
		// Image
		imgPrevPageBuffer = new PDFImageView(this);
		// Neighbour buffers get screen-sized params and MATRIX scaling here; the current layers
		// get their params later from drawImageAt.
		imgPrevPageBuffer.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		imgPrevPageBuffer.setScaleType(ImageView.ScaleType.MATRIX);
		imgPrevPageBuffer.setName("prevPage");
		imgNextPageBuffer = new PDFImageView(this);
		imgNextPageBuffer.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		imgNextPageBuffer.setScaleType(ImageView.ScaleType.MATRIX);
		imgNextPageBuffer.setName("nextPage");

		imgCurrentPage = new PDFImageView(this);
		imgCurrentPage.setName("currPage");
		imgCurrentBuffer = new PDFImageView(this);
		imgCurrentBuffer.setName("currBuffer");
		imgCurrentBuffer.setZoomCenter(false);

		// Add order sets drawing order: later children draw on top, so imgCurrentPage covers
		// imgCurrentBuffer, which shows only when the page layer is hidden during pinch or zoomed
		// drag.
		pdfViewLayout.addView(imgPrevPageBuffer);
		pdfViewLayout.addView(imgNextPageBuffer);
		pdfViewLayout.addView(imgCurrentBuffer);
		pdfViewLayout.addView(imgCurrentPage);

		// One adapter over the thumbnail folder feeds both the bottom gallery and the contents
		// grid, so both list the same pages in the same positions.
		ImageGalleryAdapter imgAdapter = new ImageGalleryAdapter(this,
				PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID
						+ PDFViewers.THUMBNAIL_PATH);
		// Gallery
		Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
		gallery.setSpacing(10);
		gallery.setAdapter(imgAdapter);

		// Shared by gallery and contents grid: the clicked position is taken as a zero-based page,
		// and a click on the current page is ignored.
		OnItemClickListener itemClick = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same reset as gotoPage: scroll and zoom go back to fit-to-screen and all buffers
				// are re-rendered, because the cached neighbours belong to the old page.
				if (cPage != position) {
					showmagazineLayout(false);
					progressDialog.show();
					cPage = position;
					changePage = true;
					cPageX = 0;
					cPageY = 0;
					cPageZoom = 1.0f;
					requestBuffer = REQUEST_ALL_BUFFER;
					initCurrentPageScale();
					setCurrentPageToCenter();
					drawCurrentPage();
				}
			}
		};

		gallery.setOnItemClickListener(itemClick);
		// Column count for the grids: 5 columns, or 6 when the screen is narrower than 600 px;
		// e.g. 480 px wide gives 6 columns of 80 px.
		int dev = 5;
		if (screenWidth < 600)
			dev = 6;

		// content
		GridView contentGrid = (GridView) findViewById(R.id.pdfviewer_content_grid);
		contentGrid.setAdapter(imgAdapter);
		contentGrid.setColumnWidth(screenWidth / dev);
		contentGrid.setOnItemClickListener(itemClick);
		((View) contentGrid.getParent()).setVisibility(View.INVISIBLE);
		// Clearing focus keeps the grids and gallery from holding focus so touches reach main's
		// listener.
		main.clearFocus();

		// The activity supplies page bitmaps to the curl view through getBitmap and hears its flip
		// results through the Callback_CurlView methods.
		mCurl = (PDFEBookCurlView) findViewById(R.id.pdf_curl_view);
		mCurl.setSizeChangedObserver(this);
		mCurl.setBitmapProvider(this);
		mCurl.setCallbackListener(this);
		mCurl.setVisibility(View.VISIBLE);
		main.clearFocus();

		// Search is wired only when the intent enables it; otherwise the whole search area is made
		// invisible.
		if (enableSearchSystem) {

			// search
			GridView searchGrid = (GridView) findViewById(R.id.pdfviewer_search_grid);
			searchGrid.setAdapter(new ImageSearchAdapter(this));

			final EditText search = (EditText) findViewById(R.id.pdfviewer_txt_search);
			// TYPE_NULL keeps the soft keyboard from opening on the first tap; searchClick
			// switches to text input once the field has expanded.
			search.setInputType(InputType.TYPE_NULL);
			search.setCursorVisible(true);
			if (screenWidth <= 500)
				search.setTextSize(14);
			search.setHint("search");
			search.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					searchShow(true);
				}
			});

			// Enter fires a search on key release; returning false lets the field still handle the
			// key itself.
			search.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_UP) {
						onClickSearch(null);
					}
					return false;
				}
			});
			// Starts collapsed at its narrow width.
			searchShow(false);
		} else {
			View vSearch = findViewById(R.id.pdfviewer_search);
			vSearch.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Creates the bookmark grid, opens the PDF, sizes the first page and builds the animation
	 * listeners; it uses views from initLayout, so it must follow it.
	 */
	private void initValue() {
		dbManager = new PDFDBManager();
		GridView bookmarkGrid = (GridView) findViewById(R.id.pdfviewer_bookmark_grid);
		bookmarkGrid.setAdapter(new ImageGridBookAdapter(this, dbManager));

		int dev = 5;
		if (screenWidth < 600)
			dev = 6;
		bookmarkGrid.setColumnWidth(screenWidth / dev);

		// getPDF never returns null, so pdf is set from here on even when the file failed to open.
		pdf = getPDF();
		initCurrentPageScale();
		setCurrentPageToCenter();

		// animation
		nextPageListener = new AnimationListener() {
			// Runs when the slide to the next page ends: cPage advances, and the bitmaps rotate so
			// the old current page becomes the previous buffer and the old next buffer becomes the
			// current page, then only the new next page is rendered.
			public void onAnimationEnd(Animation animation) {
				cPage++;
				changePage = true;
				cPageX = 0;
				cPageY = 0;
				initCurrentPageScale();
				setCurrentPageToCenter();
				imgPrevPageBuffer.setImageBitmap(imgCurrentPage.getCopyBitmap());
				imgCurrentPage.setImageBitmap(imgNextPageBuffer.getCopyBitmap());
				imgCurrentBuffer.setImageBitmap(imgNextPageBuffer
						.getCopyBitmap());
				// Clears the drag margin left on the current layers so the new page sits at the
				// origin.
				drawImageAt(imgCurrentPage, 0, 0);
				drawImageAt(imgCurrentBuffer, 0, 0);
				imgCurrentPage.invalidate();
				// Only the next buffer needs rendering; its runnable ends the chain with
				// pageChange and dismisses the dialog shown at animation start.
				requestBuffer = REQUEST_NEXT_BUFFER;
				drawBufferPage(true);
				animating = false;
				imgCurrentBuffer.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// Blocks touch handling for the length of the slide.
			public void onAnimationStart(Animation animation) {
				progressDialog.show();
				animating = true;
			}
		};

		prevPageListener = new AnimationListener() {
			// Mirror of nextPageListener: the old current page becomes the next buffer, the old
			// previous buffer becomes current, and only the new previous page is rendered.
			public void onAnimationEnd(Animation animation) {
				cPage--;
				changePage = true;
				cPageX = 0;
				cPageY = 0;
				initCurrentPageScale();
				setCurrentPageToCenter();
				imgNextPageBuffer.setImageBitmap(imgCurrentPage.getCopyBitmap());
				imgCurrentPage.setImageBitmap(imgPrevPageBuffer.getCopyBitmap());
				imgCurrentBuffer.setImageBitmap(imgPrevPageBuffer
						.getCopyBitmap());
				drawImageAt(imgCurrentPage, 0, 0);
				drawImageAt(imgCurrentBuffer, 0, 0);
				imgCurrentPage.invalidate();
				requestBuffer = REQUEST_PREV_BUFFER;
				drawBufferPage(false);
				animating = false;
				imgCurrentBuffer.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {
				progressDialog.show();
				animating = true;
			}
		};

		// Runs after a swipe snaps back without a page change: restores the zoom-1 layer and the
		// magazine overlays hidden at drag start.
		noChangePageListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (imgCurrentBuffer.getVisibility() != View.VISIBLE)
					imgCurrentBuffer.setVisibility(View.VISIBLE);
				showmagazineLayout(true);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		};

		// showMenu(false) leaves the menu and gallery visible while they slide out; this hides
		// them only when the slide ends, and collapses the search field.
		hideMenuListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				LinearLayout topMenu = (LinearLayout) findViewById(R.id.pdf_top_menu);
				topMenu.setVisibility(View.INVISIBLE);
				Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
				gallery.setVisibility(View.INVISIBLE);
				searchShow(false);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {
			}
		};

		// In audio mode the audio panel is shown only if the menu is still visible when the
		// slide-in ends.
		showMenuListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (pdfMode == PDF_MODE_AUDIO)
					if (findViewById(R.id.pdf_top_menu).getVisibility() == View.VISIBLE)
						audioPlay.show(true);

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		};

		// Hides the bookmark ribbon after its slide up ends; until then it stays VISIBLE.
		hideBookMarkListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				ImageView bookMark = (ImageView) findViewById(R.id.pdf_bookmark_img);
				bookMark.setVisibility(View.INVISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		};

		showBookMarkListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		};

		// Opens the soft keyboard after the search field's expand animation finishes.
		searchListener = new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				EditText search = (EditText) findViewById(R.id.pdfviewer_txt_search);
				showVirtualKeyBoard(search);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		};

		// Slides the search field's parent in from 80 px to the right over 200 ms; searchShow
		// starts it only when expanding.
		searchAnimation = new TranslateAnimation(80, 0, 0, 0);
		searchAnimation.setDuration(200);
		searchAnimation.setAnimationListener(searchListener);
	}

	private void initAudio() {
		// Inflates the audio layout through setContentView, detaches its panel from the template,
		// and puts main back as the content view; main is the same object, so all earlier view
		// references stay valid.
		setContentView(R.layout.pdfviewer_audio_layout);
		LinearLayout audioLayout = (LinearLayout) findViewById(R.id.pdfviewer_audio_main);
		((ViewGroup) audioLayout.getParent()).removeAllViews();
		audioPlay = new AudioPlay(audioLayout, new MediaPlayer());
		// Child index 3 of main; the panel is then placed below the top menu with full width.
		main.addView(audioLayout, 3);
		setContentView(main);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.pdf_top_menu);
		audioLayout.setLayoutParams(lp);
		// get audio file path
		audioPath = new ArrayList<AudioLink>();
		// Fills audioPath before pageChange looks up the first page's audio.
		readAudioXML();
		audioPlay.show(true);
	}

	private void initMagazine() {
		mediaPlayer = new MediaPlayer();
		RelativeLayout magazineView = (RelativeLayout) findViewById(R.id.pdf_magazine);
		// Touches on the overlay container go through the same handler, so drags that start on an
		// overlay still turn pages.
		magazineView.setOnTouchListener(this);
		// initialize xml
		readmagazineXML();
	}

	private void initSetting() {
		initBrightnessSetting();
	}

	/**
	 * Sets the brightness slider from the system setting, which runs 0..255; e.g. 128 gives
	 * progress 50. When the setting cannot be read the slider starts at 0.
	 */
	private void initBrightnessSetting() {
		SeekBar backLightControl = (SeekBar) findViewById(R.id.pdfviewer_setting_bright_seek);
		if (backLightControl != null) {

			float value = 0;

			try {
				value = android.provider.Settings.System.getInt(
						getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}

			// Float math: value / 255 * 100, so 255 gives 100 and 64 gives 25.
			backLightControl.setProgress((int) ((value / 255) * 100));

			backLightControl
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Maps progress to a window brightness: progress 49 gives 0.5,
							// progress 0 gives 0.01, and 99 or more gives 0.99. Only this window's
							// attributes change; the system setting is left as it was.
							float value = progress + 1;
							if (value > 99)
								value = 0.99f;
							else
								value = value / 100;

							WindowManager.LayoutParams myLp = getWindow()
									.getAttributes();
							myLp.screenBrightness = value;
							Log.i("brightness", "value : " + value);

							getWindow().setAttributes(myLp);

						}

					});

		}
	}

	// PDF
	private void initCurrentPageScale() {
		// Computes cPageScaleOne so the page fits the screen: if the page is wider in ratio than
		// the screen it fits the width, otherwise the height. E.g. screen 800x1280 (ratio 0.625)
		// and page 612x792 (ratio 0.773) fit the width: 800 / 612 * 1000 ≈ 1307.2. With no pdf the
		// previous values stay.
		if (pdf != null) {
			// draw page with fill screen size
			cPageSize = new PDF.Size();
			// A fresh Size per call, so cPageSize always describes the page at cPage.
			pdf.getPageSize(cPage, cPageSize);
			Log.i(logTag, "$$$$ " + cPageSize.width + ", " + cPageSize.height);
			cPageRatio = (float) (cPageSize.width) / (cPageSize.height);
			if (isVertical()) { // 이미지가 위아래로 스크롤
				if (cPageRatio > screenRatio)
					cPageScaleOne = ((float) screenWidth / cPageSize.width) * 1000;
				else
					cPageScaleOne = ((float) screenHeight / cPageSize.height) * 1000;
			} else if (isHorizontal()) {
				if (cPageRatio < screenRatio)
					cPageScaleOne = ((float) screenHeight / cPageSize.height) * 1000;
				else
					cPageScaleOne = ((float) screenWidth / cPageSize.width) * 1000;
			}

		}
	}

	/**
	 * Finds the page's drawn size at the current zoom and, on the axis where it is smaller than
	 * the screen, sets a negative scroll offset that centers it and stores the matching padding.
	 * Continuing the example at zoom 1, maxHeight ≈ 1035.3 against 1280, so cPageY = -(int)(244.7)
	 * / 2 = -122 and cPageScaleDy ≈ 122.35. On an axis where the page fills the screen, the offset
	 * is left as it was and the padding is 0.
	 */
	private void setCurrentPageToCenter() {
		Log.i(logTag, " set to center");
		cPageMaxWidth = ((cPageSize.width * cPageScaleOne) / 1000) * cPageZoom;
		cPageMaxHeight = ((cPageSize.height * cPageScaleOne) / 1000)
				* cPageZoom;
		Log.i(logTag, "$$$$$$" + cPageMaxWidth + ", " + cPageMaxHeight);
		Log.i(logTag, "$$$$$$" + cPageSize.width + ", " + cPageSize.height);
		if (isVertical()) { // 이미지가 위아래로 스크롤
			if (cPageRatio > screenRatio) { // Fit horizontal
				if (cPageMaxHeight < screenHeight) {
					cPageY = -(int) (screenHeight - cPageMaxHeight) / 2;
					cPageScaleDx = 0;
					cPageScaleDy = (screenHeight - cPageMaxHeight) / 2;
				} else {
					cPageScaleDx = 0;
					cPageScaleDy = 0;
				}
			} else {
				if (cPageMaxWidth < screenWidth) {
					cPageX = -(int) (screenWidth - cPageMaxWidth) / 2;
					cPageScaleDx = (screenWidth - cPageMaxWidth) / 2;
					cPageScaleDy = 0;
				} else {
					cPageScaleDx = 0;
					cPageScaleDy = 0;
				}
			}
		} else if (isHorizontal()) {
			if (cPageRatio < screenRatio) { // Fit vertical
				if (cPageMaxWidth < screenWidth) {
					cPageX = -(int) (screenWidth - cPageMaxWidth) / 2;
					cPageScaleDx = (screenWidth - cPageMaxWidth) / 2;
					cPageScaleDy = 0;
				} else {
					cPageScaleDx = 0;
					cPageScaleDy = 0;
				}
			} else {
				if (cPageMaxHeight < screenHeight) {
					cPageY = -(int) (screenHeight - cPageMaxHeight) / 2;
					cPageScaleDx = 0;
					cPageScaleDy = (screenHeight - cPageMaxHeight) / 2;
				} else {
					cPageScaleDx = 0;
					cPageScaleDy = 0;
				}
			}
		}

		// Padding is recorded only at zoom 1 because pinch and zoomed-drag placement scale this
		// base value by the zoom.
		if (cPageZoom == 1) {
			cPageScaleOnePaddingX = cPageScaleDx;
			cPageScaleOnePaddingY = cPageScaleDy;
		}
		Log.i(logTag, "zoom :: " + cPageZoom);
		Log.i(logTag, "x :: " + cPageScaleOnePaddingX + "," + cPageScaleDx);
		Log.i(logTag, "y :: " + cPageScaleOnePaddingY + "," + cPageScaleDy);
	}

	/**
	 * Last worker started by the render or search code; onPause interrupts it.
	 */
	private Thread thread;
	/**
	 * Runs on the UI thread. It renders the current page, then either continues the chain with the
	 * next-page runnable or, when no buffers are pending, resets the layer's margins and finishes.
	 * pageChange runs only if the dialog is still showing.
	 */
	private final Runnable runnableDrawCurrentPage = new Runnable() {
		public void run() {
			draw(); // get current page

			if (requestBuffer != REQUEST_NON) {
				drawBufferPage(true);
			} else if (requestBuffer == REQUEST_NON) {
				drawImageAt(imgCurrentPage, 0, 0);
				if (progressDialog.isShowing()) {
					pageChange();
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * The worker only waits about a second and then posts the render to the UI thread; the render
	 * does not run on the worker. Each worker holds the gallery view's monitor while it sleeps, so
	 * workers started close together run their waits one after another.
	 */
	private void drawCurrentPage() {
		if (pdf != null) {
			thread = new Thread() {
				@Override
				public void run() {
					synchronized (main.findViewById(R.id.pdf_gallery)) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mHandler.post(runnableDrawCurrentPage);
				}
			};
			thread.start();
		} else {
			progressDialog.dismiss();
			thread.stop();
		}
	}

	/**
	 * On REQUEST_ALL_BUFFER it renders the next page, moves the state to REQUEST_PREV_BUFFER and
	 * posts the previous-page step; on REQUEST_NEXT_BUFFER it renders the next page and ends the
	 * chain. Any other state does nothing here.
	 */
	private final Runnable runnableDrawNextPage = new Runnable() {
		public void run() {

			if (requestBuffer == REQUEST_ALL_BUFFER) {
				drawNextPage();
				requestBuffer = REQUEST_PREV_BUFFER;
				drawBufferPage(false);
			} else if (requestBuffer == REQUEST_NEXT_BUFFER) {
				drawNextPage();
				requestBuffer = REQUEST_NON;
				if (progressDialog.isShowing()) {
					pageChange();
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Last step for both the full chain and a backward page turn: renders the previous page,
	 * clears the request, and runs pageChange only while the dialog is showing.
	 */
	private final Runnable runnableDrawPrevPage = new Runnable() {
		public void run() {
			if (requestBuffer == REQUEST_PREV_BUFFER) {
				drawPrevPage();
				requestBuffer = REQUEST_NON;
				if (progressDialog.isShowing()) {
					pageChange();
					progressDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Runs the page-by-page search on the UI thread and closes the dialog that onClickSearch
	 * opened.
	 */
	private final Runnable runnableSearch = new Runnable() {
		public void run() {
			searching();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * The worker only posts the chosen runnable, so the neighbour render also runs on the UI
	 * thread.
	 */
	private void drawBufferPage(final boolean isNextPage) {
		if (pdf != null) {
			thread = new Thread() {
				@Override
				public void run() {
					if (isNextPage)
						mHandler.post(runnableDrawNextPage);
					else
						mHandler.post(runnableDrawPrevPage);
				}
			};
			thread.start();
		}
	}

	/**
	 * Renders the current page into a screen-sized pixel array at scale cPageScaleOne * cPageZoom
	 * from scroll offset cPageX/cPageY; e.g. scale 1307.2 at zoom 2 passes 2614. A null result
	 * leaves the old bitmaps in place.
	 */
	private void draw() {
		int[] byteColor = pdf.renderPage(cPage, (int) (cPageScaleOne
				* cPageZoom), cPageX, cPageY, 0, false, false,
				new PDF.Size(screenWidth, screenHeight));
		Log.i(logTag, "get byte " + cPageScaleOne + " : " + cPageZoom);
		if (byteColor != null) { // Current

			Log.i(logTag, "before set bitmap");
			imgCurrentPage.setImageBitmap(Bitmap.createBitmap(byteColor,
					screenWidth, screenHeight, Bitmap.Config.RGB_565));
			// Only a zoom-1 render refreshes the buffer layer, so it keeps the fit-to-screen image
			// that pinch zoom and zoomed drags stretch.
			if (cPageZoom == 1)
				imgCurrentBuffer.setImageBitmap(Bitmap.createBitmap(byteColor,
						screenWidth, screenHeight, Bitmap.Config.RGB_565));

			// pdf_view is made invisible during a configuration change; the first successful
			// render shows it again.
			findViewById(R.id.pdf_view).setVisibility(View.VISIBLE);
			if (imgCurrentPage.getVisibility() != View.VISIBLE)
				imgCurrentPage.setVisibility(View.VISIBLE);

			imgCurrentPage.invalidate();
			imgCurrentBuffer.invalidate();
			Log.i(logTag, "after set bitmap");
		}

	}

	/**
	 * Fills the previous-page buffer, first with that page's thumbnail jpg as a quick placeholder
	 * and then with a full render at fit-to-screen scale and centering, always at zoom 1. On page
	 * 0 a white page image is shown. BitmapFactory.decodeFile gives null for a missing file, which
	 * leaves the view empty until the render lands.
	 */
	private void drawPrevPage() {
		int prevPage = cPage - 1;
		if (prevPage >= 0) {
			String path = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + THUMBNAIL_PATH + "/"
					+ prevPage + ".jpg";
			Log.i(logTag, "path : " + path);
			imgPrevPageBuffer
					.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			imgPrevPageBuffer.setImageResource(R.drawable.pdfviewer_whitepage);
			imgPrevPageBuffer.invalidate();
		}

		if (pdf != null)
			if (prevPage >= 0) {
				PDF.Size prevPageSize = new PDF.Size();
				pdf.getPageSize(prevPage, prevPageSize);
				float prevPageRatio = (float) prevPageSize.width
						/ prevPageSize.height;
				float prevPageScaleOne = 0;
				if (isVertical()) {
					if (prevPageRatio > screenRatio)
						prevPageScaleOne = ((float) screenWidth / prevPageSize.width) * 1000;
					else
						prevPageScaleOne = ((float) screenHeight / prevPageSize.height) * 1000;
				} else if (isHorizontal()) {
					if (prevPageRatio < screenRatio)
						prevPageScaleOne = ((float) screenHeight / prevPageSize.height) * 1000;
					else
						prevPageScaleOne = ((float) screenWidth / prevPageSize.width) * 1000;
				}

				// Same centering rule as setCurrentPageToCenter, but kept in locals so the current
				// page's fields are untouched.
				float prevPageMaxWidth = ((prevPageSize.width * prevPageScaleOne) / 1000);
				float prevPageMaxHeight = ((prevPageSize.height * prevPageScaleOne) / 1000);

				float prevPageX = 0, prevPageY = 0;
				if (isVertical()) { // 이미지가 위아래로 스크롤
					if (prevPageRatio > screenRatio) { // Fit horizontal
						if (prevPageMaxHeight < screenHeight) {
							prevPageY = -(int) (screenHeight - prevPageMaxHeight) / 2;
						}
					} else {
						if (prevPageMaxWidth < screenWidth) {
							prevPageX = -(int) (screenWidth - prevPageMaxWidth) / 2;
						}
					}
				} else if (isHorizontal()) {
					if (prevPageRatio < screenRatio) { // Fit vertical
						if (prevPageMaxWidth < screenWidth) {
							prevPageX = -(int) (screenWidth - prevPageMaxWidth) / 2;
						}
					} else {
						if (prevPageMaxHeight < screenHeight) {
							prevPageY = -(int) (screenHeight - prevPageMaxHeight) / 2;
						}
					}
				}
				// draw prev
				int[] byteColor = pdf.renderPage(prevPage,
						(int) (prevPageScaleOne), (int) prevPageX,
						(int) prevPageY, 0, false, false, new PDF.Size(
								screenWidth, screenHeight));
				if (byteColor != null) {
					imgPrevPageBuffer.setImageBitmap(Bitmap.createBitmap(
							byteColor, screenWidth, screenHeight,
							Bitmap.Config.RGB_565));
					imgPrevPageBuffer.invalidate();
				} else
					Log.e(logTag, "image null");
			} else {
				imgPrevPageBuffer.setImageResource(R.drawable.pdfviewer_whitepage);
				imgPrevPageBuffer.invalidate();
			}
	}

	/**
	 * Same as drawPrevPage for cPage + 1, without a thumbnail placeholder; past the last page the
	 * buffer shows a white page.
	 */
	private void drawNextPage() {
		int nextPage = cPage + 1;
		if (pdf != null) // draw next if not end of page
			if (nextPage < pdf.getPageCount()) {
				PDF.Size nextPageSize = new PDF.Size();
				pdf.getPageSize(nextPage, nextPageSize);
				float nextPageRatio = (float) nextPageSize.width
						/ nextPageSize.height;
				float nextPageScaleOne = 0;
				if (isVertical()) {
					if (nextPageRatio > screenRatio)
						nextPageScaleOne = ((float) screenWidth / nextPageSize.width) * 1000;
					else
						nextPageScaleOne = ((float) screenHeight / nextPageSize.height) * 1000;
				} else if (isHorizontal()) {
					if (nextPageRatio < screenRatio)
						nextPageScaleOne = ((float) screenHeight / nextPageSize.height) * 1000;
					else
						nextPageScaleOne = ((float) screenWidth / nextPageSize.width) * 1000;
				}

				float nextPageMaxWidth = ((nextPageSize.width * nextPageScaleOne) / 1000);
				float nextPageMaxHeight = ((nextPageSize.height * nextPageScaleOne) / 1000);

				float nextPageX = 0, nextPageY = 0;
				if (isVertical()) { // 이미지가 위아래로 스크롤
					if (nextPageRatio > screenRatio) { // Fit horizontal
						if (nextPageMaxHeight < screenHeight) {
							nextPageY = -(int) (screenHeight - nextPageMaxHeight) / 2;
						}
					} else {
						if (nextPageMaxWidth < screenWidth) {
							nextPageX = -(int) (screenWidth - nextPageMaxWidth) / 2;
						}
					}
				} else if (isHorizontal()) {
					if (nextPageRatio < screenRatio) { // Fit vertical
						if (nextPageMaxWidth < screenWidth) {
							nextPageX = -(int) (screenWidth - nextPageMaxWidth) / 2;
						}
					} else {
						if (nextPageMaxHeight < screenHeight) {
							nextPageY = -(int) (screenHeight - nextPageMaxHeight) / 2;
						}
					}
				}
				// draw next
				int[] byteColor = pdf.renderPage(nextPage,
						(int) (nextPageScaleOne), (int) nextPageX,
						(int) nextPageY, 0, false, false, new PDF.Size(
								screenWidth, screenHeight));
				if (byteColor != null) {
					imgNextPageBuffer.setImageBitmap(Bitmap.createBitmap(
							byteColor, screenWidth, screenHeight,
							Bitmap.Config.RGB_565));
					imgNextPageBuffer.invalidate();
				} else
					Log.e(logTag, "image null");
			} else {
				imgNextPageBuffer.setImageResource(R.drawable.pdfviewer_whitepage);
				imgNextPageBuffer.invalidate();
			}

	}

	/**
	 * Opens the file at filepath, or at an empty path when none was found. Failure is only logged
	 * and the object is returned anyway, so later code depends on getPageCount to notice an empty
	 * document.
	 */
	private PDF getPDF() {
		Log.i("PDF", "get PDF : " + filepath);
		File file = new File(filepath != null ? filepath : "");
		PDF myPDF = new PDF(file, 2);
		if (myPDF == null || myPDF.getPageCount() <= 0) {
			Log.e(logTag, "file error : " +filepath);
		} else
			Log.i(logTag, "page count = " + myPDF.getPageCount());
		return myPDF;

	}

	/**
	 * Built once in initValue and reused by every swipe, menu, bookmark and search animation.
	 */
	AnimationListener nextPageListener, prevPageListener,
			hideMenuListener, showMenuListener, noChangePageListener,
			hideBookMarkListener, showBookMarkListener, searchListener;

	/**
	 * The latest swipe animations for the current page and the neighbour buffer.
	 */
	TranslateAnimation searchAnimation, bufferPageAnimation, cPageAnimation;

	// Touch Event

	public boolean onTouch(View v, MotionEvent me) {
		

		// Registered on main and the magazine overlay container; the intent flag chooses curl
		// flipping or slide swiping for zoom-1 drags, while zoom and zoomed scrolling act the same
		// in both.
		if (enableFlipSystem) {

			return onFlippingTouch(v, me);

		} else {

			return onNoFlippingTouch(v, me);

		}
	}

	/**
	 * Slide-swipe touch handler. DOWN records the start point, MOVE either pinches (two fingers)
	 * or drags, and UP settles a pinch, a drag or a tap.
	 */
	public boolean onNoFlippingTouch(View v, MotionEvent me) {
		// While a swipe animation runs every event is refused by returning false.
		if (!animating)
			switch (me.getAction()) {
			// Neighbour buffers are hidden until a drag shows the one on the side being revealed;
			// returning true keeps the MOVE and UP events coming.
			case MotionEvent.ACTION_DOWN:
				tOldX = me.getX();
				tOldY = me.getY();
				imgPrevPageBuffer.setVisibility(View.INVISIBLE);
				imgNextPageBuffer.setVisibility(View.INVISIBLE);
				return true;
			case MotionEvent.ACTION_UP:
				// On a magazine page the pinch was only blocked, so the flag is simply cleared.
				if (tZooming) {
					if (activePage)
						tZooming = false;
					else {
						// The zoom is multiplied by the pinch factor and the screen center stays
						// on the same page point: newX = (cPageX + w/2) * factor - w/2. E.g. w
						// 800, cPageX 0, factor 2 gives cPageX 400. The page is then clamped and
						// re-rendered.
						if (tNewZoomDist != 1) {
							cPageZoom *= tNewZoomDist;
							if (cPageZoom < cPageMinZoom)
								cPageZoom = cPageMinZoom;
							else if (cPageZoom > cPageMaxZoom)
								cPageZoom = cPageMaxZoom;
							imgCurrentPage.scale = 1;
							float newPosX = (cPageX + (float) screenWidth / 2)
									* tNewZoomDist;
							float newPosY = (cPageY + (float) screenHeight / 2)
									* tNewZoomDist;
							cPageX = (int) (newPosX - (float) screenWidth / 2);
							cPageY = (int) (newPosY - (float) screenHeight / 2);
							// Drawn size is recomputed here so checkCurrentPageZooming clamps
							// against the new zoom.
							cPageMaxWidth = ((cPageSize.width * cPageScaleOne) / 1000)
									* cPageZoom;
							cPageMaxHeight = ((cPageSize.height * cPageScaleOne) / 1000)
									* cPageZoom;
							checkCurrentPageZooming();
							progressDialog.show();
							drawCurrentPage();

						} else {
							// A factor of exactly 1 means the fingers did not change distance: no
							// re-render, only the page layer is shown again.
							checkCurrentPageZooming();
							imgCurrentPage.setVisibility(View.VISIBLE);
							imgCurrentPage.invalidate();
							imgCurrentBuffer.invalidate();
						}

					}
				} else if (tDraging) {
					// At zoom 1 a drag is a page swipe; at larger zoom it scrolls the page.
					if (cPageZoom == 1) {
						imgCurrentBuffer.scale = 1;
						// A swipe turns the page only when it moved more than a quarter of the
						// screen width, e.g. over 200 px on an 800 px screen.
						if (Math.abs(tChangeX) > screenWidth / 4) {
							// Negative offset means the finger moved left, which goes to the next
							// page; on the last page the swipe springs back.
							if (tChangeX < 0) {
								if (cPage < pdf.getPageCount() - 1) {
									cPageAnimation = new TranslateAnimation(
											tChangeX, -screenWidth, 0, 0);
									// Duration in ms equals the remaining distance in px; e.g. 800
									// + (-300) gives 500 ms.
									cPageAnimation.setDuration(screenWidth
											+ tChangeX);
									cPageAnimation
											.setAnimationListener(nextPageListener);
									imgCurrentPage.startAnimation(cPageAnimation);
									// Putting the next buffer at the origin makes its fromX of
									// screenWidth + tChangeX start exactly where drawBuffer had
									// shown it.
									drawImageAt(imgNextPageBuffer, 0, 0);
									bufferPageAnimation = new TranslateAnimation(
											screenWidth + tChangeX, 0, 0, 0);
									bufferPageAnimation
											.setDuration(screenWidth + tChangeX);
									imgNextPageBuffer
											.startAnimation(bufferPageAnimation);
								} else {
									// Spring-back on the last page: the page returns to 0 and the
									// next buffer slides back right by the drag distance, both
									// over |tChangeX| ms.
									cPageAnimation = new TranslateAnimation(
											tChangeX, 0, 0, 0);
									cPageAnimation.setDuration(Math
											.abs(tChangeX));
									cPageAnimation
											.setAnimationListener(noChangePageListener);
									imgCurrentPage.startAnimation(cPageAnimation);
									bufferPageAnimation = new TranslateAnimation(
											0, -tChangeX, 0, 0);
									bufferPageAnimation.setDuration(Math
											.abs(tChangeX));
									imgNextPageBuffer
											.startAnimation(bufferPageAnimation);
								}
							} else {
								// A right swipe goes to the previous page unless this is page 0,
								// which springs back.
								if (cPage > 0) {

									cPageAnimation = new TranslateAnimation(
											tChangeX, screenWidth, 0, 0);
									// Duration is set only when positive; for a drag of a full
									// screen width or more the default duration applies.
									if ((screenWidth - tChangeX) > 0)
										cPageAnimation
												.setDuration(screenWidth
														- tChangeX);
									cPageAnimation
											.setAnimationListener(prevPageListener);
									imgCurrentPage.startAnimation(cPageAnimation);
									// The previous buffer still has the margin tChangeX -
									// screenWidth from drawBuffer, so moving by screenWidth -
									// tChangeX ends it at the origin.
									bufferPageAnimation = new TranslateAnimation(
											0, screenWidth - tChangeX, 0, 0);
									if ((screenWidth - tChangeX) > 0)
										bufferPageAnimation
												.setDuration(screenWidth
														- tChangeX);
									imgPrevPageBuffer
											.startAnimation(bufferPageAnimation);
								} else {
									// Spring-back on page 0, mirroring the last-page case with the
									// previous buffer.
									cPageAnimation = new TranslateAnimation(
											tChangeX, 0, 0, 0);
									cPageAnimation.setDuration(Math
											.abs(tChangeX));
									cPageAnimation
											.setAnimationListener(noChangePageListener);
									imgCurrentPage.startAnimation(cPageAnimation);
									bufferPageAnimation = new TranslateAnimation(
											0, -tChangeX, 0, 0);
									bufferPageAnimation.setDuration(Math
											.abs(tChangeX));
									imgPrevPageBuffer
											.startAnimation(bufferPageAnimation);
								}
							}
						} else {
							// Short swipe: the page slides back to 0 and the revealed neighbour
							// slides back off the screen.
							cPageAnimation = new TranslateAnimation(tChangeX, 0,
									0, 0);
							cPageAnimation.setDuration(Math.abs(tChangeX));
							cPageAnimation
									.setAnimationListener(noChangePageListener);
							imgCurrentPage.startAnimation(cPageAnimation);

							if (tChangeX < 0) {
								bufferPageAnimation = new TranslateAnimation(0,
										-tChangeX, 0, 0);
								bufferPageAnimation.setDuration(Math
										.abs(tChangeX));
								imgNextPageBuffer
										.startAnimation(bufferPageAnimation);
							} else {
								bufferPageAnimation = new TranslateAnimation(0,
										-tChangeX, 0, 0);
								bufferPageAnimation.setDuration(Math
										.abs(tChangeX));
								imgPrevPageBuffer
										.startAnimation(bufferPageAnimation);
							}
						}
						// Resetting the page layer to the origin after the animation started makes
						// each fromX = tChangeX start from where the page was dragged, because
						// animation offsets are relative to the layout position.
						tChangeX = tChangeY = 0;
						drawImageAt(imgCurrentPage, 0, 0);
					} else {
						// At zoom above 1 the drag offset is applied to the scroll position
						// (minus, since it follows the finger) and the page is re-rendered at the
						// new spot.
						if (tChangeX != 0 || tChangeY != 0) {
							cPageX -= tChangeX;
							cPageY -= tChangeY;
							tChangeX = tChangeY = 0;
							progressDialog.show();
							drawCurrentPage();
						}
					}
				} else {
					// tap: close an open table or toggle the menu
					if (!hideAllTable())
						if (showMenu) {
							showMenu(false);
						} else {
							showMenu(true);
						}
				}
				// Returning false on UP lets the event fall through to other handlers.
				tZooming = tDraging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				Log.i(logTag, "move");
				// A second finger starts a pinch only if no drag is under way.
				if (me.getPointerCount() == 2 && !tDraging) { // TOUCH
																// ZOOM
					if (!activePage) {
						// Finger distance in px; the first MOVE records it as the base and later
						// MOVEs divide by it.
						float distance = (float) Math.sqrt(Math.pow(me.getX(0)
								- me.getX(1), 2)
								+ Math.pow(me.getY(0) - me.getY(1), 2));
						// First pinch event: hides the exact render and puts the zoom-1 buffer
						// where the page is now; for a page centered at zoom 1, cPageX equals
						// minus the padding, so both margins come to about 0.
						if (!tZooming) {
							tZooming = true;
							tOldZoomDist = distance;
							imgCurrentPage.setVisibility(View.INVISIBLE);
							tNewZoomDist = 1;
							imgCurrentBuffer.scale = 1;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									screenWidth, screenHeight);
							float newPosX = cPageX + (float) screenWidth / 2;
							float newPosY = cPageY + (float) screenHeight / 2;
							lp.setMargins(
									(int) (-newPosX + (float) screenWidth / 2 - cPageScaleOnePaddingX),
									(int) (-newPosY + (float) screenHeight / 2 - cPageScaleOnePaddingY),
									0, 0);
							imgCurrentBuffer.setLayoutParams(lp);
							imgCurrentBuffer.invalidate();
						} else {
							// Factor from the finger distances, clamped so the zoom stays within
							// 1..10; e.g. base 200 px, now 300 px at zoom 1 gives 1.5. The buffer
							// is resized to screen * zoom * factor and shifted so the screen
							// center stays on the same page point.
							tNewZoomDist = distance / tOldZoomDist;
							if (tNewZoomDist * cPageZoom < cPageMinZoom) {
								tNewZoomDist = cPageMinZoom / cPageZoom;
							} else if (tNewZoomDist * cPageZoom > cPageMaxZoom) {
								tNewZoomDist = cPageMaxZoom / cPageZoom;
							}
							imgCurrentBuffer.scale = cPageZoom * tNewZoomDist;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (screenWidth * cPageZoom * tNewZoomDist),
									(int) (screenHeight * cPageZoom * tNewZoomDist));
							float newPosX = (cPageX + (float) screenWidth / 2)
									* tNewZoomDist;
							float newPosY = (cPageY + (float) screenHeight / 2)
									* tNewZoomDist;
							lp.setMargins(
									(int) (-newPosX + (float) screenWidth / 2 - cPageScaleOnePaddingX
											* cPageZoom * tNewZoomDist),
									(int) (-newPosY + (float) screenHeight / 2 - cPageScaleOnePaddingY
											* cPageZoom * tNewZoomDist), 0, 0);
							imgCurrentBuffer.setLayoutParams(lp);
							imgCurrentBuffer.invalidate();
						}
					} else {
						// Marking zoom on a magazine page makes UP skip drag handling while no
						// zoom is applied.
						tZooming = true;
					}

				} else {
					Log.i(logTag, "drag");
					// Offsets from the last recorded point, positive when the finger moved left or
					// up.
					float dx = tOldX - me.getX();
					float dy = tOldY - me.getY();
					// A drag needs more than 10 px on either axis since the last recorded point. At
					// zoom 1, only the horizontal offset accumulates and tOldY stays put.
					if (!tZooming && (Math.abs(dx) > 10 || Math.abs(dy) > 10)) {
						// At zoom 1 only the horizontal offset builds up; the page layer follows
						// it, drawBuffer brings in the neighbour, and only tOldX is updated.
						if (cPageZoom == 1) {
							showmagazineLayout(false);
							tDraging = true;
							tChangeX -= dx;
							drawImageAt(imgCurrentPage, tChangeX, tChangeY);
							drawBuffer();
							tOldX = me.getX();
							imgCurrentBuffer.setVisibility(View.INVISIBLE);
						} else {
							// At zoom above 1 updateAndCheckPosition accepts the move only if the
							// page still covers the screen, and the zoom-1 buffer, scaled by the
							// zoom, is moved in place of the hidden exact render.
							tDraging = true;
							updateAndCheckPosition(dx, dy);
							imgCurrentPage.setVisibility(View.INVISIBLE);
							tOldX = me.getX();
							tOldY = me.getY();
						}
						// sdx is the zoom-1 padding scaled to the current zoom minus the padding
						// the exact render uses, so the stretched buffer lines up with the page
						// drawn at cPageX.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) (screenWidth * cPageZoom),
								(int) (screenHeight * cPageZoom));
						Log.i("PDF", "############# " + cPageZoom);
						float sdx = cPageScaleOnePaddingX * cPageZoom
								- cPageScaleDx;
						float sdy = cPageScaleOnePaddingY * cPageZoom
								- cPageScaleDy;
						Log.i(logTag, "sdx  = " + cPageScaleOnePaddingX
								+ " - " + cPageScaleDx + " = " + sdx + "...."
								+ (cPageZoom * sdx) + "\nsdy = "
								+ cPageScaleOnePaddingY + " - " + cPageScaleDy
								+ " = " + sdy + "...." + (cPageZoom * sdy));
						lp.setMargins((int) (tChangeX - sdx) - cPageX,
								(int) (tChangeY - sdy) - cPageY, 0, 0);
						imgCurrentBuffer.setLayoutParams(lp);
						imgCurrentBuffer.invalidate();
						Log.i(logTag, ".............. " + tChangeX + ","
								+ tChangeY);
					}
				}

				return true;
			}
		return false;
	}

	/**
	 * Curl-flip touch handler. Zoom and zoomed scrolling work as in onNoFlippingTouch, but zoom-1
	 * drags are forwarded to the curl view, whose callbacks then change the page.
	 */
	public boolean onFlippingTouch(View v, MotionEvent me) {

		// Events are refused while animating, as in the slide handler.
		if (!animating) {
			switch (me.getAction()) {
			// The curl view gets the down event at once so a later drag can start a curl from this
			// point.
			case MotionEvent.ACTION_DOWN:
				tOldX = me.getX();
				tOldY = me.getY();
				mCurl.onTouchDown(me);
				return true;
			case MotionEvent.ACTION_UP:
				// Unlike the slide handler, the zoom and position are updated even for a factor of
				// 1; only the re-render and clamp depend on the factor differing from 1.
				if (tZooming) {
					if (activePage)
						tZooming = false;
					else {

						cPageZoom *= tNewZoomDist;
						if (cPageZoom < cPageMinZoom)
							cPageZoom = cPageMinZoom;
						else if (cPageZoom > cPageMaxZoom)
							cPageZoom = cPageMaxZoom;
						imgCurrentPage.scale = 1;
						float newPosX = (cPageX + (float) screenWidth / 2)
								* tNewZoomDist;
						float newPosY = (cPageY + (float) screenHeight / 2)
								* tNewZoomDist;
						cPageX = (int) (newPosX - (float) screenWidth / 2);
						cPageY = (int) (newPosY - (float) screenHeight / 2);
						cPageMaxWidth = ((cPageSize.width * cPageScaleOne) / 1000)
								* cPageZoom;
						cPageMaxHeight = ((cPageSize.height * cPageScaleOne) / 1000)
								* cPageZoom;
						if (tNewZoomDist != 1) {
							checkCurrentPageZooming();
							progressDialog.show();
							drawCurrentPage();
						}
					}
				} else if (tDraging) {

					// At zoom 1 the drag is a curl; a non-zero curl status shows the dialog, which
					// the curl's done callback dismisses.
					if (cPageZoom == 1) {

						if (mCurl.getCurlStatus() != 0)
							progressDialog.show();
						mCurl.onTouchUp(me);

					} else {
						// Zoomed drag end, same as in the slide handler.
						if (tChangeX != 0 || tChangeY != 0) {
							cPageX -= tChangeX;
							cPageY -= tChangeY;
							tChangeX = tChangeY = 0;
							progressDialog.show();
							drawCurrentPage();
						}
					}
				} else {
					// tap: close an open table or toggle the menu
					if (!hideAllTable())
						if (showMenu) {
							showMenu(false);
						} else {
							showMenu(true);
						}
				}
				tZooming = tDraging = false;
				return false;
			case MotionEvent.ACTION_MOVE:

				// Pinch: the curl view is hidden and the zoom-1 buffer shown; unlike the slide
				// handler, the first event does not reposition the buffer.
				if (me.getPointerCount() == 2 && !tDraging) { // TOUCH
																// ZOOM
					if (!activePage) {
						if (mCurl.getVisibility() != View.INVISIBLE) {
							mCurl.setVisibility(View.INVISIBLE);
						}

						if (imgCurrentBuffer.getVisibility() != View.VISIBLE) {
							imgCurrentBuffer.setVisibility(View.VISIBLE);
						}

						float distance = (float) Math.sqrt(Math.pow(me.getX(0)
								- me.getX(1), 2)
								+ Math.pow(me.getY(0) - me.getY(1), 2));
						if (!tZooming) {
							tZooming = true;
							tOldZoomDist = distance;
							imgCurrentPage.setVisibility(View.INVISIBLE);
							tNewZoomDist = 1;
						} else {
							tNewZoomDist = distance / tOldZoomDist;
							if (tNewZoomDist * cPageZoom < cPageMinZoom) {
								tNewZoomDist = cPageMinZoom / cPageZoom;
							} else if (tNewZoomDist * cPageZoom > cPageMaxZoom) {
								tNewZoomDist = cPageMaxZoom / cPageZoom;
							}
							imgCurrentBuffer.scale = cPageZoom * tNewZoomDist;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (screenWidth * cPageZoom * tNewZoomDist),
									(int) (screenHeight * cPageZoom * tNewZoomDist));
							float newPosX = (cPageX + (float) screenWidth / 2)
									* tNewZoomDist;
							float newPosY = (cPageY + (float) screenHeight / 2)
									* tNewZoomDist;
							lp.setMargins(
									(int) (-newPosX + (float) screenWidth / 2 - cPageScaleOnePaddingX
											* cPageZoom * tNewZoomDist),
									(int) (-newPosY + (float) screenHeight / 2 - cPageScaleOnePaddingY
											* cPageZoom * tNewZoomDist), 0, 0);
							imgCurrentBuffer.setLayoutParams(lp);

							imgCurrentBuffer.invalidate();
						}
						// Neighbour buffers are hidden during a pinch so only the stretched page
						// shows.
						imgNextPageBuffer.setVisibility(View.INVISIBLE);
						imgPrevPageBuffer.setVisibility(View.INVISIBLE);
					} else {
						// A magazine page blocks zoom; the flag only makes UP skip the drag path.
						tZooming = true;
					}

				} else {
					// Overlays are hidden on any single-finger move, even one below the drag
					// threshold.
					showmagazineLayout(false);
					float dx = tOldX - me.getX();
					float dy = tOldY - me.getY();
					// Same 10 px threshold as the slide handler.
					if (!tZooming && (Math.abs(dx) > 10 || Math.abs(dy) > 10)) {
						if (cPageZoom == 1) {

							tDraging = true;
							// On the first curl drag the menu is removed without animation and
							// tables are closed, so the curl view draws over a clear page.
							if (mCurl.getVisibility() != View.VISIBLE) {
								hideMenuNoAnimation();
								mCurl.setVisibility(View.VISIBLE);
							}
							hideAllTable();
							mCurl.onTouchMove(me);

						} else {
							// Zoomed drag, placed the same way as in onNoFlippingTouch.
							tDraging = true;
							updateAndCheckPosition(dx, dy);
							imgCurrentPage.setVisibility(View.INVISIBLE);
							tOldX = me.getX();
							tOldY = me.getY();
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									(int) (screenWidth * cPageZoom),
									(int) (screenHeight * cPageZoom));
							Log.i("PDF", "############# " + cPageZoom);
							float sdx = cPageScaleOnePaddingX * cPageZoom
									- cPageScaleDx;
							float sdy = cPageScaleOnePaddingY * cPageZoom
									- cPageScaleDy;
							Log.i(logTag, "sdx  = " + cPageScaleOnePaddingX
									+ " - " + cPageScaleDx + " = " + sdx
									+ "...." + (cPageZoom * sdx) + "\nsdy = "
									+ cPageScaleOnePaddingY + " - "
									+ cPageScaleDy + " = " + sdy + "...."
									+ (cPageZoom * sdy));
							lp.setMargins((int) (tChangeX - sdx) - cPageX,
									(int) (tChangeY - sdy) - cPageY, 0, 0);
							imgCurrentBuffer.setLayoutParams(lp);
							imgCurrentBuffer.invalidate();
							Log.i(logTag, ".............. " + tChangeX + ","
									+ tChangeY);
						}
					}
				}

				return true;
			}

		}
		return false;

	}

	/**
	 * Hides the top menu, gallery and audio panel at once; does nothing when the menu is already
	 * hidden.
	 */
	private void hideMenuNoAnimation() {

		if (showMenu) {
			LinearLayout topMenu = (LinearLayout) findViewById(R.id.pdf_top_menu);
			topMenu.setVisibility(View.INVISIBLE);
			showMenu = false;
			Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
			gallery.setVisibility(View.INVISIBLE);

			if (pdfMode == PDF_MODE_AUDIO)
				audioPlay.hideNoAnimation();
		}

	}

	/**
	 * Showing slides the menu down from above its own height and the gallery up from below over
	 * 500 ms, and hides the curl view. Hiding runs only when the menu is shown: both stay visible
	 * during the slide and hideMenuListener hides them at the end.
	 */
	private void showMenu(boolean show) {
		if (show) {
			if (mCurl.getVisibility() != View.INVISIBLE)
				mCurl.setVisibility(View.INVISIBLE);
			LinearLayout topMenu = (LinearLayout) findViewById(R.id.pdf_top_menu);
			topMenu.setVisibility(View.VISIBLE);
			TranslateAnimation ta = new TranslateAnimation(0, 0,
					-topMenu.getHeight(), 0);
			ta.setDuration(500);
			ta.setAnimationListener(showMenuListener);
			topMenu.startAnimation(ta);
			showMenu = true;
			Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
			gallery.setVisibility(View.VISIBLE);
			TranslateAnimation gta = new TranslateAnimation(0, 0,
					gallery.getHeight(), 0);
			gta.setDuration(500);
			gallery.startAnimation(gta);

		} else if (!show && showMenu) {
			LinearLayout topMenu = (LinearLayout) findViewById(R.id.pdf_top_menu);
			topMenu.setVisibility(View.VISIBLE);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
					-topMenu.getHeight());
			ta.setDuration(500);
			ta.setAnimationListener(hideMenuListener);
			topMenu.startAnimation(ta);
			showMenu = false;
			Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
			gallery.setVisibility(View.VISIBLE);
			TranslateAnimation gta = new TranslateAnimation(0, 0, 0,
					gallery.getHeight());
			gta.setDuration(500);
			gallery.startAnimation(gta);
			if (pdfMode == PDF_MODE_AUDIO)
				audioPlay.show(false);

		}
	}

	/**
	 * Clamps the scroll offset to 0..(drawn size - screen size) on each axis; e.g. drawn width
	 * 1600 on an 800 px screen turns cPageX 900 into 800. It then calls setCurrentPageToCenter,
	 * which re-centers the axis where the page is smaller than the screen.
	 */
	private void checkCurrentPageZooming() {
		if (cPageX < 0)
			cPageX = 0;
		else if (cPageX > cPageMaxWidth - screenWidth)
			cPageX = (int) cPageMaxWidth - screenWidth;
		if (cPageY < 0)
			cPageY = 0;
		else if (cPageY > cPageMaxHeight - screenHeight)
			cPageY = (int) cPageMaxHeight - screenHeight;
		setCurrentPageToCenter();
	}

	/**
	 * Checks each axis on its own and accepts the step only if the visible window would stay
	 * inside the drawn page; a rejected step is dropped, not clamped. E.g. drawn width 1600,
	 * screen 800, cPageX 700, tChangeX 0 and dx 150 give checkX 850, and 850 + 800 exceeds 1600,
	 * so tChangeX stays 0.
	 */
	private void updateAndCheckPosition(float dx, float dy) {
		float checkX = cPageX - (tChangeX - dx);
		float checkY = cPageY - (tChangeY - dy);

		// The third test is checkX <= cPageMaxWidth - screenWidth, written as a sum.
		if (!(checkX < 0) && !(checkX > cPageMaxWidth)
				&& !((screenWidth - cPageMaxWidth) + (checkX) > 0)) {
			tChangeX -= dx;
		}

		if (!(checkY < 0) && !(checkY > cPageMaxHeight)
				&& !((screenHeight - cPageMaxHeight) + (checkY) > 0)) {
			tChangeY -= dy;
		}

	}

	/**
	 * Positions a layer by its top-left margins inside pdf_view at screen size.
	 */
	private void drawImageAt(PDFImageView img, int x, int y) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		lp.setMargins(x, y, 0, 0);
		img.setLayoutParams(lp);
		img.invalidate();
	}

	/**
	 * Puts the neighbour buffer next to the dragged page: a left drag puts the next page at
	 * screenWidth + tChangeX (e.g. 800 - 300 = 500), otherwise the previous page sits at tChangeX
	 * - screenWidth, fully off screen when the offset is 0.
	 */
	private void drawBuffer() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		if (tChangeX < 0) {
			lp.setMargins(screenWidth + tChangeX, 0, 0, 0);
			imgNextPageBuffer.setLayoutParams(lp);
			imgNextPageBuffer.setVisibility(View.VISIBLE);
		} else {
			lp.setMargins(tChangeX - screenWidth, 0, 0, 0);
			imgPrevPageBuffer.setLayoutParams(lp);
			imgPrevPageBuffer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns -1 when no PDF object exists.
	 */
	public int getPDFPageCount() {
		if (pdf != null)
			return pdf.getPageCount();
		return -1;
	}

	/**
	 * Renders any page at fit-to-screen scale and centering into a screen-sized bitmap, the same
	 * way the neighbour buffers are made; returns null for an out-of-range page or an empty
	 * render.
	 */
	public Bitmap getThumpBitmap(int page) {
		Bitmap thump = null;
		if (page >= 0 && page < getPDFPageCount() && pdf != null) {
			float mScaleOne = 0;
			PDF.Size mSize = new PDF.Size();
			pdf.getPageSize(page, mSize);
			float mRatio = (float) mSize.width / mSize.height;
			if (isVertical()) {
				if (mRatio > screenRatio)
					mScaleOne = ((float) screenWidth / mSize.width) * 1000;
				else
					mScaleOne = ((float) screenHeight / mSize.height) * 1000;
			} else if (isHorizontal()) {
				if (mRatio < screenRatio)
					mScaleOne = ((float) screenHeight / mSize.height) * 1000;
				else
					mScaleOne = ((float) screenWidth / mSize.width) * 1000;
			}

			float mWidth = ((mSize.width * mScaleOne) / 1000);
			float mHeight = ((mSize.height * mScaleOne) / 1000);

			float pdfXc = 0, pdfYc = 0;
			if (isVertical()) { // 이미지가 위아래로 스크롤
				if (mRatio > screenRatio) { // Fit horizontal
					if (mHeight < screenHeight) {
						pdfYc = -(int) (screenHeight - mHeight) / 2;
					}
				} else {
					if (mWidth < screenWidth) {
						pdfXc = -(int) (screenWidth - mWidth) / 2;
					}
				}
			} else if (isHorizontal()) {
				if (mRatio < screenRatio) { // Fit vertical
					if (mWidth < screenWidth) {
						pdfXc = -(int) (screenWidth - mWidth) / 2;
					}
				} else {
					if (mHeight < screenHeight) {
						pdfYc = -(int) (screenHeight - mHeight) / 2;
					}
				}
			}

			int[] thumpColor = pdf.renderPage(page, (int) (mScaleOne),
					(int) pdfXc, (int) pdfYc, 0, false, false, new PDF.Size(
							screenWidth, screenHeight));
			if (thumpColor != null && thumpColor.length > 0)
				thump = Bitmap.createBitmap(thumpColor, screenWidth,
						screenHeight, Bitmap.Config.RGB_565);
		}
		return thump;
	}

	/**
	 * Scales a bitmap to newWidth x newHeight; a non-positive size keeps that axis. E.g. 800x1280
	 * to 1024x1024 uses factors 1.28 and 0.8. The source is recycled after the copy is made, only
	 * when asked and not already recycled.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth,
			int newHeight, boolean recycle) {

		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) (newWidth > 0 ? newWidth : width)) / width;
		float scaleHeight = ((float) (newHeight > 0 ? newHeight : height))
				/ height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		if (!bm.isRecycled() && recycle)
			bm.recycle();

		return resizedBitmap;
	}

	private boolean isHorizontal() {
		return orientation == HORIZONTAL;
	}

	private boolean isVertical() {
		return orientation == VERTICAL;
	}

	/**
	 * Uses the ribbon's visibility as the page's bookmark state: when hidden it stores a bookmark
	 * with page, thumbnail path and current time and adds it to the grid; when shown it deletes by
	 * book and page and removes it from the grid. pageChange keeps the ribbon in line with the
	 * database.
	 */
	public void changeBookMark(View v) {
		ImageView bookMark = (ImageView) findViewById(R.id.pdf_bookmark_img);
		if (bookMark.getVisibility() == View.INVISIBLE) {
			PDFBookMarkInfo info = new PDFBookMarkInfo();
			info.setBookId(PDFConfigs.BOOK_ID);
			info.setPageNumber(cPage);
			info.setThumbnail(PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + PDFViewers.THUMBNAIL_PATH
					+ "/" + cPage + ".jpg");
			info.setDate(System.currentTimeMillis());
			dbManager.insertBookmark(this, PDFConfigs.BOOK_ID, info);

			showBookMark(bookMark);
			GridView tableOfBookmark = (GridView) findViewById(R.id.pdfviewer_bookmark_grid);
			((ImageGridBookAdapter) tableOfBookmark.getAdapter()).addItem(info);
		} else {
			PDFBookMarkInfo info = new PDFBookMarkInfo();
			info.setBookId(PDFConfigs.BOOK_ID);
			info.setPageNumber(cPage);
			dbManager.deleteBookmark(this, info);
			hideBookMark(bookMark);
			GridView tableOfBookmark = (GridView) findViewById(R.id.pdfviewer_bookmark_grid);
			((ImageGridBookAdapter) tableOfBookmark.getAdapter())
					.delItem(info.getPageNumber());

		}
	}

	/**
	 * Slides the ribbon down from above over 500 ms; does nothing if it is already visible.
	 */
	public void showBookMark(ImageView bookMark) {
		if (bookMark.getVisibility() == View.INVISIBLE) {
			bookMark.setVisibility(View.VISIBLE);
			TranslateAnimation ta = new TranslateAnimation(0, 0,
					-bookMark.getHeight(), 0);
			ta.setDuration(500);
			ta.setAnimationListener(showBookMarkListener);
			bookMark.startAnimation(ta);
		}
	}

	/**
	 * Slides the ribbon up over 500 ms; it turns invisible only in hideBookMarkListener.
	 */
	public void hideBookMark(ImageView bookMark) {
		if (bookMark.getVisibility() == View.VISIBLE) {
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
					-bookMark.getHeight());
			ta.setDuration(500);
			ta.setAnimationListener(hideBookMarkListener);
			bookMark.startAnimation(ta);
		}
	}

	/**
	 * Runs once a render chain ends with the dialog showing and brings the page's surroundings in
	 * line with cPage. The bookmark ribbon follows the database, the gallery scrolls to the page,
	 * audio reloads only when the page really changed, and curl flips are limited at the ends. The
	 * curl view is hidden so the rendered layers show, and magazine overlays are rebuilt.
	 */
	private void pageChange() {
		Log.i(logTag, "pageChange " + tNewZoomDist + ":" + cPageZoom);
		// bookmark
		PDFBookMarkInfo mInfo = new PDFBookMarkInfo();
		mInfo.setBookId(PDFConfigs.BOOK_ID);
		mInfo.setPageNumber(cPage);
		// A page is bookmarked when a lookup by book id and page returns a row.
		if (dbManager.getBookmark(this, mInfo) != null) {
			ImageView bookMark = (ImageView) findViewById(R.id.pdf_bookmark_img);
			showBookMark(bookMark);
		} else {
			ImageView bookMark = (ImageView) findViewById(R.id.pdf_bookmark_img);
			hideBookMark(bookMark);
		}
		// gallery
		Gallery gallery = (Gallery) findViewById(R.id.pdf_gallery);
		gallery.setSelection(cPage, true);

		// audio

		if (audioPlay != null && changePage) {
			// An empty audio name gives the book folder path with a trailing slash.
			String path = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + getAudioName();
			Log.i(logTag, "audio : " + path);
			audioPlay.setAudioSource(this, path);
		}

		// Page 0 allows only a right flip and the last page only a left flip.
		if(cPage < 1){

			mCurl.setAllowLeftFlip(false);
			mCurl.setAllowRightFlip(true);

		}else if (cPage < pdf.getPageCount() - 1) {

			mCurl.setAllowLeftFlip(true);
			mCurl.setAllowRightFlip(true);

		} else {

			mCurl.setAllowLeftFlip(true);
			mCurl.setAllowRightFlip(false);

		}

		if (mCurl.getVisibility() != View.INVISIBLE)
			mCurl.setVisibility(View.INVISIBLE);

		// magazine
		if (pdfMode == PDF_MODE_MAGAZINE) {
			updatemagazineView();
		}
		
		// Cleared last, so redraws from zoom or scroll leave audio alone until the next page
		// change.
		changePage = false;
	}

	/**
	 * Rebuilds the magazine overlays for cPage: pauses the shared player, removes the old widgets
	 * and, when the page has an entry, adds one widget group per object sized and placed on the
	 * page.
	 */
	public void updatemagazineView() {
		Log.i(logTag, "update magazine");
		// Index into magPages, or -1 when the page has no overlays, which also re-enables pinch
		// zoom.
		int index = getActivePageIndex();
		if (mediaPlayer != null)
			mediaPlayer.pause();
		RelativeLayout magazineView = (RelativeLayout) findViewById(R.id.pdf_magazine);
		if (magazineView.getChildCount() > 0)
			magazineView.removeAllViews();
		if (index < 0) {
			activePage = false;
		} else {
			activePage = true;
			magazineView.setVisibility(View.VISIBLE);

			MagazinePageObject mop = magPages.get(index);
			for (int objectIndex = 0; objectIndex < mop.getObjectCount(); objectIndex++) {
				MagazineObject mo = mop.getObjectAt(objectIndex);

				Log.i("TEST", "scaleone : " + cPageScaleOne);

				// Object frames are multiplied by cPageMaxHeight / 1024 and shifted by the page
				// padding; e.g. drawn height 1035.3 gives scale ≈ 1.011, so x 100 lands at 101 +
				// cPageScaleDx.
				float scale = cPageMaxHeight / 1024;

				switch (mo.getType()) {
				// Link overlay: the text is the URL, a tap opens it with ACTION_VIEW, and with
				// show off the text turns transparent while the tinted area stays tappable.
				case MO_URL_LINK: {
					TextView v = (TextView) getMagazineLayout(R.id.pdfviewer_magazine_weburl);
					v.setText(mo.getPath());
					// Each case sizes and adds the widget's template parent, since
					// getMagazineLayout detaches that parent for reuse here.
					v.setBackgroundColor(0x44880000);
					if (!mo.getShow()) {
						v.setTextColor(Color.TRANSPARENT);
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse(((TextView) v).getText()
													.toString()));
							startActivity(browserIntent);
						}
					});
					v.setId(objectIndex);
					magazineView.addView(parent);
					break;
				}

				// Audio overlay: when the file exists the previous player is released and a new
				// one made for it; the button toggles whichever player is current.
				case MO_AUDIO: {
					ImageButton v = (ImageButton) getMagazineLayout(R.id.pdfviewer_magazine_audio_bt);
					String pathFile = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + mo.getPath();
					Log.i(logTag, "audio path : " + pathFile);
					if (mediaPlayer == null)
						mediaPlayer = new MediaPlayer();
					else
						mediaPlayer.pause();
					File f = new File(pathFile);
					if (f.exists() && f.isFile()) {
						Uri uri = Uri.fromFile(f);
						mediaPlayer.release();
						// The clip is started and paused at once unless autoplay is set. The
						// button then toggles it. A file that cannot be prepared gives no player.
						mediaPlayer = MediaPlayer.create(this, uri);
						if (mediaPlayer != null) {
							mediaPlayer.seekTo(0);
							mediaPlayer.start();
							if (!mo.isAutoPlay()) {
								mediaPlayer.pause();
							}
						}
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					// The listener reads the field at tap time, so it controls the player made
					// last on this page.
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (mediaPlayer == null) {
								return;
							}
							if (mediaPlayer.isPlaying()) {
								mediaPlayer.pause();
							} else {
								mediaPlayer.start();
							}
						}
					});
					v.setId(objectIndex);
					magazineView.addView(parent);
					break;
				}

				// Video overlay: the frame toggles play and the play icon; autoplay starts the
				// video at once.
				case MO_VIDEO: {
					FrameLayout v = (FrameLayout) getMagazineLayout(R.id.pdfviewer_magazine_video);
					String pathFile = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + mo.getPath();
					Log.i(logTag, pathFile);
					VideoView video = (VideoView) v
							.findViewById(R.id.pdfviewer_magazine_video_view);
					video.setVideoPath(pathFile);
					final ImageView img = (ImageView) v
							.findViewById(R.id.pdfviewer_magazine_video_play);
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (video.isPlaying()) {
								video.pause();
								img.setVisibility(View.VISIBLE);
							} else {
								video.start();
								img.setVisibility(View.INVISIBLE);
							}
						}
					});
					if (mo.isAutoPlay()) {
						video.start();
					} else {
						video.pause();
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);

					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					v.setId(objectIndex);
					magazineView.addView(parent);
					parent.invalidate();
					break;
				}

				// Gallery overlay over a folder of images: THUMBNAIL gives a strip a quarter of
				// the frame height, INDICATOR a 5 px strip, and any other type drops the large
				// image view and shows full-width items at full height.
				case MO_GALLERRY: {
					LinearLayout v = (LinearLayout) getMagazineLayout(R.id.pdfviewer_magazine_gallery);
					String pathFile = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + mo.getPath();
					Log.i(logTag, pathFile);
					final Gallery g = (Gallery) v
							.findViewById(R.id.pdfviewer_magazine_gallery_thumb);
					final ImageView imgView = (ImageView) v
							.findViewById(R.id.pdfviewer_magazine_gallery_image);
					g.setAdapter(new ImageMagazineAdapter(this, pathFile));
					ImageMagazineAdapter ima = (ImageMagazineAdapter) g.getAdapter();
					ima.setFirstImage(imgView);
					switch (mo.getGalleryType()) {
					case THUMBNAIL:
						ima.setGalleryHeight(mo.getHeight() / 4);
						g.setSpacing(1);
						break;
					case INDICATOR:
						ima.setGalleryHeight(5);
						g.setSpacing(3);
						break;
					default:
						v.removeView(v
								.findViewById(R.id.pdfviewer_magazine_gallery_image));
						ima.setGalleryHeight(mo.getHeight());
						ima.setFullWidth(true);
						g.setFadingEdgeLength(0);
						g.setSpacing(2);
						break;
					}
					// A tap shows the file at that position in File.listFiles order for the
					// folder.
					g.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							File thumbFile = new File(pathFile);
							if (thumbFile != null) {
								imgView.setImageBitmap(BitmapFactory
										.decodeFile(pathFile
												+ "/"
												+ thumbFile.listFiles()[position]
														.getName()));
							}
						}

					});

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					v.setId(objectIndex);
					magazineView.addView(parent);
					break;
				}
				// Scroll-text overlay: shows the file's full text.
				case MO_TEXT_SCROLL: {
					ScrollView v = (ScrollView) getMagazineLayout(R.id.pdfviewer_magazine_textscroll);
					String pathFile = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + mo.getPath();
					Log.i(logTag, pathFile);
					TextView tv = (TextView) v.findViewById(R.id.pdfviewer_magazine_text);
					tv.setText(readTextFile(pathFile));
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					v.setId(objectIndex);
					magazineView.addView(parent);
					break;
				}
				// Popup overlay: a text panel, hidden at first, and an image, each with its own
				// frame; tapping the image toggles the panel.
				case MO_POPUP: {
					MagazinePopUpObject moPopup = (MagazinePopUpObject) mo;
					ScrollView v = (ScrollView) getMagazineLayout(R.id.pdfviewer_magazine_textscroll);
					String pathFile = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + mo.getPath();
					Log.i(logTag, pathFile);
					TextView tv = (TextView) v.findViewById(R.id.pdfviewer_magazine_text);
					tv.setText(readTextFile(pathFile));
					tv.setTextColor(Color.WHITE);
					v.setBackgroundColor(Color.BLACK);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					final RelativeLayout parentScroll = (RelativeLayout) v
							.getParent();
					parentScroll.setLayoutParams(lp);
					parentScroll.setVisibility(View.INVISIBLE);

					String pathImg = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/" + moPopup.getImgPath();
					Log.i(logTag, pathImg);

					final ImageView imgV = (ImageView) getMagazineLayout(R.id.pdfviewer_magazine_img);
					imgV.setImageBitmap(BitmapFactory.decodeFile(pathImg));
					imgV.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (parentScroll.getVisibility() != View.VISIBLE) {
								parentScroll.setVisibility(View.VISIBLE);
							} else
								parentScroll.setVisibility(View.INVISIBLE);
						}
					});
					RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
							(int) (moPopup.getImgWidth() * scale),
							(int) (moPopup.getImgHeight() * scale));
					lp2.setMargins(
							(int) ((moPopup.getImgPositionX() * scale) + cPageScaleDx),
							(int) ((moPopup.getImgPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parentImg = (RelativeLayout) imgV
							.getParent();
					parentImg.setLayoutParams(lp2);
					v.setId(objectIndex);

					// The panel is added before the image, so the image draws above it.
					magazineView.addView(parentScroll);
					magazineView.addView(parentImg);
					break;
				}
				// Gallery-select overlay: a background, a title and a gallery that stay hidden
				// until one of the buttons is tapped, plus one image button per entry.
				case MO_GALLERY_SELECT: {
					final MagazineGallerySelectObject mmo = (MagazineGallerySelectObject) mo;
					// magazine
					ImageView bg = new ImageView(this);
					bg.setImageBitmap(BitmapFactory
							.decodeFile(PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/"
									+ mmo.getBackgroundPath()));
					RelativeLayout.LayoutParams bglp = new RelativeLayout.LayoutParams(
							(int) (mmo.getBackgroundWidth() * scale),
							(int) (mmo.getBackgroundHeight() * scale));
					bglp.setMargins(
							(int) ((mmo.getBackgroundPositionX() * scale) + cPageScaleDx),
							(int) ((mmo.getBackgroundPositionY() * scale) + cPageScaleDy), 0, 0);
					bg.setLayoutParams(bglp);

					ImageView title = new ImageView(this);
					RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(
							(int) (mmo.getTitleWidth() * scale),
							(int) (mmo.getTitleHeight() * scale));
					titlelp.setMargins(
							(int) ((mmo.getTitlePositionX() * scale) + cPageScaleDx),
							(int) ((mmo.getTitlePositionY() * scale) + cPageScaleDy), 0, 0);
					title.setLayoutParams(titlelp);

					LinearLayout v = (LinearLayout) getMagazineLayout(R.id.pdfviewer_magazine_gallery);
					final Gallery g = (Gallery) v
							.findViewById(R.id.pdfviewer_magazine_gallery_thumb);
					// Hidden until a button tap shows them.
					bg.setVisibility(View.INVISIBLE); // Disable
					title.setVisibility(View.INVISIBLE); // Disable
					final ImageView imgView = (ImageView) v
							.findViewById(R.id.pdfviewer_magazine_gallery_image);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							(int) (mo.getWidth() * scale), (int) (mo.getHeight() * scale));
					lp.setMargins((int) ((mo.getPositionX() * scale) + cPageScaleDx),
							(int) ((mo.getPositionY() * scale) + cPageScaleDy), 0, 0);
					RelativeLayout parent = (RelativeLayout) v
							.getParent();
					parent.setLayoutParams(lp);
					parent.setVisibility(View.INVISIBLE);

					magazineView.addView(bg);
					magazineView.addView(title);

					// Each button loads its own title and gallery folder when tapped and then
					// shows the gallery, title and background.
					for (int bIndex = 0; bIndex < mmo.getButtonCount(); bIndex++) {
						final MagazineGallerySelectObject.MagazineGalleryButton mgb = ((MagazineGallerySelectObject) mo)
								.getGalleryButton(bIndex);
						ImageView button = new ImageView(this);
						button.setImageBitmap(BitmapFactory.decodeFile(PDFConfigs.APPBOOK_PATH
								+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getImagePath()));
						RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
								(int) (mgb.getWidth() * scale), (int) (mgb.getHeight() * scale));
						blp.setMargins(
								(int) ((mgb.getX() * scale) + cPageScaleDx),
								(int) ((mgb.getY() * scale) + cPageScaleDy), 0, 0);
						button.setLayoutParams(blp);
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								title.setImageBitmap(BitmapFactory.decodeFile(PDFConfigs.APPBOOK_PATH
										+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getTitlePath()));
								g.setAdapter(new ImageMagazineAdapter(
										PDFViewers.this, PDFConfigs.APPBOOK_PATH
												+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getGalleryPath()));
								ImageMagazineAdapter ima = (ImageMagazineAdapter) g
										.getAdapter();
								ima.setFirstImage(imgView);
								ima.onItemSelect(0);
								g.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										g.setVisibility(View.VISIBLE);
										File thumbFile = new File(PDFConfigs.APPBOOK_PATH
												+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getGalleryPath());
										if (thumbFile != null) {
											ima.onItemSelect(position);
											imgView.setImageBitmap(BitmapFactory
													.decodeFile(PDFConfigs.APPBOOK_PATH
														+ "/" + PDFConfigs.BOOK_ID
														+ "/" + mgb.getGalleryPath()
														+ "/"
														+ thumbFile
																.listFiles()[position]
																.getName()));
										}
									}
								});
								parent.setVisibility(View.VISIBLE);
								title.setVisibility(View.VISIBLE);
								bg.setVisibility(View.VISIBLE);
							}
						});
						// The first button's title and gallery are loaded ahead, still hidden, and
						// only this one applies the gallery-type sizing.
						if (bIndex == 0) {
							title.setImageBitmap(BitmapFactory.decodeFile(PDFConfigs.APPBOOK_PATH
									+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getTitlePath()));
							g.setAdapter(new ImageMagazineAdapter(this, PDFConfigs.APPBOOK_PATH + "/"
									+ PDFConfigs.BOOK_ID + "/" + mgb.getGalleryPath()));
							ImageMagazineAdapter ima = (ImageMagazineAdapter) g
									.getAdapter();
							ima.setFirstImage(imgView);
							ima.onItemSelect(0);
							g.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									File thumbFile = new File(PDFConfigs.APPBOOK_PATH
											+ "/" + PDFConfigs.BOOK_ID + "/" + mgb.getGalleryPath());
									if (thumbFile != null) {
										ima.onItemSelect(position);
										imgView.setImageBitmap(BitmapFactory
												.decodeFile(PDFConfigs.APPBOOK_PATH
														+ "/" + PDFConfigs.BOOK_ID
														+ "/" + mgb.getGalleryPath()
														+ "/"
														+ thumbFile.listFiles()[position]
																.getName()));
									}
								}
							});
							switch (mo.getGalleryType()) {
							case THUMBNAIL:
								ima.setGalleryHeight(mo.getHeight() / 4);
								g.setSpacing(1);
								break;
							case INDICATOR:
								ima.setGalleryHeight(5);
								g.setSpacing(3);
								break;
							default:
								v.removeView(v
										.findViewById(R.id.pdfviewer_magazine_gallery_image));
								ima.setGalleryHeight(mo.getHeight());
								ima.setFullWidth(true);
								g.setFadingEdgeLength(0);
								g.setSpacing(2);
								break;
							}
						}
						magazineView.addView(button);
					}
					magazineView.addView(parent);
					break;

				}
				default:
					break;
				}

				Log.i(logTag, "magazine count : " + magazineView.getChildCount());
			}
		}

	}

	/**
	 * Inflates a template layout by setting it as the content view, takes the wanted view,
	 * detaches the template's wrapper from its parent so the wrapper can be added to another
	 * layout, and then restores main. Each call inflates new widgets, so each overlay gets its own
	 * copy.
	 */
	public View getMagazineLayout(int id) {

		setContentView(R.layout.pdfviewer_magazine_layout);
		View view = findViewById(id);
		((ViewGroup) view.getParent().getParent()).removeAllViews();
		setContentView(main);
		return view;
	}

	// Grid View

	public void onBookmarkListClick(View v) {
		// Toggles the bookmark table; opening it closes any other table first.
		LinearLayout tableOfBookMark = (LinearLayout) findViewById(R.id.pdfviewer_bookmark_gridview);
		if (tableOfBookMark != null) {
			if (tableOfBookMark.getVisibility() == View.VISIBLE) {
				tableOfBookMark.setVisibility(View.INVISIBLE);
			} else {
				hideAllTable();
				showGridTable(PDFViewers.TABLE_OF_BOOKMARK);
			}
		}
	}

	/**
	 * Builds one bookmark row through the same inflate-and-detach trick as getMagazineLayout; the
	 * page is shown 1-based, the date as dd/MM/yyyy HH:mm, and the row and delete ids are set to
	 * the zero-based page number.
	 */
	private LinearLayout getBookmarkItem(PDFBookMarkInfo info) {
		setContentView(R.layout.pdfviewer_bookmark_item);

		LinearLayout item = (LinearLayout) findViewById(R.id.pdfviewer_bookmark_item_layout);
		ImageView thumbnail = (ImageView) findViewById(R.id.pdfviewer_bookmark_img);
		thumbnail.setImageBitmap(BitmapFactory.decodeFile(info.getThumbnail()));
		TextView page = (TextView) findViewById(R.id.pdfviewer_bookmark_page);
		page.setText(getString(R.string.page) + " : "
				+ (info.getPageNumber() + 1));
		TextView date = (TextView) findViewById(R.id.pdfviewer_bookmark_date);
		String format = "dd/MM/yyyy HH:mm";
		SimpleDateFormat simpleDate = new SimpleDateFormat(format);
		date.setText(simpleDate.format(new Date(info.getDate())));
		ImageView del = (ImageView) findViewById(R.id.pdfviewer_bookmark_delete);
		del.setId(info.getPageNumber());
		item.setId(info.getPageNumber());

		((ViewGroup) item.getParent()).removeView(item);// item off parent
		setContentView(main);
		return item;
	}

	/**
	 * v's tag is the bookmarked page number, set on the delete button by ImageGridBookAdapter.
	 */
	public void deleteBookmark(View v) {
		// Deleting the current page's bookmark also slides its ribbon away.
		if ((Integer) v.getTag() == cPage) {
			ImageView bookMark = (ImageView) findViewById(R.id.pdf_bookmark_img);
			hideBookMark(bookMark);
		}

		PDFBookMarkInfo info = new PDFBookMarkInfo();
		info.setBookId(PDFConfigs.BOOK_ID);
		info.setPageNumber((Integer) v.getTag());
		dbManager.deleteBookmark(this, info);
		GridView tableOfBookmark = (GridView) findViewById(R.id.pdfviewer_bookmark_grid);
		((ImageGridBookAdapter) tableOfBookmark.getAdapter()).delItem((Integer) v
				.getTag());
	}

	/**
	 * The clicked view's id is taken as the zero-based page, as getBookmarkItem sets it; the reset
	 * matches gotoPage.
	 */
	public void onBookmarkItemClick(View v) {
		if (cPage != v.getId()) {
			showmagazineLayout(false);
			cPage = v.getId();
			changePage = true;
			cPageX = 0;
			cPageY = 0;
			cPageZoom = 1.0f;
			requestBuffer = REQUEST_ALL_BUFFER;
			progressDialog.show();
			initCurrentPageScale();
			setCurrentPageToCenter();
			drawCurrentPage();
		}
	}

	/**
	 * Closes the reader without storing the page, which only onBackPressed stores.
	 */
	public void onHomeClick(View v) {
		finish();
	}

	/**
	 * Toggles the contents table; when it is open, every table is closed.
	 */
	public void onContentClick(View v) {
		Log.i(logTag, "content show");
		LinearLayout tableOfContent = (LinearLayout) findViewById(R.id.pdfviewer_content_gridview);
		if (tableOfContent.getVisibility() == View.VISIBLE) {
			hideAllTable();
		} else
			showGridTable(PDFViewers.TABLE_OF_CONTENT);
	}

	/**
	 * Toggles the settings panel the same way.
	 */
	public void onSettingClick(View v) {
		Log.i("setting", "settingClick");
		LinearLayout settingLayout = (LinearLayout) findViewById(R.id.pdfviewer_setting);
		if (settingLayout.getVisibility() == View.VISIBLE) {
			hideAllTable();
		} else
			showGridTable(PDFViewers.TABLE_OF_SETTING);
	}

	/**
	 * The interrupt cuts the worker's sleep short and the catch lets it post its render anyway.
	 * Audio pauses through the audio panel in audio mode, otherwise the magazine player is paused.
	 */
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			thread.interrupt();
		}

		if (audioPlay != null) {
			audioPlay.onAudioPauseClick();
		} else if (mediaPlayer != null) {
			mediaPlayer.pause();
		}

	}

	/**
	 * Replaces the page loaded from preferences and marks it changed so pageChange reloads its
	 * audio.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		cPage = savedInstanceState.getInt(CURRENT_PAGE);
		changePage = true;
	}

	/**
	 * Only the page index is saved.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_PAGE, cPage);
	}

	/**
	 * Hides the page until draw shows it again, re-measures the screen, resets zoom and scroll,
	 * and reloads the page and both neighbours at the new size.
	 */
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		findViewById(R.id.pdf_view).setVisibility(View.INVISIBLE);
		super.onConfigurationChanged(newConfig);
		progressDialog.show();
		cPageX = 0;
		cPageY = 0;
		cPageZoom = 1.0f;
		initScreen();
		initCurrentPageScale();
		setCurrentPageToCenter();
		imgCurrentPage.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		requestBuffer = REQUEST_ALL_BUFFER;
		drawCurrentPage();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("PDF", "lan");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("PDF", "port");
		}

	}

	/**
	 * The first back closes any open table; a back with nothing open stores the page and leaves.
	 */
	public void onBackPressed() {
		if (!hideAllTable()) {
			SharedPreferences myPrefs = getSharedPreferences(PDFConfigs.BOOK_ID,
					MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt(PREFERENCE_PAGE, cPage);
			prefsEditor.commit();
			super.onBackPressed();
		}
	}

	// Search

	public void onClickSearch(View v) {
		// With the field expanded it searches through the worker-and-handler path under the
		// progress dialog; otherwise it only expands the field and enables typing.
		if (isSearchShow) {
			progressDialog.show();
			thread = new Thread() {
				@Override
				public void run() {
					mHandler.post(runnableSearch);
				}
			};
			thread.start();

		} else {
			searchShow(true);
			searchClick(null);
		}
	}

	/**
	 * Switches the field from TYPE_NULL to text input so typing opens the keyboard.
	 */
	private void searchClick(View view) {
		EditText search = (EditText) findViewById(R.id.pdfviewer_txt_search);
		search.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * Expanding widens the field to 150 and plays the slide only if it was collapsed; collapsing
	 * narrows it to 70, clears the text and hides the keyboard.
	 */
	private void searchShow(boolean show) {
		if (show) {
			if (!isSearchShow) {
				EditText search = (EditText) findViewById(R.id.pdfviewer_txt_search);
				search.setLayoutParams(new LinearLayout.LayoutParams(150,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				((View) search.getParent()).startAnimation(searchAnimation);
				isSearchShow = true;
			}
			searchClick(null);
		} else {
			EditText search = (EditText) findViewById(R.id.pdfviewer_txt_search);
			search.setLayoutParams(new LinearLayout.LayoutParams(70,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			search.setText("");
			isSearchShow = false;
			hideVirtualKeyBoard(search);
		}
	}

	/**
	 * Scans every page and lists each page with a non-null result list in the search grid, in
	 * place of the last search's hits. Empty input does nothing and returns false.
	 */
	private boolean searching() {
		boolean searchFound = false;
		EditText searchText = (EditText) findViewById(R.id.pdfviewer_txt_search);
		// The search table opens even when nothing was found, showing an empty grid.
		if (searchText.getText().length() >= 1) {
			if (pdf != null) {
				GridView searchGrid = (GridView) findViewById(R.id.pdfviewer_search_grid);
				searchGrid.setAdapter(new ImageSearchAdapter(this));
				for (int i = 0; i < pdf.getPageCount(); i++) {
					System.out.println("page " + i);
					List<FindResult> result = pdf.find(searchText.getText()
							.toString(), i);
					if (result != null) {
						searchFound = true;
						Log.i("PDF search", "page : " + i);
						PDFBookMarkInfo info = new PDFBookMarkInfo();
						info.setPageNumber(i);
						((ImageSearchAdapter) searchGrid.getAdapter())
								.addItem(info);
					}
				}

			}
			showGridTable(TABLE_OF_SEARCH);
			updateSearch();
		}
		return searchFound;

	}

	// Audio
	public void onAudioPlayPauseClick(View v) {
		// Only audio mode creates audioPlay.
		audioPlay.onAudioPlayPauseClick();
	}

	public void onAudioStopClick(View v) {
		audioPlay.onAudioStopClick();
	}

	/**
	 * Hides the keyboard only when the input method is active.
	 */
	public void hideVirtualKeyBoard(EditText mEditText) {
		InputMethodManager mgr = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr.isActive())
			mgr.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Called when the search field's expand animation ends.
	 */
	public void showVirtualKeyBoard(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, 0);
	}

	// XML Handler

	public void readAudioXML() {
		// open xml
		String path = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/content.xml";
		// Scans content.xml line by line: after a line with <page_number> it reads forward to the
		// next line with <audio> and stores the pair. Each tag and its value must be on one line;
		// e.g. "<page_number>3</page_number>" followed by "<audio>a.mp3</audio>" stores page 3
		// with "a.mp3". A failure is logged and pairs read so far are kept.
		if (audioPath.size() > 0)
			audioPath.clear();
		Log.i(getClass().getName(), "xml : " + path);
		try {
			BufferedReader buffreader = new BufferedReader(
					new FileReader(path));

			String line;
			while ((line = buffreader.readLine()) != null) {
				if (isTag(AudioLink.TAG_PAGE_NUMBER, line)) {
					String audioName;
					while ((audioName = buffreader.readLine()) != null) {
						if (isTag(AudioLink.TAG_AUDIO_NAME, audioName)) {
							AudioLink audioLink = new AudioLink();
							audioLink.setPage(Integer
									.parseInt(getElementStringData(
											AudioLink.TAG_PAGE_NUMBER,
											line)));
							audioLink
									.setPath(getElementStringData(
											AudioLink.TAG_AUDIO_NAME,
											audioName));
							Log.i(getClass().getName(), "page : "
									+ audioLink.getPage() + ", "
									+ audioLink.getPath());
							Log.i(logTag, audioLink.getPage() + " : "
									+ audioLink.getPath());
							audioPath.add(audioLink);
							break;
						}

					}
				}

			}
			buffreader.close();
		} catch (Exception e) {
			Log.i(getClass().getName(), "Exception : " + e.getMessage());
		}
	}

	/**
	 * Substring test for "<tag>"; closing tags are found by passing "/" + tag. "<page_id>" does
	 * not match tag "page", because "_" follows the name instead of ">".
	 */
	public boolean isTag(String tag, String line) {

		return line.indexOf("<" + tag + ">") >= 0;
	}

	/**
	 * Reads content.xml as nested line blocks: a page block holds a page_id and overlay blocks,
	 * and each overlay starts with a type that creates the object, whose later tags fill it until
	 * the closing overlay tag adds it. Gallery-select types read a background block with
	 * gallery-button sub-blocks. Frames are four comma-separated integers "x,y,w,h"; e.g.
	 * "10,20,300,200" sets position 10,20 and size 300x200. Exceptions are logged, and pages
	 * already read are kept.
	 */
	public void readmagazineXML() {
		// open xml
		String path = PDFConfigs.APPBOOK_PATH + "/" + PDFConfigs.BOOK_ID + "/content.xml";
		Log.i(logTag, "read xml : " + path);

		// Clears pages from any earlier read.
		if (magPages.size() > 0)
			magPages.clear();
		try {
			BufferedReader buffreader = new BufferedReader(
					new FileReader(path));
			String page_id;
			String line = buffreader.readLine().trim();
			while (line != null) {
				// Read PageTag
				if (isTag(MagazineObject.TAG_PAGE, line)) {
					// One object per page block, filled until the closing page tag.
					MagazinePageObject mop = new MagazinePageObject();
					while ((line = buffreader.readLine().trim()) != null) {
						if (isTag(MagazineObject.TAG_PAGE_ID, line)) {
							page_id = getElementStringData(
									MagazineObject.TAG_PAGE_ID, line).trim();
							Log.i(logTag, "pag id = " + page_id);
							mop.setPage(Integer.parseInt(page_id));
						} else if (isTag(MagazineObject.TAG_OVERLAY, line)) {
							// The object stays null until a type tag creates it, so the type must
							// come first in each overlay.
							MagazineObject mo = null;
							while ((line = buffreader.readLine().trim()) != null) {

								if (isTag(MagazineObject.TAG_TYPE, line)) {
									String type = getElementStringData(
											MagazineObject.TAG_TYPE, line);
									mo = MagazineObject.createMO(type);
									mo.setType(type);
									// Inside the background block, frame and file path belong to
									// the background, not to the object; the block ends at the
									// line with the closing bg tag.
									if (mo.getType() == MagazineObject.MOType.MO_GALLERY_SELECT) {
										MagazineGallerySelectObject mmo = (MagazineGallerySelectObject) mo;
										while ((line = buffreader.readLine()
												.trim()) != null) {
											if (isTag("/"
													+ MagazineObject.TAG_BG,
													line)) {
												break;
											} else if (isTag(
													MagazineObject.TAG_FRAME,
													line)) {
												// A STRING_NULL token before the fourth value leaves
												// nullValue true, and the frame is not applied.
												StringTokenizer from = new StringTokenizer(
														getElementStringData(
																MagazineObject.TAG_FRAME,
																line), ",");
												int[] data = new int[4];
												int index = 0;
												boolean nullValue = true;
												while (true) {
													String buffer = from
															.nextElement()
															.toString();
													if (buffer == null)
														break;
													Log.i(logTag, "buffer : "
															+ buffer);
													if (buffer
															.equals(MagazineObject.STRING_NULL))
														break;
													data[index] = Integer
															.parseInt(buffer);
													index++;
													if (index > 3) {
														nullValue = false;
														break;
													}
												}

												if (!nullValue) {
													mmo.setBackgroundPosition(
															data[0], data[1]);
													mmo.setBackgroundWidthHeight(
															data[2], data[3]);
												}

											} else if (isTag(
													MagazineObject.TAG_FILE_PATH,
													line)) {
												mmo.setBackgroundPath(getElementStringData(
														MagazineObject.TAG_FILE_PATH,
														line));
											} else if (isTag(
													MagazineObject.TAG_GALLERY_BUTTON,
													line)) {
												// Each button block has its own frame, gallery
												// folder (url), title image (url_title) and button
												// image (file path), up to its closing tag.
												MagazineGallerySelectObject.MagazineGalleryButton gb = mmo
														.createGalleryButton();
												while ((line = buffreader
														.readLine().trim()) != null) {
													if (isTag("/"
															+ MagazineObject.TAG_GALLERY_BUTTON,
															line)) {
														break;
													}
													if (isTag(
															MagazineObject.TAG_FRAME,
															line)) {
														StringTokenizer from = new StringTokenizer(
																getElementStringData(
																		MagazineObject.TAG_FRAME,
																		line),
																",");
														int[] data = new int[4];
														int index = 0;
														boolean nullValue = true;
														while (true) {
															String buffer = from
																	.nextElement()
																	.toString();
															if (buffer == null)
																break;
															Log.i(logTag,
																	"buffer : "
																			+ buffer);
															if (buffer
																	.equals(MagazineObject.STRING_NULL))
																break;
															data[index] = Integer
																	.parseInt(buffer);
															index++;
															if (index > 3) {
																nullValue = false;
																break;
															}
														}

														if (!nullValue) {
															gb.setPosition(
																	data[0],
																	data[1]);
															gb.setWidthHeight(
																	data[2],
																	data[3]);
														}

													} else if (isTag(
															MagazineObject.TAG_URL,
															line)) {
														gb.setGalleryPath(getElementStringData(
																MagazineObject.TAG_URL,
																line));
													} else if (isTag(
															MagazineObject.TAG_URL_TITLE,
															line)) {
														gb.setTitlePath(getElementStringData(
																MagazineObject.TAG_URL_TITLE,
																line));
													} else if (isTag(
															MagazineObject.TAG_FILE_PATH,
															line)) {
														gb.setImagePath(getElementStringData(
																MagazineObject.TAG_FILE_PATH,
																line));
													}
												}

											}
										}
									}

								} else if (isTag(MagazineObject.TAG_FILE_PATH,
										line))
									mo.setPath(getElementStringData(
											MagazineObject.TAG_FILE_PATH, line));

								else if (isTag(MagazineObject.TAG_IMG_PATH,
										line)) {
									((MagazinePopUpObject) mo)
											.setImgPath(getElementStringData(
													MagazineObject.TAG_IMG_PATH,
													line));
								} else if (isTag(MagazineObject.TAG_FRAME, line)) {
									// The overlay's own frame, parsed the same way as the
									// background frame.
									StringTokenizer from = new StringTokenizer(
											getElementStringData(
													MagazineObject.TAG_FRAME,
													line), ",");
									int[] data = new int[4];
									int index = 0;
									boolean nullValue = true;
									while (true) {
										String buffer = from.nextElement()
												.toString();
										if (buffer == null)
											break;
										Log.i(logTag, "buffer : " + buffer);
										if (buffer
												.equals(MagazineObject.STRING_NULL))
											break;
										data[index] = Integer.parseInt(buffer);
										index++;
										if (index > 3) {
											nullValue = false;
											break;
										}
									}

									if (!nullValue) {
										mo.setPosition(data[0], data[1]);
										mo.setWidthHeight(data[2], data[3]);
									}

								} else if (isTag(
										MagazineObject.TAG_IMG_FRAME, line)) {
									// Popup image frame, read into the popup-specific fields.
									StringTokenizer from = new StringTokenizer(
											getElementStringData(
													MagazineObject.TAG_IMG_FRAME,
													line), ",");
									int[] data = new int[4];
									int index = 0;
									boolean nullValue = true;
									while (true) {
										String buffer = from.nextElement()
												.toString();
										if (buffer == null)
											break;
										Log.i(logTag, "buffer : " + buffer);
										if (buffer
												.equals(MagazineObject.STRING_NULL))
											break;
										data[index] = Integer.parseInt(buffer);
										index++;
										if (index > 3) {
											nullValue = false;
											break;
										}
									}
									if (!nullValue) {
										((MagazinePopUpObject) mo)
												.setImgPosition(data[0],
														data[1]);
										((MagazinePopUpObject) mo)
												.setImgWidthHeight(data[2],
														data[3]);
									}

								} else if (isTag(
										MagazineObject.TAG_TITLE_FRAME,
										line)) {
									// Title frame of a gallery-select object, given at overlay
									// level.
									MagazineGallerySelectObject mmo = (MagazineGallerySelectObject) mo;
									StringTokenizer from = new StringTokenizer(
											getElementStringData(
													MagazineObject.TAG_TITLE_FRAME,
													line), ",");
									int[] data = new int[4];
									int index = 0;
									boolean nullValue = true;
									while (true) {
										String buffer = from.nextElement()
												.toString();
										if (buffer == null)
											break;
										Log.i(logTag, "buffer : " + buffer);
										if (buffer
												.equals(MagazineObject.STRING_NULL))
											break;
										data[index] = Integer.parseInt(buffer);
										index++;
										if (index > 3) {
											nullValue = false;
											break;
										}
									}
									if (!nullValue) {
										mmo.setTitlePosition(data[0], data[1]);
										mmo.setTitleWidthHeight(data[2],
												data[3]);
									}

								} else if (isTag(MagazineObject.TAG_AUTOPLAY,
										line)) {
									// Autoplay is on only for "on" in any case; show is off only
									// for "off"; the side tag is read but ignored.
									String autoPlay = getElementStringData(
											MagazineObject.TAG_AUTOPLAY, line);
									Log.i(logTag, "autoPlay : " + autoPlay);
									if (autoPlay.equalsIgnoreCase("on")) {
										mo.setAutoPlay(true);
									} else {
										mo.setAutoPlay(false);
									}
								} else if (isTag(MagazineObject.TAG_URL, line)) {
									mo.setPath(getElementStringData(
											MagazineObject.TAG_URL, line));
								} else if (isTag(MagazineObject.TAG_SIDE, line)) {
								} else if (isTag(
										MagazineObject.TAG_GALLERY_TYPE, line)) {
									String g_type = getElementStringData(
											MagazineObject.TAG_GALLERY_TYPE,
											line);
									mo.setGalleryType(g_type);
								} else if (isTag(MagazineObject.TAG_SHOW, line)) {
									String show = getElementStringData(
											MagazineObject.TAG_SHOW, line);
									if (show.equalsIgnoreCase("off")) {
										mo.setShow(false);
									} else {
										mo.setShow(true);
									}

								} else if (isTag("/"
										+ MagazineObject.TAG_OVERLAY, line)) {
									// The closing overlay tag adds the object to its page and ends
									// the overlay loop.
									Log.i(logTag,
											"object " + mop.getPage() + " , "
													+ mop.getObjectCount()
													+ " : "
													+ mo.getType().toString());
									mop.addMagazineObject(mo);
									break;
								}
							}
						} else if (isTag("/" + MagazineObject.TAG_PAGE,
								line)) {
							// Pages are added only with a non-negative page number, so a page
							// block without page_id is left out only if the object's default is
							// negative.
							Log.i(logTag, "add item : " + mop.getPage());
							if (mop != null && mop.getPage() >= 0)
								magPages.add(mop);
							Log.i(logTag, "count " + magPages.size());
							break;
						}
					}
				}
				// Advances the outer scan after a page block or a line outside one.
				line = buffreader.readLine().trim();
			}
		} catch (Exception e) {
			Log.i(logTag, "Exception : " + e.getMessage() + e.toString());
		}
	}

	/**
	 * Logs every parsed page and object for debugging.
	 */
	private void printMagazineObject() {
		for (MagazinePageObject mop : magPages) {
			Log.i(logTag, ":::: Page :::: " + mop.getPage());
			for (int objectIndex = 0; objectIndex < mop.getObjectCount(); objectIndex++) {
				MagazineObject mo = mop.getObjectAt(objectIndex);
				Log.i(logTag, "-" + mo.getType());
				Log.i(logTag, "\t" + mo.getPath());
				Log.i(logTag, "\t" + mo.getPositionX() + ", " + mo.getPositionY());
				Log.i(logTag, "\t" + mo.getWidth() + "::" + mo.getHeight());
				Log.i(logTag, "\t" + mo.isAutoPlay());
				Log.i(logTag, "\t" + mo.getGalleryType());
				Log.i(logTag, "\t" + mo.getOraintation());

			}

		}
	}

	/**
	 * Reads the whole file and returns the trimmed text between the first <text> and </text>; e.g.
	 * "<text> hi </text>" gives "hi". When the tag is absent or reading fails the result is the
	 * literal string "null".
	 */
	public String readTextFromXml(String path) {
		StringBuffer text = new StringBuffer();
		String readText = "null";
		Log.i(getClass().getName(), "xml : " + path);
		try {
			BufferedReader buffreader = new BufferedReader(
					new FileReader(path));

			String line;
			while ((line = buffreader.readLine()) != null) {
				text.append(line + "\n");
			}
			buffreader.close();
			if (isTag(MagazineObject.TAG_TEXT, text.toString())) {
				readText = getElementStringData(MagazineObject.TAG_TEXT,
						text.toString());
			}
		} catch (Exception e) {
			Log.i(getClass().getName(), "Exception : " + e.getMessage());
		}
		return readText;
	}

	/**
	 * Returns the file's lines each ending in "\n"; a read failure returns what was read so far,
	 * or "" if nothing was.
	 */
	public String readTextFile(String path) {
		StringBuffer text = new StringBuffer();
		try {
			BufferedReader buffreader = new BufferedReader(
					new FileReader(path));

			String line;
			while ((line = buffreader.readLine()) != null) {
				text.append(line + "\n");
			}
			buffreader.close();

		} catch (Exception e) {
			Log.i(getClass().getName(), "Exception : " + e.getMessage());
		}
		return text.toString();
	}

	/**
	 * Has effect only in magazine mode. Hiding pauses the shared player and the first video view
	 * found by id; showing only makes the container visible again.
	 */
	public void showmagazineLayout(boolean show) {
		if (pdfMode == PDF_MODE_MAGAZINE) {
			RelativeLayout magazineView = (RelativeLayout) findViewById(R.id.pdf_magazine);
			if (show)
				magazineView.setVisibility(View.VISIBLE);
			else {
				if (mediaPlayer != null)
					mediaPlayer.pause();
				VideoView video = (VideoView) findViewById(R.id.pdfviewer_magazine_video_view);
				if (video != null)
					video.pause();
				magazineView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns the trimmed text between "<tag>" and "</tag>" in one string; for tag "audio" and
	 * "<audio> a.mp3 </audio>" the value starts at 0 + 5 + 2 = 7 and gives "a.mp3". Callers check
	 * isTag first, since both tags must be present.
	 */
	public String getElementStringData(String tag, String element) {
		Log.i(logTag, element);
		int startTag = element.indexOf("<" + tag + ">");
		int endTag = element.indexOf("</" + tag + ">");
		String data = element.substring(startTag + tag.length() + 2, endTag)
				.trim();
		Log.i(logTag, "data" + data);
		return data;
	}

	/**
	 * Position in magPages of the first entry whose page equals cPage, compared with the
	 * zero-based cPage directly, unlike audio pages; -1 when none matches.
	 */
	private int getActivePageIndex() {
		int i = 0;
		for (MagazinePageObject mop : magPages) {
			if (mop.getPage() == cPage)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Audio page numbers in the XML are taken as 1-based; "" when no entry matches.
	 */
	public String getAudioName() {
		// audio page numbers in the xml are 1-based
		for (AudioLink aLink : audioPath) {
			if (aLink.getPage() - 1 == cPage)
				return aLink.getPath();
		}
		return "";
	}

	/**
	 * Supplies the curl view with page faces from the image layers' drawing caches, resized to
	 * 1024x1024, or 512x512 for other faces. Which layer is used depends on flipFromLeft from the
	 * latest Callback_CurlView_AnimateStart_Pre: a flip from the left shows the current page still
	 * and the previous page on the turning face, otherwise the next page still and the current
	 * page turning.
	 */
	@Override
	public Bitmap getBitmap(CurlViewPageEnum pageEnum) {

		Bitmap bm;

		switch (pageEnum) {
		case RIGHT_STILL:
			if (flipFromLeft) {
				// The cache is on only while it is read, so the layer otherwise draws normally.
				imgCurrentPage.setDrawingCacheEnabled(true);
				bm = getResizedBitmap(imgCurrentPage.getDrawingCache(), 1024,
						1024, true);
				imgCurrentPage.setDrawingCacheEnabled(false);
			} else {
				imgNextPageBuffer.setDrawingCacheEnabled(true);
				bm = getResizedBitmap(imgNextPageBuffer.getDrawingCache(),
						1024, 1024, true);
				imgNextPageBuffer.setDrawingCacheEnabled(false);
			}
			break;
		case FRONT_RIGHT:
			if (flipFromLeft) {
				imgPrevPageBuffer.setDrawingCacheEnabled(true);
				bm = getResizedBitmap(imgPrevPageBuffer.getDrawingCache(),
						1024, 1024, true);
				imgPrevPageBuffer.setDrawingCacheEnabled(false);
			} else {
				imgCurrentPage.setDrawingCacheEnabled(true);
				bm = getResizedBitmap(imgCurrentPage.getDrawingCache(), 1024,
						1024, true);
				imgCurrentPage.setDrawingCacheEnabled(false);
			}
			break;
		default:
			imgCurrentPage.setDrawingCacheEnabled(true);
			bm = getResizedBitmap(imgCurrentPage.getDrawingCache(), 512, 512,
					true);
			imgCurrentPage.setDrawingCacheEnabled(false);
			break;
		}

		return bm;
	}

	@Override
	public int getBitmapCount() {
		return 0;
	}

	public void onSizeChanged(int width, int height) {

	}

	// Flipping

	public void Callback_CurlView_AnimateStart_Pre(boolean fromLeft) {
		// Saved for getBitmap, which picks page faces by flip direction.
		flipFromLeft = fromLeft;
	}

	/**
	 * For a forward flip the next page is put under the curl and the current layers hidden, so the
	 * curl reveals the next page. runOnUiThread applies this on the UI thread.
	 */
	public void Callback_CurlView_AnimateStart_Post(boolean fromLeft) {

		if (!fromLeft) {
			runOnUiThread(new Runnable() {
				public void run() {
					imgNextPageBuffer.setVisibility(View.VISIBLE);
					imgCurrentPage.setVisibility(View.INVISIBLE);
					imgCurrentBuffer.setVisibility(View.INVISIBLE);
				}
			});

		}
	}

	/**
	 * Settles a finished curl: a flip from the left ending right goes back a page and one from the
	 * right ending left goes forward, each rotating bitmaps as the swipe listeners do and
	 * rendering the one missing neighbour. Any other end is a cancelled flip that restores the
	 * page and overlays. At the first or last page only the dialog is dismissed.
	 */
	public void Callback_CurlView_AnimateDone(boolean fromLeft, boolean toLeft) {
		if (fromLeft && !toLeft) {
			Log.i(logTag, "call back go prev page");
			runOnUiThread(new Runnable() {

				public void run() {
					// Bounds are checked again here, so a flip past the first page changes
					// nothing.
					if (cPage > 0) {
						cPage--;
						changePage = true;
						cPageX = 0;
						cPageY = 0;
						initCurrentPageScale();
						setCurrentPageToCenter();
						imgNextPageBuffer.setImageBitmap(imgCurrentPage
								.getCopyBitmap());
						imgCurrentPage.setImageBitmap(imgPrevPageBuffer
								.getCopyBitmap());
						imgCurrentBuffer.setImageBitmap(imgPrevPageBuffer
								.getCopyBitmap());
						drawImageAt(imgCurrentPage, 0, 0);
						drawImageAt(imgCurrentBuffer, 0, 0);
						imgCurrentPage.invalidate();
						requestBuffer = REQUEST_PREV_BUFFER;
						drawBufferPage(false);

						imgCurrentPage.setVisibility(View.VISIBLE);
						imgCurrentBuffer.setVisibility(View.VISIBLE);
						animating = false;
					} else {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				}
			});

		} else if (!fromLeft && toLeft) {
			Log.i(logTag, "call back go next page");
			runOnUiThread(new Runnable() {

				public void run() {
					// Mirror of the backward case for the next page.
					if (cPage < pdf.getPageCount() - 1) {
						cPage++;
						changePage = true;
						cPageX = 0;
						cPageY = 0;
						initCurrentPageScale();
						setCurrentPageToCenter();
						imgPrevPageBuffer.setImageBitmap(imgCurrentPage
								.getCopyBitmap());
						imgCurrentPage.setImageBitmap(imgNextPageBuffer
								.getCopyBitmap());
						imgCurrentBuffer.setImageBitmap(imgNextPageBuffer
								.getCopyBitmap());
						drawImageAt(imgCurrentPage, 0, 0);
						drawImageAt(imgCurrentBuffer, 0, 0);
						imgCurrentPage.invalidate();
						requestBuffer = REQUEST_NEXT_BUFFER;
						drawBufferPage(true);

						imgCurrentPage.setVisibility(View.VISIBLE);
						imgCurrentBuffer.setVisibility(View.VISIBLE);
						animating = false;
					} else {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				}
			});

		} else {
			Log.i(logTag, "call back don't go");
			runOnUiThread(new Runnable() {

				public void run() {
					if (flipFromLeft)
						imgCurrentPage.setVisibility(View.VISIBLE);
					else
						imgCurrentPage.setVisibility(View.VISIBLE);
					// A cancelled flip brings back the overlays hidden at drag start.
					showmagazineLayout(true);
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				}
			});
		}
		Log.i(logTag, "cPage : " + cPage);

	}

	public void Callback_CurlView_ShowMenu(boolean show) {

	}

	/**
	 * Jumps to a zero-based page with the full reset used by gallery and bookmark clicks; the
	 * current page is ignored.
	 */
	public void gotoPage(int page) {

		if (cPage != page) {
			showmagazineLayout(false);
			progressDialog.show();
			cPage = page;
			changePage = true;
			cPageX = 0;
			cPageY = 0;
			cPageZoom = 1.0f;
			requestBuffer = REQUEST_ALL_BUFFER;
			initCurrentPageScale();
			setCurrentPageToCenter();
			drawCurrentPage();
		}

	}

	// Update Table

	public void updateBookmark() {

		// Setting the same adapter again makes the grid rebuild its items from the adapter's
		// current contents; updateSearch and updateContent do the same for their grids.
		GridView tableOfBookmark = (GridView) findViewById(R.id.pdfviewer_bookmark_grid);
		ImageGridBookAdapter adapter = (ImageGridBookAdapter) tableOfBookmark
				.getAdapter();
		tableOfBookmark.setAdapter(adapter);
	}

	public void updateSearch() {
		GridView tableOfSearch = (GridView) findViewById(R.id.pdfviewer_search_grid);
		ImageSearchAdapter adapter = (ImageSearchAdapter) tableOfSearch
				.getAdapter();
		tableOfSearch.setAdapter(adapter);
	}

	public void updateContent() {
		// content
		GridView tableOfContent = (GridView) findViewById(R.id.pdfviewer_content_grid);
		ImageGalleryAdapter adapter = (ImageGalleryAdapter) tableOfContent
				.getAdapter();
		tableOfContent.setAdapter(adapter);
	}

	public void updateSetting() {

	}

	/**
	 * Hides every visible child of pdfviewer_scrollview and reports whether any was visible; taps
	 * and back use the result so that closing a table takes precedence over other actions.
	 */
	public boolean hideAllTable() {
		FrameLayout scrollParent = (FrameLayout) findViewById(R.id.pdfviewer_scrollview);
		boolean someViewShow = false;
		for (int i = 0; i < scrollParent.getChildCount(); i++) {
			View v = scrollParent.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.INVISIBLE);
				someViewShow = true;
			}
		}
		return someViewShow;
	}

	/**
	 * Tables are exclusive: all are hidden before the chosen one is shown and refreshed.
	 */
	public void showGridTable(short table) {
		hideAllTable();
		switch (table) {
		case TABLE_OF_BOOKMARK:
			findViewById(R.id.pdfviewer_bookmark_gridview).setVisibility(
					View.VISIBLE);
			updateBookmark();
			break;
		case TABLE_OF_SEARCH:
			findViewById(R.id.pdfviewer_search_gridview).setVisibility(
					View.VISIBLE);
			updateSearch();
			break;
		case TABLE_OF_CONTENT:
			findViewById(R.id.pdfviewer_content_gridview).setVisibility(
					View.VISIBLE);
			updateContent();
			break;
		case TABLE_OF_SETTING:
			findViewById(R.id.pdfviewer_setting).setVisibility(View.VISIBLE);
			updateSetting();
			break;
		}
	}

	/**
	 * View-argument form so a click handler can close every table.
	 */
	public void hideAllTable(View v) {
		hideAllTable();
	}

	/**
	 * One page-to-audio pair from content.xml; the page is stored as read (1-based) and the path
	 * is relative to the book folder.
	 */
	class AudioLink {
		public static final String TAG_PAGE_NUMBER = "page_number";
		public static final String TAG_AUDIO_NAME = "audio";
		private int page = 0;
		private String path = "";

		public AudioLink() {

		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}
}
