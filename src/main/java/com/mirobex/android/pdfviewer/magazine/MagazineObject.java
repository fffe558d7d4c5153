/*
 * Describes one interactive overlay on a magazine page: its kind, frame, visibility, media path,
 * autoplay flag, orientation and gallery style, plus the tag strings used to name these fields and
 * types. createMO picks the class for a type tag, and setType maps the same tags onto MOType. The
 * two steps are separate, so an object from createMO stays MO_NO_TYPE until setType is called.
 * Subclasses add fields for popups and gallery selections.
 */
package com.mirobex.android.pdfviewer.magazine;

import android.view.ViewGroup.LayoutParams;

public class MagazineObject {
	public static String TAG_PAGE = "page";
	public static String TAG_PAGE_ID = "page_id";

	public static String TAG_OVERLAY = "overlay";
	public static String TAG_TYPE = "type";
	public static String TAG_AUDIO = "audio";
	public static String TAG_VIDEO = "video";
	public static String TAG_WEB_URL = "web_url";
	public static String TAG_GALLERRY = "gallery";
	public static String TAG_GALLERY_SELECT = "gallery_select";
	public static String TAG_TEXT_SCROLL = "text_scroll";
	public static String TAG_POPUP = "popup";

	public static String TAG_FILE_PATH = "file_path";
	public static String TAG_IMG_PATH = "img_path";

	public static String TAG_FRAME = "frame";
	public static String TAG_IMG_FRAME = "img_frame";

	public static String TAG_AUTOPLAY = "autoplay";
	public static String TAG_URL = "url";

	public static String TAG_SIDE = "side";

	public static String TAG_TEXT = "text";

	public static String TAG_SHOW = "show";

	public static String TAG_GALLERY_TYPE = "gallery_type";

	public static String TAG_GALLERY_TYPE_SLIDE = "slide";
	public static String TAG_GALLERY_TYPE_THUMBNAIL = "thumbnail";
	public static String TAG_GALLERY_TYPE_INDICATOR = "indicator";

	public static String TAG_BG = "bg";
	public static String TAG_GALLERY_BUTTON = "gallery_button";
	public static String TAG_TITLE_FRAME = "title_frame";
	public static String TAG_URL_TITLE = "url_title";

	public static String STRING_NULL = "null";

	public static enum MOType {
		MO_NO_TYPE, MO_URL_LINK, MO_AUDIO, MO_VIDEO, MO_GALLERRY, MO_TEXT_SCROLL, MO_POPUP, MO_GALLERY_SELECT
	}

	public static enum MOOraintation {
		VERTICAL, HERIZONTALL
	}

	public static enum MOGalleryType {
		SLIDE, THUMBNAIL, INDICATOR
	}

	MOType myType = MOType.MO_NO_TYPE;
	int positionX = 0, positionY = 0;
	/**
	 * Starts at LayoutParams.WRAP_CONTENT, a negative constant, so an object whose size is never
	 * set reports wrap-content rather than a pixel size.
	 */
	int width = LayoutParams.WRAP_CONTENT, height = LayoutParams.WRAP_CONTENT;
	boolean show = true;

	String path = "";

	MOOraintation oraintation = MOOraintation.VERTICAL;
	MOGalleryType galleryType = MOGalleryType.SLIDE;

	boolean autoPlay = false;

	public MagazineObject() {
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean getShow() {
		return this.show;
	}

	public void setType(MOType type) {
		myType = type;
	}

	/**
	 * Exact, case-sensitive match against the tags. An unknown string, such as "Audio" or "page",
	 * leaves the current type unchanged rather than resetting it.
	 */
	public void setType(String type) {
		if (type.equals(TAG_AUDIO)) {
			setType(MOType.MO_AUDIO);
		} else if (type.equals(TAG_VIDEO)) {
			setType(MOType.MO_VIDEO);
		} else if (type.equals(TAG_WEB_URL)) {
			setType(MOType.MO_URL_LINK);
		} else if (type.equals(TAG_GALLERRY)) {
			setType(MOType.MO_GALLERRY);
		} else if (type.equals(TAG_TEXT_SCROLL)) {
			setType(MOType.MO_TEXT_SCROLL);
		} else if (type.equals(TAG_POPUP)) {
			setType(MOType.MO_POPUP);
		} else if (type.equals(TAG_GALLERY_SELECT)) {
			setType(MOType.MO_GALLERY_SELECT);
		}
	}

	public MOType getType() {
		return myType;
	}

	/**
	 * Only positive values are stored, so passing 0 or -1 for one side keeps its earlier value,
	 * which at first is WRAP_CONTENT.
	 */
	public void setWidthHeight(int width, int height) {
		if (width > 0)
			this.width = width;
		if (height > 0)
			this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setPositionX(int x) {
		this.positionX = x;
	}

	public void setPositionY(int y) {
		this.positionY = y;
	}

	public void setPosition(int x, int y) {
		setPositionX(x);
		setPositionY(y);
	}

	public int getPositionX() {
		return positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public void setOraintation(MOOraintation oraintation) {
		this.oraintation = oraintation;
	}
	
	public MOOraintation getOraintation() {
		return this.oraintation;
	}

	/**
	 * Unlike setType, matching ignores case, and every other string falls back to SLIDE, so
	 * "Thumbnail" gives THUMBNAIL while "grid" gives SLIDE.
	 */
	public void setGalleryType(String galleryType) {
		if (galleryType.equalsIgnoreCase(TAG_GALLERY_TYPE_THUMBNAIL)) {
			setGalleryType(MOGalleryType.THUMBNAIL);
		} else if (galleryType.equalsIgnoreCase(TAG_GALLERY_TYPE_INDICATOR)) {
			setGalleryType(MOGalleryType.INDICATOR);
		} else {
			setGalleryType(MOGalleryType.SLIDE);
		}
	}

	public void setGalleryType(MOGalleryType galleryType) {
		this.galleryType = galleryType;
	}

	public MOGalleryType getGalleryType() {
		return this.galleryType;
	}

	/**
	 * Factory keyed on the same tags as setType. The five media, link and gallery tags share the
	 * base class, popup and gallery_select get their subclasses, and any other tag returns null,
	 * so callers must check the result before use.
	 */
	public static MagazineObject createMO(String type) {
		if (type.equals(TAG_AUDIO) || type.equals(TAG_VIDEO)
				|| type.equals(TAG_WEB_URL) || type.equals(TAG_GALLERRY)
				|| type.equals(TAG_TEXT_SCROLL)) {
			return new MagazineObject();
		} else if (type.equals(TAG_POPUP)) {
			return new MagazinePopUpObject();
		} else if (type.equals(TAG_GALLERY_SELECT)) {
			return new MagazineGallerySelectObject();
		} else {
			return null;
		}
	}
}
