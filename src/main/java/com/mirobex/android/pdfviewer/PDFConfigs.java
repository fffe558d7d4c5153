/*
 * Shared static settings. The three mutable values name the open book, its zip and its folder, and
 * the STR_ constants are fixed string names.
 */
package com.mirobex.android.pdfviewer;

public class PDFConfigs 
{
	/**
	 * The adapters read BOOK_ID and APPBOOK_PATH when they run, so these must be set first.
	 */
	public static  String BOOK_ID = "default";
	public static  String ZIP_NAME = "default";
	public static  String APPBOOK_PATH = "";
	
	public static final String STR_PDF_TYPE		= "pdf_mode";
	public static final String STR_BOOK_ID 		= "book_id";
	public static final String STR_ZIP_NAME 	= "zip_name";
	public static final String STR_APPBOOK 		= "appbook_path";
	public static final String STR_AUDIO_LAYOUT_ID = "audio_layout_id";
	public static final String STR_MAIN_LAYOUT_ID = "main_layout_id";
	
	public static final String STR_ENABLE_SEARCH = "enable_search";
	public static final String STR_ENABLE_FLIP = "enable_flipping";
}
