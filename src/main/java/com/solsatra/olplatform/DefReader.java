/*
 * Loads a raw resource as UTF-8 text and looks up tag values in it. Read the resource once with
 * ReadFileFromRawResource, then call getPlainDef for each tag.
 */
package com.solsatra.olplatform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a definition file packed as a raw resource. A definition holds one "tag=value" pair a
 * line; blank lines and lines starting with '#' are skipped.
 */
public class DefReader {
    public static String ReadFileFromRawResource(int resourceId) throws Exception
    {
        InputStream in = OLPJNIUtils.GetApplicationContext().getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding throws.
            in.close();
        }
    }

    /**
     * The value of the first line whose tag matches, trimmed; "" when no line has the tag.
     */
    public static String getPlainDef(String def, String tag)
    {
        // Splits on both "\n" and "\r\n" line endings.
        for (String line : def.split("\r?\n")) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0)
                continue;
            if (line.substring(0, eq).trim().equals(tag))
                return line.substring(eq + 1).trim();
        }
        return "";
    }
}
