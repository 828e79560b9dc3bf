/*
 * Routes every navigation of the in-game browser's WebView through handleUrl. handleUrl maps
 * custom schemes and prefixes onto actions on the InGameBrowser activity and its static state,
 * such as reward content and the modal response. Its return value tells the WebView whether to
 * skip loading. The page lifecycle callbacks drive the progress indicator, inject the modal onload
 * script and repeat the modal exit check. The error, SSL and renderer-crash callbacks log, hand
 * off to a UiAction, or tear down the WebView and close the browser.
 */
package com.solsatra.ingamebrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tasks.UiAction;

/**
 * WebViewClient class used for monitoring certain events from our InGameBrowser
 * (overrides WebViewClient)
 */
public final class IgbWebViewClient extends WebViewClient
{
    public final InGameBrowser browser;

    public IgbWebViewClient(InGameBrowser browser)
    {
        this.browser = browser;
    }

    /**
     * This override handles URLs and checks specific parameters in an URL.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        Utils.Log("[IGBWebViewClient][shouldOverrideUrlLoading] request url: %s", request.getUrl().toString()); 
        return handleUrl(view, request.getUrl().toString());
    }

    /**
    * This override handles URLs and checks specific parameters in an URL.
    */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        Utils.Log("[IGBWebViewClient][shouldOverrideUrlLoading] url: %s", url); 
        return handleUrl(webview, url);
    }

    /**
    * This method handles URLs and checks specific parameters in an URL.
    */
    public final boolean handleUrl(WebView webview, String uri)
    {
        // In modal mode only the exit URL is acted on, and whatever follows that prefix becomes
        // the ModalRespond answer. Every other URL loads normally, so none of the schemes below
        // apply.
        if (InGameBrowser.m_isInModalMode)
        {
            if (uri.startsWith(InGameBrowser.m_exitURL))
            {
                uri = uri.replace( InGameBrowser.m_exitURL, "");
                InGameBrowser.ModalRespond( uri);
                browser.exit();
                return true;
            }
            return false;
        }
        if (uri.startsWith("exit:checkreward:"))
        {
            // For example, "exit:checkreward:abc" stores "abc" and closes the browser. The
            // checkreward: branch below stores the content and stays open.
            uri = uri.replace("exit:checkreward:", "");
            InGameBrowser.lastRewardContent = uri;
            browser.exit();
            return true;
        } else if (uri.startsWith("checkreward:"))
        {
            uri = uri.replace("checkreward:", "");
            InGameBrowser.lastRewardContent = uri;
            return true;
        } else if (uri.startsWith("play:"))
        {
            try
            {
                uri = uri.replace("play:", "");
                // Drops any query part, so "play:com.example.game?x=1" launches com.example.game.
                // If no launch intent exists, the null intent throws and the catch only logs it.
                String packageName = uri.split("[?]")[0];
                Utils.Log("[IGBWebViewClient][shouldOverrideUrlLoading] app to be launched: %s", packageName);
                Intent intent = browser.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                intent.addCategory( Intent.CATEGORY_LAUNCHER);
                intent.setComponent( null);
                intent.setSelector( null);
                browser.startActivity( intent, null);
            }
            catch (Exception e)
            {     Utils.LogException(e);
            }
            return true;
        } else if (uri.startsWith("mailto:")
                || uri.startsWith("instagram://"))
        {
            try
            {
                Intent intent = Intent.parseUri( uri, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, the intent resolves only through its
                // action, data and categories.
                intent.setComponent( null);
                intent.setSelector( null);
                browser.startActivity( intent, null);
            }
            catch (Exception e)
            {    Utils.LogException( e);
            }
            return true;
        }
        else if ( uri.startsWith( "goto:"))
        {
        	return true;
        }
        else if ( uri.equals( "exit:") || uri.equals( "unavailable:"))
        {
            browser.exit();
            return true;
        }
        else if (uri.startsWith("market://"))
        {
            browser.openGooglePlay( uri);
            return true;
        } else if (uri.startsWith("amzn://"))
        {
            browser.openAmazon( uri);
            return true;
        } else if (uri.contains("www.amazon.com"))
        {
            uri = uri.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
            browser.openAmazon( uri);
            return true;
        }
        else if (uri.startsWith("skt:"))
        {
            uri = uri.replaceAll("skt:", "");
            browser.openSkt( uri);
            return true;
        }
        else if (uri.startsWith("link:"))
        {
            uri = uri.replaceAll("link:", "");
            if (uri.contains("www.amazon.com"))
            {
                uri = uri.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://");
                browser.openAmazon( uri);
            }
            else
            {
                InGameBrowser.openBrowser( uri);
            }
            return true;
        }
        else if ( uri.contains( "/redir/"))
        {
            // SKT market redirects are reloaded in place with "&pp=1" removed, and other redirect
            // URLs load unchanged.
            if (uri.contains("type=SKTMARKET"))
            {
                webview.loadUrl( uri.replaceAll("&pp=1", ""));
                return true;
            }
            else
            {
            	return false;
            }
        } 
        else
        // handle Discord's share URLs
        if (uri.startsWith("intent://discordapp.page.link/?link="))
        {
            // Only the text after the link= prefix is passed to openIntent.
            uri = uri.replace("intent://discordapp.page.link/?link=", "");
            InGameBrowser.openIntent(uri);
            return true;
        } 
        else if (uri.startsWith("fb://"))
        {
        	// block redirects to the facebook app
        	return true;
        }
        else
        {
            return false;
        }
    }

    /**
    * This override handles the scenario when the WebView finished loading a page.
    */
    @Override
    public final void onPageFinished(WebView webview, String uri)
    {
        Utils.Log("[IGBWebViewClient][onPageFinished] url: %s", uri);        

        browser.hideProgress();
        // inject the modal onload script unless the page is the exit URL
        try {
			if (!TextUtils.isEmpty(InGameBrowser.m_onModalWebviewLoad) && 
					!uri.startsWith(InGameBrowser.m_exitURL)) 
			{
				webview.loadUrl("javascript:" + InGameBrowser.m_onModalWebviewLoad);
			}
        }
        catch (Exception e)
        {
        }
    }

    /**
    * This override handles the scenario when the WebView started loading a page.
    */
    @Override
    public final void onPageStarted(WebView webview, String uri, Bitmap bitmap)
    {
        Utils.Log("[IGBWebViewClient][onPageStarted] url: %s", uri);
        // Repeats the modal exit check from handleUrl, because loads started by loadUrl reach
        // onPageStarted without passing through shouldOverrideUrlLoading. Any other page shows the
        // progress indicator until onPageFinished hides it.
        if ((InGameBrowser.m_isInModalMode && uri.startsWith(InGameBrowser.m_exitURL)))
        {
            uri = uri.replace(InGameBrowser.m_exitURL, "");
            InGameBrowser.ModalRespond(uri);
            browser.exit();
            return;
        }
        else
        {
        	browser.showProgressLoading();
        }
    }

    /**
     * This override handles the scenario when the WebView causes an error.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        //run on ui thread: show error to user and exit IGB when OK is pressed
        browser.runOnUiThread(new UiAction(11, this, view));
    }

    @Override
    public final void onReceivedSslError(WebView webview, SslErrorHandler sslhandler, SslError sslerror)
    {
        Utils.Log("[IGBWebViewClient][onReceivedSslError] error: %s", sslerror.toString());
        // The base WebViewClient cancels the load, so a page with a certificate error is only
        // logged and never shown.
        super.onReceivedSslError(webview, sslhandler, sslerror);
    }

    /**
    * This override handles the WebView recovery from a Renderer crash.
    */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
    {
        // The WebView's renderer process has crashed, so this WebView must not be used any more.
        ViewGroup layout = (ViewGroup) view.getParent();
        if (layout != null)
        {
            layout.removeView(view);
        }
        view.destroy();
        // Clearing the browser's reference keeps later code from touching the destroyed view.
        browser.mWebView = null;
        // Finish the activity here
        browser.exit();
        super.onRenderProcessGone( view, detail);
        // Returning true tells the system the crash was handled, so the app process is not killed
        // along with the renderer.
        return true;
    }
}
