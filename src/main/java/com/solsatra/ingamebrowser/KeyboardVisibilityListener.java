/*
 * Infers on each layout pass whether the soft keyboard is showing by comparing the visible window
 * frame with the root view's height. It then sets the browser's isKeyBoardShown flag and cursor
 * visibility to match.
 */
package com.solsatra.ingamebrowser;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final InGameBrowser browser;

    public final View rootView;

    public KeyboardVisibilityListener(InGameBrowser inGameBrowser, View view)
    {
        browser = inGameBrowser;
        rootView = view;
    }

    @Override
    public final void onGlobalLayout()
    {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        int visibleHeight = rect.bottom - rect.top;
        int rootHeight = rootView.getHeight();

        // A zero root height counts as hidden. Otherwise a visible share of 80% or less means
        // shown: 1500 of 2000 pixels gives 0.75, which hides the cursor.
        if (rootHeight == 0)
        {
            Utils.Log("[onGlobalLayout] View Height: 0");
            browser.isKeyBoardShown = false;
            browser.cursor.setVisibility(View.VISIBLE);
        }
        else if (((double) visibleHeight / rootHeight) > 0.8D)
        {
            browser.isKeyBoardShown = false;
            browser.cursor.setVisibility(View.VISIBLE);
        }
        else
        {
            browser.isKeyBoardShown = true;
            browser.cursor.setVisibility(View.INVISIBLE);
        }
    }
}
