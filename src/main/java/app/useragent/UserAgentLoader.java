package app.useragent;

import android.app.Activity;
import android.webkit.WebView;

import com.solsatra.adsutils.AdsUtils;
import com.solsatra.olplatform.OLPJNIUtils;

/**
 * A {@link Runnable} that reads the device's WebView user agent string and
 * stores it in a static field.
 *
 * <p>A failure to load the user agent is non-fatal: the field is set to an
 * empty string and the error is swallowed.
 */
public final class UserAgentLoader implements Runnable
{
    public final int kind;
    public final Activity activity;

    public UserAgentLoader(final Activity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Captures the WebView user agent string and stores it in the static field.
     *
     * <p>{@link AdsUtils} and {@link OLPJNIUtils} each keep their own
     * {@code s_webViewUserAgent} field; kind 0 writes the first, any other kind
     * the second.
     */
    @Override
    public final void run() {
        // Kind 0 writes the AdsUtils field; every other kind writes the OLPJNIUtils field.
        final Activity activity = this.activity;
        switch (this.kind) {
            case 0: {
                try {
                    // Any exception while creating the WebView or reading its settings leaves an
                    // empty string, so the field is never left holding an earlier value.
                    AdsUtils.s_webViewUserAgent = new WebView(activity).getSettings().getUserAgentString();
                }
                catch (Exception ex) {
                    AdsUtils.s_webViewUserAgent = "";
                }
                return;
            }
            default: {
                try {
                    OLPJNIUtils.s_webViewUserAgent = new WebView(activity).getSettings().getUserAgentString();
                }
                catch (Exception ex2) {
                    OLPJNIUtils.s_webViewUserAgent = "";
                }
                return;
            }
        }
    }
}
