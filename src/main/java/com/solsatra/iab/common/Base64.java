/*
 * Wraps the platform Base64 codec. encode returns one unbroken line. decode turns both null and
 * malformed input into one checked Base64DecoderException, so callers handle a single exception
 * type.
 */
package com.solsatra.iab.common;

/**
 * Standard Base64 without line breaks.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) throws Base64DecoderException {
        if (data == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
