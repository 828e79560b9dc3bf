/*
 * When the error dialog is cancelled, records "LoadPageFailed" and closes the browser through the
 * UiAction's owner, which must be an IgbWebViewClient.
 */
package com.solsatra.ingamebrowser;

import android.content.DialogInterface;

import tasks.UiAction;

public final class ModalCancelListener implements DialogInterface.OnCancelListener{
	
	public final UiAction host;
	
	public ModalCancelListener(UiAction uiaction) {
		host = uiaction;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		InGameBrowser.m_modalErrorText = "LoadPageFailed";
		IgbWebViewClient browserClient = (IgbWebViewClient) host.owner;
		browserClient.browser.exit();
	}
}
