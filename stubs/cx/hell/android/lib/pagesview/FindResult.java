/*
 * Part of the stand-in for the outside PDF library (see cx.hell.android.lib.pdf.PDF): one hit of
 * a text search.
 */
package cx.hell.android.lib.pagesview;

/** A hit: the zero-based page and the hit's start and end in that page's extracted text. */
public class FindResult {
	public final int page;
	public final int start;
	public final int end;

	public FindResult(int page, int start, int end) {
		this.page = page;
		this.start = start;
		this.end = end;
	}
}
