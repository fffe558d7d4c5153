/*
 * Holds one search hit: the joined text columns of a CSV line and its page number, -1 by default.
 */
package com.mirobex.android.pdfviewer.search.csv;

public class CSVSearchItem {
	String data = "";
	int page = -1;

	public CSVSearchItem(String data, int page) {
		this.data = data;
		this.page = page;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getData() {
		return this.data;
	}

	public int getPage() {
		return this.page;
	}
}
