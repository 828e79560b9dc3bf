/*
 * Checks purchase data against an RSA signature. verifyPurchase rejects null data, treats a null
 * or empty signature as unverified, gets the public key from the native gk using InAppBilling's
 * key string, and verifies with v before building a PurchaseInfo. v runs SHA1withRSA over the
 * data's default-charset bytes against the Base64-decoded signature. The logging helpers have
 * empty bodies, so their messages are built and dropped.
 */
package com.solsatra.iab;

import android.text.TextUtils;

import com.solsatra.iab.common.Base64;
import com.solsatra.iab.common.Base64DecoderException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

class SignatureVerifier {

    public static final String TAG = "InAppBilling";

    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public SignatureVerifier() {
    }

    public static native PublicKey gk(String encodedKey);

    public static native long gn();

    public static native boolean in(long handle);

    public static native void rn(long handle);

    private static void info(String tag, String msg) {
    }

    private static void err(String tag, String msg) {
    }

    private static void wrn(String tag, String msg) {
    }

    public static boolean v(PublicKey publicKey, String signedData,
                          String signature) {
        info(TAG, "signature: " + signature);

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            // A well-formed signature that does not match the data returns false here, without an
            // exception.
            if (!sig.verify(Base64.decode(signature))) {
                err(TAG, "Signature verification failed.");
                return false;
            }

            return true;
        }
        catch (NoSuchAlgorithmException e) {
            err(TAG, "NoSuchAlgorithmException.");
        }
        catch (InvalidKeyException e) {
            err(TAG, "Invalid key specification.");
        }
        catch (SignatureException e) {
            err(TAG, "Signature exception.");
        }
        catch (Base64DecoderException e) {
            err(TAG, "Base64 decoding failed.");
        }
        // Reached only through one of the four caught exceptions, so each of those failures gives
        // false instead of throwing.
        return false;
    }

    public static PurchaseInfo verifyPurchase(String signedData, String signature) {
        if (signedData == null) {
            err(TAG, "data is null");
            return null;
        }
        info(TAG, "signedData: " + signedData);
        // A null or empty signature returns null, the same result as a mismatch, so callers cannot
        // tell the two apart.
        if (!TextUtils.isEmpty(signature)) {
            PublicKey key = gk(InAppBilling.gk());
            if (!v(key, signedData, signature)) {
                wrn(TAG, "signature does not match data.");
                return null;
            }

            try {
                // The PurchaseInfo constructor can throw JSONException, which is reported here as
                // null.
                return new PurchaseInfo(signedData, signature);
            }
            catch (JSONException e) {
                err(TAG, "JSON exception: " + e);
                return null;
            }
        }

        return null;
    }

    /**
     * Converts InvalidKeySpecException into an unchecked IllegalArgumentException. Callers need no
     * checked handler but get a runtime throw for a malformed key.
     */
    public static PublicKey toPublicKey(KeyFactory keyFactory, X509EncodedKeySpec encodedKeySpec) {
        try {
            return keyFactory.generatePublic(encodedKeySpec);
        } catch (InvalidKeySpecException e) {
            err(TAG, "Invalid key specification.");
            throw new IllegalArgumentException(e);
        }
    }

}
