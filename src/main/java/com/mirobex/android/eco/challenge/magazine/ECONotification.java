/*
 * Shows one ongoing download-progress notification and removes it. createNotification must run
 * first, because it sets the manager, notification, title and intent that progressUpdate and
 * completed reuse; ECODownload calls it in onPreExecute, then progressUpdate for each published
 * percentage, then completed in onPostExecute. Every call posts under the same ID, so each update
 * replaces the shown text rather than adding a new notification.
 */
package com.mirobex.android.eco.challenge.magazine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ECONotification {
	/** The desired context. */
    private Context mContext;

	// Notification variables
    private CharSequence mContentTitle;
    /**
     * Fixed ID shared by all instances, so two downloads at once would overwrite and cancel the
     * same notification.
     */
    private int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    
    private PendingIntent mContentIntent;
    
    public ECONotification(Context context)
    {
    	mContext = context;
    }
    
    public void createNotification()
    {
    	mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE); 
    	
    	//Creating notification object
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = mContext.getString(R.string.download_ticker);
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon,tickerText, when);
        mContentTitle = mContext.getString(R.string.content_title);
        CharSequence contentText = "0% complete";
        
        //Empty intent, so tapping the notification opens nothing
        Intent notificationIntent = new Intent();
        // Request code 0 and flags 0 on an intent with no target.
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        mNotification.setLatestEventInfo(mContext, mContentTitle, contentText, mContentIntent);
        // Replaces all flags with the ongoing flag, so the user cannot dismiss it; only completed
        // removes it.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        
        //Sending notification with a unique ID
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        
    }
    
    /**
     * Throws a NullPointerException if createNotification has not run, since the manager and
     * notification are still null.
     */
    public void progressUpdate(int percentageComplete)
    {
    	// Update percentage complete in notification bar
        CharSequence contentText = percentageComplete + "% complete";
        mNotification.setLatestEventInfo(mContext, mContentTitle, contentText, mContentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
    
    /**
     * Cancels by the same ID, which removes whatever notification that ID currently shows.
     */
    public void completed() {
        // Remove the notification once the download has finished
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
