/*
 * Shows a consent notice page in a WebView laid over the app's parent view and reports page events
 * back to native code. m_parent is the native handle passed into each Native* callback, which
 * CcpaWebViewClient raises. ShowNotice and HideNotice hand their work to CMPSDK.RunOnMainThread.
 * SetupUI builds a ConstraintLayout holding the WebView, and TearDownUI removes and destroys both.
 * CMPSDK.Initialize must have run so that the parent view and context exist.
 */
package com.solsatra.cmp;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import ui.TaskRunnable;

public class AndroidCCPA {

    /**
     * Returns false to stop the WebView from following a link.
     */
    public static native boolean NativeShouldOpenURL(long parent, String url);
    public static native void NativeOnFinishLoad(long parent);
    public static native void NativeOnFailedLoad(long parent, String errorText);
    public static native void NativeOnWebViewCrashed(long parent);

    /**
     * Native handle given at construction and passed back unchanged on every callback.
     */
    long m_parent;

    WebView m_webView = null;
    ConstraintLayout m_layout = null;

    public void ShowNotice(String url) {

        CMPSDK.RunOnMainThread(new ShowNoticeTask(this, url));
    }

    public void HideNotice() {

        // Queued through the same blocking main-thread call as ShowNotice.
        CMPSDK.RunOnMainThread(new TaskRunnable(10, this));
    }

    public AndroidCCPA(long parent) {

        m_parent = parent;
    }

    /**
     * Only hides the notice; m_parent is left as is.
     */
    public void Release() {

        HideNotice();
    }

    /**
     * Layout params for the parent's type; plain ViewGroup params for any other parent type.
     */
    private ViewGroup.LayoutParams GetLayoutParams() {
        ViewGroup.LayoutParams returnVal = null;

        ViewGroup view = CMPSDK.GetParentView();
        if (view instanceof RelativeLayout) {
            returnVal = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        else if (view instanceof FrameLayout) {
            returnVal = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        else if (view instanceof AbsoluteLayout) {
            // AbsoluteLayout takes explicit pixels, so the parent's current size at origin 0,0 is
            // used; before the parent is laid out, this size is 0 by 0.
            @SuppressWarnings("deprecation")
            AbsoluteLayout.LayoutParams tempParams = new AbsoluteLayout.LayoutParams(view.getWidth(), view.getHeight(), 0, 0);
            returnVal = tempParams;
        }

        else if (view instanceof ConstraintLayout) {
            returnVal = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        else {
            returnVal = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        return returnVal;
    }

    /**
     * Builds the WebView with JavaScript on and cross access from file URLs off, wraps it in a new
     * ConstraintLayout that fills the parent, and sizes it to 80% width and 90% height, centred.
     * Must run on the main thread, and the caller then loads a URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    final void SetupUI() {

        m_webView = new WebView(CMPSDK.GetContext());
        m_webView.setId(View.generateViewId());
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
        m_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        m_webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // Compatibility mode lets some insecure subresources load on a secure page.
        m_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        m_webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        m_webView.setWebChromeClient(new WebChromeClient());
        m_webView.setWebViewClient(new CcpaWebViewClient(this));

        // Both views need ids because ConstraintSet refers to views by id.
        m_layout = new ConstraintLayout(CMPSDK.GetContext());
        m_layout.setId(View.generateViewId());
        m_layout.setLayoutParams(this.GetLayoutParams());

        ViewGroup view = CMPSDK.GetParentView();
        view.addView(m_layout);
        m_layout.addView(m_webView);
        m_webView.requestFocus();

        ConstraintSet set = new ConstraintSet();
        set.constrainPercentWidth(m_webView.getId(), 0.8f);
        set.constrainPercentHeight(m_webView.getId(), 0.9f);
        // Id 0 is ConstraintSet.PARENT_ID, so this branch centres the view on the parent;
        // otherwise it centres it between the layout's sides with bias 0.5.
        if (m_layout.getId() == 0) {
            set.center(m_webView.getId(), 0, ConstraintSet.LEFT, 0, 0, ConstraintSet.RIGHT, 0, 0.5f);
            set.center(m_webView.getId(), 0, ConstraintSet.TOP, 0, 0, ConstraintSet.BOTTOM, 0, 0.5f);
        } else {
            set.center(m_webView.getId(), m_layout.getId(), ConstraintSet.RIGHT, 0, m_layout.getId(), ConstraintSet.LEFT, 0, 0.5f);
            set.center(m_webView.getId(), m_layout.getId(), ConstraintSet.BOTTOM, 0, m_layout.getId(), ConstraintSet.TOP, 0, 0.5f);
        }
        set.applyTo(m_layout);

        m_layout.setConstraintSet(null);
        m_layout.requestLayout();
    }

    /**
     * Can be called repeatedly, because each part is released once and then nulled. The plain
     * WebViewClient is set first, so no CcpaWebViewClient callback reaches native code while
     * loading stops and the view is destroyed.
     */
    public final void TearDownUI() {

        if (m_webView != null) {
            if (m_layout != null) {
                m_layout.removeView(m_webView);
            }

            m_webView.setWebViewClient(new WebViewClient());
            m_webView.stopLoading();
            m_webView.destroy();
            m_webView = null;
        }

        // The layout is removed last, after its WebView is gone.
        if (m_layout != null) {
            ViewGroup viewGroup = CMPSDK.GetParentView();
            viewGroup.removeView(m_layout);
            m_layout = null;
        }
    }
}
