package com.solsatra.ingamebrowser;

import android.view.View;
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
			browser.mVideoViewContainer.setBackgroundColor(0x00000000);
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
	    browser.mVideoViewContainer.addView( browser.mVideoView, -1, -1);
	    browser.mVideoViewContainer.setBackgroundColor( 0xff000000);
		
		}catch(Exception ex){}
     }
}
