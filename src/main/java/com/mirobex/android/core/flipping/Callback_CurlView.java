/*
 * Hooks for showing or hiding the menu and for reporting when a page-curl animation starts and
 * finishes.
 */
package com.mirobex.android.core.flipping;

public interface Callback_CurlView {
	public void Callback_CurlView_ShowMenu(boolean bvalue);
	public void Callback_CurlView_AnimateStart_Pre(boolean animateStatus);
	public void Callback_CurlView_AnimateStart_Post(boolean animateStatus);	
	public void Callback_CurlView_AnimateDone(boolean animateStatus, boolean flpr);	
}
