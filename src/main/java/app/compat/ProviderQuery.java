/*
 * Reads a single string from the first row of a content provider query and returns null when there
 * is no cursor, no row or any thrown error.
 */
package app.compat;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ProviderQuery {
    public static final int DATA_COLUMN = 0;

    public static String queryEncryptedData(Context context, String uriString, ContentProviderClient client) {
        try {
            Uri uri = Uri.parse(uriString);
            String[] projection = new String[]{"encrypted_data"};
            String[] selectionArgs = new String[]{context.getPackageName()};
            Cursor cursor;
            if (client != null) {
                // Only the client path filters rows to this app's package name.
                cursor = client.query(uri, projection, "package_name=?", selectionArgs, null);
            } else {
                // Without a client there is no selection, so the first row the provider returns is
                // used.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            }
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // Index 0 is encrypted_data, the only column in the projection.
            String result = cursor.getString(DATA_COLUMN);
            cursor.close();
            return result;
        } catch (Throwable t) {
            return null;
        }
    }
}
