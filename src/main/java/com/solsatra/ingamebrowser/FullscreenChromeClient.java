/*
 * Shows a page's fullscreen custom view, such as a video, by adding it full size to the browser's
 * video container on a black background. The view and its close callback are kept in the browser.
 * onHideCustomView undoes each step and clears both references.
 */
package com.solsatra.ingamebrowser;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public final class FullscreenChromeClient extends WebChromeClient
{
	public final InGameBrowser browser;
	
	public FullscreenChromeClient( InGameBrowser aBrowser ) {
		browser = aBrowser;
	}
	
	@Override
	public void onHideCustomView() {
		try {
			browser.mVideoViewContainer.setBackgroundColor(Color.TRANSPARENT);
			browser.mVideoViewClosedCallback = null;
			if ( browser.mVideoView != null)
			{
				browser.mVideoViewContainer.removeView( browser.mVideoView);
			}
			browser.mVideoView = null;
		}catch(Exception ex){}

    }

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		try {
	    browser.mVideoView = view;
		browser.mVideoViewClosedCallback = callback;
	    browser.mVideoViewContainer.addView( browser.mVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    browser.mVideoViewContainer.setBackgroundColor( Color.BLACK);
		
		}catch(Exception ex){}
     }
}
