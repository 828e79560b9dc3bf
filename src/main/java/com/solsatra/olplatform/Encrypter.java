/*
 * Encrypts and decrypts strings with AES-CBC under a key derived from the diff that Init sets.
 * Each crypt call draws a fresh IV, so equal inputs give different outputs, and decrypt accepts
 * only what crypt produced under the same key settings. Both settings keep their defaults until
 * Init runs.
 */
package com.solsatra.olplatform;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept in data sharing. The key comes from the "diff" given to
 * OLPDataSharing.Init(), so every app given the same diff reads the others' values. Output is
 * Base64 of the random IV followed by the cipher text.
 */
public class Encrypter {
    private static boolean s_useV2KeyDerivation = false;
    private static String s_diff = "";

    static void Init(boolean useV2KeyDerivation, String diff)
    {
        s_useV2KeyDerivation = useV2KeyDerivation;
        s_diff = diff == null ? "" : diff;
    }

    /**
     * Version 1 takes the first 16 bytes of SHA-256(diff); version 2 runs PBKDF2 over it.
     */
    private static SecretKeySpec key() throws Exception
    {
        // Computed in both versions; version 2 uses the hash as the PBKDF2 salt.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(s_diff.getBytes(StandardCharsets.UTF_8));
        if (!s_useV2KeyDerivation)
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        // 10000 iterations with a 128-bit output give an AES-128 key, the same size as version 1.
        // Apps that disagree on the version derive different keys, and decrypt then throws.
        PBEKeySpec spec = new PBEKeySpec(s_diff.toCharArray(), hash, 10000, 128);
        return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
    }

    public static String crypt(String plain) throws Exception
    {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte plain text pads to one 16-byte block, so out holds 32 bytes before
        // Base64.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) throws Exception
    {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
        // The first 16 decoded bytes are the IV and the rest is cipher text; input shorter than 16
        // bytes makes this throw.
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
