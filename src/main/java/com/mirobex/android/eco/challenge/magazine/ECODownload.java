package com.mirobex.android.eco.challenge.magazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.mirobex.android.pdfviewer.PDFInitial;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Integer parameters are not read. The context is cast to ECOActivity, so it must be one.
 */
public class ECODownload extends AsyncTask<Integer, Integer, Void> {
	/** Application context. */
    Context context;
 /** Information of content. */
    ECOContentInfo info;
    
    private static final String ISDOWNLOADED = "isdownloaded";
    SharedPreferences.Editor editor;
    SharedPreferences settings;
	
	/** The download progress notification. */
    private ECONotification notification;
    /** Set when the download or its saving failed. */
    private boolean failed;

    public ECODownload(Context context, ECOContentInfo info)
    {
        this.context = context;
        this.info = info;
        notification = new ECONotification(context);
    }
    
	@Override
	protected void onPreExecute() {
		
		notification.createNotification();
		
	}
	@Override
	protected Void doInBackground(Integer... integers) {
		String mUrl = null;
		try
		{
			mUrl = info.getContentPathUrl();
	        
			URL url = new URL(mUrl);
			URLConnection con = url.openConnection();
			con.connect();
			int lengthOfFile = con.getContentLength();
			
			Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);
			
			InputStream input = new BufferedInputStream(url.openStream());
			// Saved as "<id>/<id>.zip" under ECO_CONTENT_PATH. FileOutputStream does not create
			// the "<id>" directory, so it must already exist.
			OutputStream output = new FileOutputStream(ECOActivity.ECO_CONTENT_PATH+info.getContentId()+"/"+info.getContentId()+".zip");
			
			byte data[] = new byte[1024];
			
			long total = 0;
			int count;
			
			while ((count = input.read(data)) != -1)
			{
				total += count;
				
				// The multiplication is done in long before dividing. For example, 512,000 of
				// 1,024,000 bytes gives 50. A server that sends no length leaves it at 0.
				int loadingPercent = lengthOfFile > 0 ? (int)((total * 100)/lengthOfFile) : 0;
				
				// Only values below 100 are published, to the UI thread. The activity gets 100 in
				// onPostExecute, after the zip is handed to PDFInitial.
				if(loadingPercent < 100 && context != null) publishProgress(loadingPercent);
				
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			
			// Remember that this content has been downloaded
			settings = ((ECOActivity) context).getSharedPreferences(info.getContentId(), Context.MODE_PRIVATE);
			editor = settings.edit();
			editor.putBoolean(ISDOWNLOADED, true);
			editor.commit();
		} catch (Exception e)
        {
        	failed = true;
        }
		
		return null;
	}

	protected void onProgressUpdate(Integer... progress)
	{
		notification.progressUpdate(progress[0]);
		((ECOActivity) context).setContentPercentByID(info.getContentId(), progress[0]);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		notification.completed();
		if (failed)
		{
			// The book is left to be downloaded again.
			((ECOActivity) context).setContentPercentByID(info.getContentId(), -1);
			((ECOActivity) context).updateGallery();
			return;
		}
		
		// Runs on the UI thread after doInBackground returns, passing the content folder and the
		// zip name.
		PDFInitial.initialPDFBook((ECOActivity) context, ECOActivity.ECO_CONTENT_PATH+info.getContentId(), info.getContentId()+".zip", false, false);
		
		if(context != null) ((ECOActivity) context).setContentPercentByID(info.getContentId(), 100);
	}
	
}
