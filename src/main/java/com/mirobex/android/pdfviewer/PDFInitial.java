/*
 * Prepares a book on disk. The zip is optionally copied out of the app's assets into the book
 * folder and extracted. Then every page of the first PDF found there is rendered to a
 * 150-pixel-high JPEG named by its zero-based index, such as "0.jpg", in a "thumbnail" subfolder.
 * Those names match the "<position>.jpg" files that the gallery adapter loads. The PDFInitial
 * method also deletes every stored bookmark of the book.
 */
package com.mirobex.android.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.mirobex.android.pdfviewer.db.PDFDBManager;
import com.lanvitix.util.FileSystemManager;

import cx.hell.android.lib.pdf.PDF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PDFInitial 
{
	public static final String THUMBNAIL_PATH = "/thumbnail";
	/**
	 * Always copies bookID plus ".zip" from the assets and builds thumbnails before clearing the
	 * bookmarks.
	 */
	public static void PDFInitial(Context context, String appbookPath, String bookID) 
	{
		Log.i("PDFInitial Construct", "path : "+appbookPath);
		initialPDFBook(context,appbookPath,bookID+".zip");
		
		//clear bookmarks of the current book
		clearBookmark(context, bookID);
	}
	
	/**
	 * Deletes the bookmarks of bookID.
	 */
	private static void clearBookmark(Context context, String bookID)
	{
		PDFDBManager dbManager = new PDFDBManager();
		ArrayList<PDFBookMarkInfo> bookmarks = dbManager.getBookmarkList(context, bookID);
		if( bookmarks != null )
		{
			for( PDFBookMarkInfo pos : bookmarks )
			{
				dbManager.deleteBookmark(context,pos);
			}
		}
	}
	
	public static void initialPDFBook(Context context, String appbookPath, String zipFile, boolean bCopyfromAssets)
	{
		if( bCopyfromAssets)
		{
			FileSystemManager.moveFileFromAssets(context, zipFile, appbookPath);
		}
		FileSystemManager.extractZipFile(appbookPath+"/"+zipFile,true);
		//create thumbnail folder
		File thumbFolder = new File(appbookPath + THUMBNAIL_PATH);
		thumbFolder.mkdir();
		
		Log.i("PDF", "init PDF : "+appbookPath);
		createPDFThumbnail(appbookPath);
	}

	/**
	 * Same steps as the four-argument form, except that thumbnail generation, together with the
	 * folder creation, is skipped when bGenerateThumbnail is false.
	 */
	public static void initialPDFBook(
			Context context, 
			String appbookPath, 
			String zipFile, 
			boolean bCopyfromAssets,
			boolean bGenerateThumbnail
	)
	{
		if( bCopyfromAssets)
		{
			FileSystemManager.moveFileFromAssets(context, zipFile, appbookPath);
		}
		FileSystemManager.extractZipFile(appbookPath+"/"+zipFile,true);
		if( bGenerateThumbnail )
		{
			//create thumbnail folder
			File thumbFolder = new File(appbookPath + THUMBNAIL_PATH);
			thumbFolder.mkdir();
			
			Log.i("PDF", "init PDF : "+appbookPath);
			createPDFThumbnail(appbookPath);
		}
	}

	
	private static void initialPDFBook(Context context,String appbookPath, String zipFile)
	{
		FileSystemManager.moveFileFromAssets(context, zipFile, appbookPath);
		FileSystemManager.extractZipFile(appbookPath+"/"+zipFile,true);
		//create thumbnail folder
		File thumbFolder = new File(appbookPath + THUMBNAIL_PATH);
		thumbFolder.mkdir();
		
		Log.i("PDF", "init PDF : "+appbookPath);
		createPDFThumbnail(appbookPath);
	}
	
	public static void createPDFThumbnail(String thumbPath)
	{
		Log.i("Initial thumbnail ",thumbPath+THUMBNAIL_PATH);
		File thumbFile = new File(thumbPath+THUMBNAIL_PATH);
		if( !thumbFile.exists() )
		{
			 thumbFile.mkdir();	
		}
		
		PDF pdfBook= getPDFFrom(thumbPath);
		// If no PDF is found, only an error is logged and the empty thumbnail folder stays.
		if( pdfBook != null )
		{
			Log.i("PDF", "pdf count = "+pdfBook.getPageCount());
			int i ;
			int [] pix;
			String filepath;
			for(  i = 0; i < pdfBook.getPageCount() ; i++)
			{
				PDF.Size sizePdf = new PDF.Size();
				pdfBook.getPageSize(i, sizePdf);
				// zoom so that the thumbnail is 150 pixels high
				float zoom = 150.0f / sizePdf.height * 1000.0f;
				float f = zoom / 1000;
				int thumbWidth = (int)(sizePdf.width * f);
				pix = pdfBook.renderPage(i,(int)zoom, 0, 0, 0, false, false, new PDF.Size(thumbWidth,150));
				
				filepath=thumbPath+THUMBNAIL_PATH+"/"+i+".jpg";

				Bitmap bm = Bitmap.createBitmap(pix, thumbWidth, 150, Bitmap.Config.RGB_565);
				// Errors for a page are only printed, so one failed write leaves that page without
				// a thumbnail and the loop goes on.
				try 
				{
					FileOutputStream fos = new FileOutputStream(filepath);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		}
		else
			Log.e("PDF","pdf file is null");
	}
	/**
	 * Returns a PDF for the first listed name ending in lowercase ".pdf". File.list gives no fixed
	 * order, so with several PDFs the choice is not defined. Returns null when the folder is
	 * missing or holds no match.
	 */
	private static PDF getPDFFrom(String path)
	{
		File pdfFolder = new File(path);
		if( pdfFolder.exists() )
		{
			String listFile[] = pdfFolder.list();
			Log.i("Initial",""+listFile.length);
			for( int i = 0 ; i < listFile.length ; i++ )
			{
				String str = listFile[i];
				Log.i("PDF","name : "+i+" : "+listFile[i]);
				if( str.endsWith(".pdf") )
				{
					Log.i("PDF","pdf file : "+path+"/"+str);
					return new PDF(new File(path+"/"+str),2);
				}
				Log.e("PDF",str+" is not pdf file");
			}
		}
		Log.e("PDF","no pdf file");
		return null;		
	}
}
