/*
 * Groups the overlay objects of one page in insertion order; the page number is -1 until setPage
 * is called.
 */
package com.mirobex.android.pdfviewer.magazine;

import java.util.ArrayList;

public class MagazinePageObject {
	ArrayList<MagazineObject> magObjects = new ArrayList<MagazineObject>();

	int page = -1;

	public MagazinePageObject() {

	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return this.page;
	}

	public void clearMagazineObject() {
		magObjects.clear();
	}

	public void addMagazineObject(MagazineObject mo) {
		magObjects.add(mo);
	}

	public int getObjectCount() {
		return magObjects.size();
	}

	/**
	 * Returns null for an out-of-range index instead of throwing, e.g. index 3 on a page holding
	 * three objects.
	 */
	public MagazineObject getObjectAt(int id) {
		return (id < 0 || id >= magObjects.size()) ? null : magObjects.get(id);
	}
}
