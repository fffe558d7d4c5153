/*
 * Extends the base overlay with a second frame and a path for the popup's image, set and read
 * through paired setters and getters.
 */
package com.mirobex.android.pdfviewer.magazine;

public class MagazinePopUpObject extends MagazineObject {

	int imgPositionX = 0, imgPositionY = 0;
	int imgWidth = 0, imgHeight = 0;

	String imgPath = "";

	public MagazinePopUpObject() {

	}

	/**
	 * Only positive values are stored; since the size starts at 0, a call with (0, 0) leaves the
	 * image size at zero.
	 */
	public void setImgWidthHeight(int width, int height) {
		if (width > 0)
			imgWidth = width;
		if (height > 0)
			imgHeight = height;
	}

	public int getImgWidth() {
		return this.imgWidth;
	}

	public int getImgHeight() {
		return this.imgHeight;
	}

	public void setImgPositionX(int x) {
		this.imgPositionX = x;
	}

	public void setImgPositionY(int y) {
		this.imgPositionY = y;
	}

	public void setImgPosition(int x, int y) {
		setImgPositionX(x);
		setImgPositionY(y);
	}

	public int getImgPositionX() {
		return imgPositionX;
	}

	public int getImgPositionY() {
		return imgPositionY;
	}

	public void setImgPath(String path) {
		imgPath = path;
	}

	public String getImgPath() {
		return imgPath;
	}
}
