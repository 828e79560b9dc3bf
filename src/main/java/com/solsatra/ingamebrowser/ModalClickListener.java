/*
 * A button press on the error dialog records "LoadPageFailed" and exits the browser reached
 * through the UiAction's IgbWebViewClient owner.
 */
package com.solsatra.ingamebrowser;

import android.content.DialogInterface;

import tasks.UiAction;

public final class ModalClickListener implements DialogInterface.OnClickListener{
	
	public final UiAction host;
	
	public ModalClickListener(UiAction uiaction) {
		host = uiaction;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		InGameBrowser.m_modalErrorText = "LoadPageFailed";
		IgbWebViewClient browserClient = (IgbWebViewClient) host.owner;
		browserClient.browser.exit();
	}
}
