/*
 * Keeps the context only through a WeakReference, so storing it here does not keep that context
 * alive. Also formats digest bytes as hex.
 */
package com.solsatra.antihack;

import java.lang.ref.WeakReference;

/**
 * The context AntihackUtils.GetSignature reads, and hex text of a digest.
 */
public class ClientUtils {
    public static WeakReference contextRef;

    /**
     * Two lower-case hex digits per byte, for example {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }
}
