/*
 * Runnable that builds the notice UI for an AndroidCCPA and loads the URL into it.
 */
package com.solsatra.cmp;

public final class ShowNoticeTask implements Runnable {

    public final AndroidCCPA ccpa;
    public final String url;

    public ShowNoticeTask(AndroidCCPA ccpa, String url) {
        this.ccpa = ccpa;
        this.url = url;
    }

    public final void run() {

        try {

            // An existing WebView means the notice is already shown, so a second call does
            // nothing.
            if (ccpa.m_webView != null) {
                return;
            }

            ccpa.SetupUI();
            ccpa.m_webView.loadUrl(this.url);
        }

        catch (Exception ignored) {
            // Any failure removes whatever SetupUI had built.
            ccpa.TearDownUI();
        }
    }
}
