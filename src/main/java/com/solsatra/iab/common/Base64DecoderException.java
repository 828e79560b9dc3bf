/*
 * Checked exception that Base64.decode throws for null or malformed input.
 */
package com.solsatra.iab.common;

public final class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
