/*
 * Resource ids of the in-game browser's views, namely the MVIEW view, the web view and the back,
 * forward, refresh and close buttons, kept as constants for view lookups.
 */
package com.solsatra.ingamebrowser;

public abstract class ViewIds
{
	public static final int MVIEW = ResourceIds.id.ingamebrowser_mview;
	public static final int WEBVIEW = ResourceIds.id.ingamebrowser_webview;
	public static final int BACK_BUTTON = ResourceIds.id.ingamebrowser_backbutton;
	public static final int FORWARD_BUTTON = ResourceIds.id.ingamebrowser_forwardbutton;
	public static final int REFRESH_BUTTON = ResourceIds.id.ingamebrowser_refreshbutton;
	public static final int CLOSE_BUTTON = ResourceIds.id.ingamebrowser_closebutton;
}
