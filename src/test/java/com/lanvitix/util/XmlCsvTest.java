/*
 * Tests the XMLParser base class through a small subclass, and CSVSearch on a CSV file in a
 * temporary folder. The XML reads share a position: each getAttributeValue or getXMLValue looks
 * forward from the last match, and save and restore set that position back. The CSV checks cover
 * case-insensitive matching, the page taken from the last column and finding the CSV file in a
 * folder.
 */
package com.lanvitix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirobex.android.pdfviewer.search.csv.CSVSearch;
import com.mirobex.android.pdfviewer.search.csv.CSVSearchItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlCsvTest {

	/** XMLParser is used by extending it with the text to read. */
	static class Feed extends XMLParser {
		Feed(String xml) throws Exception {
			setData(convertStreamToString(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		}
	}

	@Test
	public void xmlValuesAndAttributesAreReadInOrderAndRestoreRereads() throws Exception {
		Feed feed = new Feed("<books>\n<book id=\"7\"><name>First</name><tag/></book>\n"
				+ "<book id=\"9\"><name>Second</name></book>\n</books>");
		// Marks the start, so restore can read again from here.
		feed.save();
		assertEquals("7", feed.getAttributeValue("id"));
		assertEquals("First", feed.getXMLValue("name"));
		assertEquals("9", feed.getAttributeValue("id"));
		assertEquals("Second", feed.getXMLValue("name"));
		// Past the last match both kinds of read return an empty string, not null.
		assertEquals("", feed.getXMLValue("name"));
		assertEquals("", feed.getAttributeValue("id"));

		feed.restore();
		assertEquals("7", feed.getAttributeValue("id"));
		assertEquals("First", feed.getXMLValue("name"));

		// A longer name that begins with the asked one is another element.
		assertEquals("Right", new Feed("<book><namesake>Other</namesake><name>Right</name></book>").getXMLValue("name"));
	}

	@Test
	public void csvSearchFindsLinesIgnoringCaseWithThePageFromTheLastColumn() throws Exception {
		File folder = Files.createTempDirectory("csv").toFile();
		File csv = new File(folder, "index.csv");
		Files.write(csv.toPath(), "Green city,trees,3\nBlue sea,5\nGREEN roofs,12\n".getBytes("UTF-8"));

		List<CSVSearchItem> found = CSVSearch.search(csv.getPath(), "green");
		assertEquals(2, found.size());
		// Every column but the last is kept, each followed by a space; the last column is parsed
		// as the page.
		assertEquals("Green city trees ", found.get(0).getData());
		assertEquals(3, found.get(0).getPage());
		assertEquals(12, found.get(1).getPage());
		// No match gives an empty list, not null.
		assertEquals(0, CSVSearch.search(csv.getPath(), "desert").size());

		assertEquals(csv.getPath(), CSVSearch.getCSVFrom(folder.getPath()));
		// A folder with no CSV file yields null.
		assertNull(CSVSearch.getCSVFrom(Files.createTempDirectory("none").toFile().getPath()));
	}
}
