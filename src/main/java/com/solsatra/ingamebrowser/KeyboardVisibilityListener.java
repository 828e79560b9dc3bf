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
        android.graphics.Rect rect;

        rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        int i;
        int j;

        i = rect.bottom - rect.top;
        j = rootView.getHeight();

        if (j == 0)
        {
            Utils.Log("[onGlobalLayout] View Height: 0");
            browser.isKeyBoardShown = false;
            browser.cursor.setVisibility(0);
        }
        else if (((double)i / (double)j) > 0.80000000000000004D)
        {
            browser.isKeyBoardShown = false;
            browser.cursor.setVisibility(0);
        }
        else
        {
            browser.isKeyBoardShown = true;
            browser.cursor.setVisibility(4);
        }
    }
}
