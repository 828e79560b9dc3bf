/*
 * Forwards WebView events for one AndroidCCPA to its native handle: link checks, load finished,
 * load failed and render-process loss. Each native call is guarded, so an exception or a missing
 * native library only prints a trace and the WebView keeps its default behaviour.
 */
package com.solsatra.cmp;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class CcpaWebViewClient extends WebViewClient {

    public final AndroidCCPA ccpa;

    public CcpaWebViewClient(AndroidCCPA ccpa) {
        super();

        this.ccpa = ccpa;
    }

    /**
     * A native false cancels the navigation by returning true; a native true or a failed call
     * leaves it to the default handling.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String address) {

        try {
            if (!AndroidCCPA.NativeShouldOpenURL(this.ccpa.m_parent, address)) {
                return true;
            }
        }
        catch (Exception | UnsatisfiedLinkError e) {

            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, address);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

    }
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        try {
            AndroidCCPA.NativeOnFinishLoad(this.ccpa.m_parent);
        }
        catch (Exception | UnsatisfiedLinkError e) {

            e.printStackTrace();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);


        try {
            // The message joins description and URL; for example, "timeout" and "u" give "timeout
            // - u".
            AndroidCCPA.NativeOnFailedLoad(this.ccpa.m_parent, description + " - " + failingUrl);
        }
        catch (Exception | UnsatisfiedLinkError e) {

            e.printStackTrace();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handler cancels the load, so a page with a certificate error is not shown.
        super.onReceivedSslError(view, handler, error);
    }

    /**
     * Returning true tells the WebView that the app handled the renderer's loss, so the app
     * process isn't killed; this view can no longer be used, and native code is told.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        super.onRenderProcessGone(view, detail);

        try {
            AndroidCCPA.NativeOnWebViewCrashed(this.ccpa.m_parent);
        }
        catch (Exception | UnsatisfiedLinkError e) {

            e.printStackTrace();
        }

        return true;
    }
}
