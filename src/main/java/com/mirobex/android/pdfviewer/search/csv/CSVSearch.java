/*
 * Finds the lines of a CSV index that contain a search term and turns each one into a
 * text-and-page item. getCSVFrom locates the first CSV file in a directory, giving the path that
 * search reads.
 */
package com.mirobex.android.pdfviewer.search.csv;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CSVSearch {
	private static BufferedReader br;
	public final static String DEFAULT_SEPARATOR = ",";

	public static ArrayList<CSVSearchItem> search(String csvPath,
			String searchText) {
		String strLine;
		ArrayList<CSVSearchItem> item = new ArrayList<CSVSearchItem>();
		try {
			FileInputStream fstream = new FileInputStream(csvPath);
			DataInputStream in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			while ((strLine = br.readLine()) != null) {
				// Case-insensitive substring test on the whole line, page column included, so an
				// empty term matches every line.
				if (strLine.toLowerCase().indexOf(searchText.toLowerCase()) >= 0) {
					// StringTokenizer skips empty fields, so "Intro,,Welcome,3" yields "Intro
					// Welcome " with page 3. A single-field line makes that field the page and
					// leaves the text empty.
					StringTokenizer st = new StringTokenizer(strLine,
							DEFAULT_SEPARATOR);
					String data = "";
					String page = "-1";
					StringBuffer sb = new StringBuffer("");
					// the last column holds the page number, the others the text
					while (st.hasMoreTokens()) {
						data = st.nextToken();
						if (!st.hasMoreTokens()) {
							page = data;
						} else {
							sb.append(data + " ");
						}
					}
					System.out.println("Next Token : " + sb.toString()
							+ ", page : " + page);
					// The last field must be an integer; otherwise parseInt throws
					// NumberFormatException, which the catch clauses below do not cover.
					item.add(new CSVSearchItem(sb.toString(), Integer
							.parseInt(page)));
				}
			}
		} catch (FileNotFoundException e1) {
			// On a missing or unreadable file the error is printed and the items gathered so far
			// are returned, an empty list if the file never opened.
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return item;
	}

	public static String getCSVFrom(String path) {
		Log.d("CSV", "path :" + path);
		File f = new File(path);
		if (f.exists()) {
			String[] sub = f.list();
			for (int i = 0; i < sub.length; i++) {
				Log.i("CSV", "name : " + sub[i]);
				// Any name containing ".csv" matches, e.g. "index.csv.bak", and the first such
				// name in File.list order, which is unspecified, is returned.
				if (sub[i].indexOf(".csv") >= 0) {
					String csvName = sub[i];
					Log.i("CSV", "csv file : " + path + "/" + csvName);
					return path + "/" + csvName;
				}

				Log.e("CSV", "not csv file");
			}
			Log.e("CSV", "no csv file in directory");
		}
		Log.e("CSV", "not found folder");
		return null;
	}
}
