/*
 * Holds the layout data for a gallery-select overlay: a title frame, a background image and a list
 * of buttons, each with its own position, size and three paths. It extends MagazineObject, so it
 * also carries the base overlay's type, frame and show flag. New buttons come from
 * createGalleryButton, which adds each one to the list before returning it. A caller fills in the
 * returned instance and later reads it back by index, in creation order.
 */
package com.mirobex.android.pdfviewer.magazine;

import java.util.ArrayList;

public class MagazineGallerySelectObject extends MagazineObject {

	/**
	 * Inner (non-static) class, so each button is tied to the gallery object that created it. Its
	 * setters store any value, including zero or negative sizes, unlike the title and background
	 * size setters of the outer class.
	 */
	public class MagazineGalleryButton {
		int x = 0, y = 0;
		int width = 1, height = 1;

		String titlePath = "";
		String imgPath = "";
		String galleryPath = "";

		public MagazineGalleryButton() {

		}

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return this.x;
		}

		public int getY() {
			return this.y;
		}

		public void setWidthHeight(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}

		public void setTitlePath(String path) {
			this.titlePath = path;
		}

		public String getTitlePath() {
			return this.titlePath;
		}

		public void setImagePath(String path) {
			this.imgPath = path;
		}

		public String getImagePath() {
			return this.imgPath;
		}

		public void setGalleryPath(String path) {
			this.galleryPath = path;
		}

		public String getGalleryPath() {
			return this.galleryPath;
		}
	}

	ArrayList<MagazineGalleryButton> buttons = new ArrayList<MagazineGalleryButton>();

	int titleX = 0, titleY = 0;
	int titleWidth = 1, titleHeight = 1;

	int bgX = 0, bgY = 0;
	int bgWidth = 1, bgHeight = 1;
	String bgPath = "";

	/**
	 * Non-positive values are ignored and keep the previous size. A call such as (0, 50) leaves
	 * the width at its default of 1 and sets the height to 50; the background setter below follows
	 * the same rule.
	 */
	public void setTitleWidthHeight(int width, int height) {
		if (width > 0)
			titleWidth = width;
		if (height > 0)
			titleHeight = height;
	}

	public int getTitleWidth() {
		return titleWidth;
	}

	public int getTitleHeight() {
		return titleHeight;
	}

	public void setTitlePositionX(int x) {
		this.titleX = x;
	}

	public void setTitlePositionY(int y) {
		this.titleY = y;
	}

	public void setTitlePosition(int x, int y) {
		setTitlePositionX(x);
		setTitlePositionY(y);
	}

	public int getTitlePositionX() {
		return titleX;
	}

	public int getTitlePositionY() {
		return titleY;
	}

	public void setBackgroundWidthHeight(int width, int height) {
		if (width > 0)
			this.bgWidth = width;
		if (height > 0)
			this.bgHeight = height;
	}

	public int getBackgroundWidth() {
		return this.bgWidth;
	}

	public int getBackgroundHeight() {
		return this.bgHeight;
	}

	public void setBackgroundPath(String path) {
		this.bgPath = path;
	}

	public String getBackgroundPath() {
		return this.bgPath;
	}

	public void setBackgroundPositionX(int x) {
		this.bgX = x;
	}

	public void setBackgroundPositionY(int y) {
		this.bgY = y;
	}

	public void setBackgroundPosition(int x, int y) {
		setBackgroundPositionX(x);
		setBackgroundPositionY(y);
	}

	public int getBackgroundPositionX() {
		return bgX;
	}

	public int getBackgroundPositionY() {
		return bgY;
	}

	public MagazineGalleryButton createGalleryButton() {
		MagazineGalleryButton mgb = new MagazineGalleryButton();

		buttons.add(mgb);

		return mgb;
	}

	public MagazineGalleryButton getGalleryButton(int index) {
		return buttons.get(index);
	}

	public int getButtonCount() {
		return buttons.size();
	}
}
