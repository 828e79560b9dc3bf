/*
 * Keeps the push notification counter shared across messages and supplies the device id and
 * encoded values that go into a link's query string.
 */
package util;

import android.content.Context;

import com.solsatra.olplatform.OLPJNIUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What the push service keeps between messages and the values it appends to an igpcode link.
 */
public final class PushMessageHelper
{
    /** The last push notification id handed out; FirebaseMessageService cycles it through 0..31. */
    public static int notificationCounter = 0;

    /** The device id the platform bridge keeps (OLPJNIUtils.GetHDIDFV). */
    public static String getHdidfv(Context context)
    {
        return OLPJNIUtils.GetHDIDFV();
    }

    /** The value form-encoded in UTF-8 for a query string; null gives "". */
    public static String encodeQueryValue(String value)
    {
        // Form encoding turns "a b&c" into "a+b%26c"; spaces become "+", not "%20".
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
