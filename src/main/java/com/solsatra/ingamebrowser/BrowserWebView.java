/*
 * A WebView that passes d-pad and gamepad button presses and releases to its owning InGameBrowser
 * before the input method sees them, then lets normal dispatch go on.
 */
package com.solsatra.ingamebrowser;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

public final class BrowserWebView extends WebView
{
	public final InGameBrowser browser;
	
	public BrowserWebView(InGameBrowser browser, Context context)
	{
		super(context);
		this.browser = browser;
	}
	
	@Override
	public final boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		switch (event.getKeyCode())
		{
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_BUTTON_A:
		case KeyEvent.KEYCODE_BUTTON_B:
		case KeyEvent.KEYCODE_BUTTON_X:
		case KeyEvent.KEYCODE_BUTTON_Y:
		case KeyEvent.KEYCODE_BUTTON_L1:
		case KeyEvent.KEYCODE_BUTTON_R1:
		case KeyEvent.KEYCODE_BUTTON_START:
		case KeyEvent.KEYCODE_BUTTON_SELECT:
		{
			// Only ACTION_DOWN and ACTION_UP are forwarded; other actions, such as
			// ACTION_MULTIPLE, reach only the default handling.
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN)
				browser.onKeyDown(event.getKeyCode(), event);
			else if (action == KeyEvent.ACTION_UP)
				browser.onKeyUp(event.getKeyCode(), event);
		}
		break;
		default:
			break;
		}
		
		// Forwarding does not consume the event, so the superclass still handles every key,
		// including the forwarded ones.
		return super.dispatchKeyEventPreIme(event);
	}
}
