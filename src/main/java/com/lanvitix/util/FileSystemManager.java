/*
 * Static file helpers: checks external storage and free space, copies an asset or a file, writes
 * and reads text, unzips into the zip's own folder, deletes and searches folder trees, and scales
 * bitmaps. Storage checks share the static errorCode: isPlugSDCard and isSDCardAvailable set it on
 * failure, while getErrorCode and showToast read it. Nothing resets it after a success, so the
 * last failure's code stays until another failure replaces it. Most methods catch and print their
 * exceptions and report failure through a null, false or partial result.
 */
package com.lanvitix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileSystemManager {

	public static final int ERROR_NO_SD_CARD 			= 1;
	public static final int ERROR_NOT_ENOUGH_SPACE 		= 2;
	public static final int ERROR_UNKNOWN 				= 3;
	
	/**
	 * -1 means no failure yet; it matches no case in showToast, so no toast is shown for it.
	 */
	private static int errorCode = -1;
	
	/**
	 * Check SDCard
	 * @return Status of SDCard
	 */
	
	private static boolean isPlugSDCard(){
		boolean return_value = true;
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED))
		{
			errorCode = ERROR_NO_SD_CARD;
			return_value = false;
		}
		return return_value;
	}
	
	/**
	 * Check is available to download new file to SDCard
	 * @param fileSizeInBytes
	 * @return Status of SDCard
	 */
	
	public static boolean isSDCardAvailable(Context context, long fileSizeInBytes){
		if(isPlugSDCard())
		{
			 StatFs sdCardStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		     long blockSize 				= sdCardStat.getBlockSize();
		     long availableBlocks 			= sdCardStat.getAvailableBlocks();
		     // Both sizes are cut down to whole megabytes by integer division. Example: 4096-byte
		     // blocks times 262144 free blocks is 1073741824 bytes, or 1024 MB; a 5000000-byte
		     // file counts as 4 MB, so 1024 > 4 returns true.
		     long sdCardFreeSpaceInMB 		= (blockSize*availableBlocks)/(1024*1024);
		     long fileSizeInMB	 			= fileSizeInBytes/(1024*1024);
		     
			if (sdCardFreeSpaceInMB > fileSizeInMB) return true;
			errorCode = ERROR_NOT_ENOUGH_SPACE;
		}
		// Reached both when no card is mounted and when space is short; the toast text comes from
		// the errorCode just set.
		showToast(context);
		return false;
	}
	
	/**
	 * Get the last error code from Exception
	 * @return Integer value of error code
	 */
	
	public static int getErrorCode(){
		return errorCode;
	}

	/**
	 * Show toast of error message from Exception
	 */
	
	public static void showToast(Context context){
		switch (errorCode) {
		case ERROR_NO_SD_CARD:
			Toast.makeText(context, "Please insert your SDCard.", Toast.LENGTH_SHORT).show();
			break;
		case ERROR_NOT_ENOUGH_SPACE:
			Toast.makeText(context, "Not enough space in your SDCard.", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
	
	/**
	 * Move target file from assets to SDCard
	 * @param targetFile
	 * @return path
	 */
	public static String moveFileFromAssets(Context context, String targetFile, String destPath) {
		String fileName = targetFile;
		// The slash is kept: "fonts/a.ttf" gives "/a.ttf", so with destPath "/x/y/" the result is
		// "/x/y//a.ttf", which File reads as "/x/y/a.ttf".
		if (targetFile.indexOf("/") > -1) fileName = targetFile.substring(targetFile.lastIndexOf("/"));
		if (!destPath.endsWith("/")) destPath+="/";
		File sdPath = new File(destPath);
	
		boolean isExits = sdPath.exists();
		if(!isExits)  
		{
			sdPath.mkdirs(); 
		} 
		String resultPath = destPath+fileName;
		System.out.println("resultPath : " + resultPath);
		File originalF = new File(resultPath);
		
		try
		{	
			// createNewFile returns false when the file already exists, so the copy is skipped and
			// the existing file's path is returned as is.
			boolean return_value = originalF.createNewFile();
			if(return_value)
			{
				BufferedOutputStream bufEcrivain = new BufferedOutputStream(new FileOutputStream(originalF));
				BufferedInputStream sourceReader = new BufferedInputStream(context.getResources().getAssets().open(targetFile));
					
				byte[] buff = new byte[65536];
			
				int len;	 	
			
				while ( (len = sourceReader.read(buff)) > 0 ) {
					bufEcrivain.write(buff, 0, len);
				}

				bufEcrivain.flush();
				bufEcrivain.close();
				sourceReader.close();
			
			}	
			
			return resultPath;
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A partial copy would be taken for a whole one next time.
			originalF.delete();
			return null;
		}
	}
	
	/**
	 * Write data to File
	 * @param path of File
	 * @param data to write
	 * @return status of writing file
	 */
	public static boolean writeFile(String path, String message) {
		boolean complete = false;
		try {
			
			File file = new File(path);
			// FileWriter truncates an existing file; the parent folder must already exist, or the
			// exception is caught and false is returned.
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			out.print(message);
			out.flush();
			out.close();
			complete = true;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return complete;
	}
	
	/**
	 * Returns the shortest entry folder whose path lacks "_MAC", with a trailing slash, or "" if
	 * no entry qualifies, or null on any error. Example: zip at "/d/a.zip" with entries
	 * "pack/img/x.png" then "pack/data.txt" gives "/d/pack/img/" first, then the shorter
	 * "/d/pack/".
	 */
	public static String extractZipFile(String targetZipFile, boolean deleteOriginal) {
		String resPath = "";
		try {
			String masterPath = targetZipFile.substring(0, targetZipFile.lastIndexOf("/"));
			//Check if parent path is not existing already
			File f = new File(masterPath);
			if (!f.exists()) f.mkdirs();
			
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream( new FileInputStream(targetZipFile)));
			while (true) {
				ZipEntry entry = zis.getNextEntry();
				if (entry == null) break;
				int size;
				byte[] buffer = new byte[65536];
				String zipName = entry.getName();
				String zipPath = "";
				// An entry with no slash, such as "readme.txt", gets an empty folder part, so its
				// folder is masterPath itself, "/d/".
				if (zipName.indexOf("/") > -1) zipPath = zipName.substring(0, zipName.lastIndexOf("/"));
				zipPath = masterPath + "/" + zipPath;
				if (!zipPath.endsWith("/")) zipPath += "/"; //Folder
				File zipFile = new File(zipPath);
				// Entries whose canonical folder leaves masterPath, such as names starting with
				// "../", are skipped before any folder is made.
				if (!isInsideFolder(masterPath, zipFile)) continue;
				if (!zipFile.exists()) zipFile.mkdirs();
				//Compare to get the shortest path and skip MAC metadata folders
				if (resPath.length() == 0 && zipPath.indexOf("_MAC") == -1) resPath = zipPath;
				if (zipPath.length() < resPath.length() && zipPath.indexOf("_MAC") == -1) {
					resPath = zipPath;
				}
				//Get file name
				zipName = zipName.substring(zipName.lastIndexOf("/")+1);
				// Only names with a dot after the last slash are written; folder entries like
				// "pack/" end in an empty name and are covered by the mkdirs above.
				if (zipName.indexOf(".") > -1) {	//This is a file
					File outFile = new File(zipPath + "/" + zipName);
					if (!isInsideFolder(masterPath, outFile)) continue;
					FileOutputStream fos = new FileOutputStream(outFile);
					BufferedOutputStream  bos = new BufferedOutputStream(fos, buffer.length);
					// The zip stream returns -1 at the end of the current entry, so this loop
					// copies exactly one entry's bytes.
					while((size = zis.read(buffer, 0, buffer.length))!= -1) {
						bos.write(buffer, 0, size);
					}
					bos.flush();
					bos.close();
					fos.flush();
					fos.close();
				}
			}
			zis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		//Delete original zip file if needed
		if (deleteOriginal) deleteDirectory(new File(targetZipFile));
		return resPath;
	}
	
	/**
	 * Both sides are canonicalized, so "..", "." and symbolic links are resolved before comparing;
	 * adding the separator keeps "/d/pack2" from matching a base of "/d/pack".
	 */
	private static boolean isInsideFolder(String basePath, File target) throws IOException {
		String base = new File(basePath + "/").getCanonicalPath();
		String path = target.getCanonicalPath();
		if (path.equals(base)) return true;
		if (!base.endsWith(File.separator)) base += File.separator;
		return path.startsWith(base);
	}
	
	/**
	 * Children are deleted first because File.delete fails on a non-empty folder; a null listFiles
	 * result leaves only the folder delete.
	 */
	public static void deleteDirectory(File f) {
		if (f != null) {
			if (f.isDirectory()) {
				File[] fList = f.listFiles();
				if (fList != null) {
					for (int i=0; i<fList.length; i++) {
						deleteDirectory(fList[i]);
					}
				}	
				f.delete();
			} else f.delete();
		}
	}
	
	public static String readFile(String path) {
		StringBuffer contents = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			while (true) {
				String text = reader.readLine();
				if (text == null) break;
				// Every line, the last one included, gets the platform separator, so a file
				// without a final newline gains one; on error the text read so far is returned, ""
				// if opening failed.
				contents.append(text).append(System.getProperty("line.separator"));
			}
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return contents.toString();
	}
	
	public static void copyfile(String srFile, String dtFile){
		try{
		  File f1 = new File(srFile);
		  File f2 = new File(dtFile);
		  InputStream in = new FileInputStream(f1);

		  //For Overwrite the file.
		  OutputStream out = new FileOutputStream(f2);

		  byte[] buf = new byte[1024];
		  int len;
		  while ((len = in.read(buf)) > 0){
		  	out.write(buf, 0, len);
		  }
		  out.flush();
		  out.close();
		  in.close();
		}
		catch(FileNotFoundException ex){
		  ex.printStackTrace();
		}
		catch(IOException e){
		  e.printStackTrace();
		}
	}
	
	/**
	 * Stretches to exactly destWidth x destHeight without keeping the aspect ratio, with filtering
	 * on; on failure the original bitmap is returned unchanged.
	 */
	public static Bitmap resizeImage(Bitmap bitmapOrg, int destWidth, int destHeight) {
		try {
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			int newWidth = destWidth;
			int newHeight = destHeight;
			// calculate the scale
			float scaleW = ((float) newWidth) / width;
			float scaleH = ((float) newHeight) / height;
			// createa matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(scaleW, scaleH);
	
			bitmapOrg = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmapOrg;
	}
	
	public static Bitmap resizeImage(Bitmap bitmapOrg, float scale) {
		Bitmap resizedBitmap = null;
		try {
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			// createa matrix for the manipulation
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(scale, scale);
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, false);
			// The source is recycled only after the scaled copy was made; on failure null is
			// returned and the source is left as it was.
			bitmapOrg.recycle();
		} catch (Exception e) {
			
		}
		return resizedBitmap;
	}
	
	/**
	 * Matches searchFile anywhere in the absolute path, not just the file name, so a folder name
	 * also matches every file under it. Returns null, not an empty list, when nothing matches or
	 * the folder cannot be listed.
	 */
	public static ArrayList<String> searchFilePath(String folderPath, String searchFile) {
		ArrayList<String> result = null;
		File f = new File(folderPath);
		File[] files = f.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					ArrayList<String> temp = searchInFolder(file, searchFile);
					if (temp != null) {
						if (result == null) result = new ArrayList<String>();
						for (String s : temp) result.add(s);
					}
				} else {
					if (file.getAbsolutePath().indexOf(searchFile) > -1) {
						if (result == null) result = new ArrayList<String>();
						result.add(file.getAbsolutePath());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Depth-first helper for searchFilePath with the same matching rule, returning null when this
	 * subtree has no match.
	 */
	private static ArrayList<String> searchInFolder(File folder, String searchFile) {
		ArrayList<String> res = null;
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				ArrayList<String> temp = searchInFolder(file, searchFile);
				if (temp != null) {
					if (res == null) res = new ArrayList<String>();
					for (String s : temp) res.add(s);
				}
			} else {
				if (file.getAbsolutePath().indexOf(searchFile) > -1) {
					if (res == null) res = new ArrayList<String>();
					res.add(file.getAbsolutePath());
				}
			}
		}
		return res;
	}
}
