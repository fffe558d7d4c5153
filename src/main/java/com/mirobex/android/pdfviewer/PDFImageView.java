/*
 * Draws the ImageView's own picture, optionally scaled on the canvas about the view's centre, and
 * lets callers take a copy of the bitmap it shows. scale is applied only in onDraw and never
 * changes the view's size or image matrix, and since it is a plain field a new value shows only at
 * the next redraw.
 */
package com.mirobex.android.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView for one rendered page. scale is the zoom the picture is shown at; with zoom
 * centre on, the picture is scaled about the view's centre, otherwise the caller sizes the view
 * itself (as the pinch preview does) and scale only records the zoom.
 */
public class PDFImageView extends ImageView
{
	public float scale = 1;
	private boolean zoomCenter = true;
	private String name = "";

	public PDFImageView(Context context)
	{
		super(context);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setZoomCenter(boolean zoomCenter)
	{
		this.zoomCenter = zoomCenter;
	}

	/**
	 * Returns a copy of the bitmap the view shows, or null when it shows none, so the caller may
	 * hand it to another view while this one changes.
	 */
	public Bitmap getCopyBitmap()
	{
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable)
		{
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null)
			{
				// A mutable copy in the same config, so it stays usable after this view's bitmap
				// is replaced or recycled.
				return bitmap.copy(bitmap.getConfig(), true);
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (zoomCenter && scale != 1)
		{
			// save and restore keep the scaling from reaching anything drawn after this view on
			// the same canvas.
			canvas.save();
			canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
			super.onDraw(canvas);
			canvas.restore();
		}
		else
		{
			super.onDraw(canvas);
		}
	}

	@Override
	public String toString()
	{
		// Returns the name given to setName, empty until it is called.
		return name;
	}
}
