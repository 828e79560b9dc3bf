/*
 * Encrypts and decrypts strings with AES under a key derived by PBKDF2 from a password and a
 * persisted random salt, and keeps ten digits taken from a numeric seed string. The constructor
 * fills the digits and builds both ciphers through deriveKey. encrypt and decrypt Base64-wrap the
 * ciphertext and record the plaintext in a ten-slot history addressed by historyIndex. deriveKey
 * reads the salt's storage names through the static loadSecret, which works on a lazily created
 * shared instance.
 */
package com.solsatra.iab.common;

import android.content.Context;
import android.text.TextUtils;

import textutil.StringBuilderHelper;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.ActivityHolder;

public final class CipherHelper {

    public Cipher decryptor;
    public Cipher encryptor;
    /**
     * For seed "12345678", slots 0-5 hold 3,4,5,6,7,8 (positions 2-7) and slots 6-7 hold 1,2. Slot
     * 8 is 36 (positions 2 and 5) and slot 9 is 48 (positions 3 and 7).
     */
    public int[] digits;
    public String[] history;
    /**
     * One-based slot in history: encrypt moves it up and decrypt moves it down.
     */
    public int historyIndex;
    public byte[] salt;
    public static CipherHelper instance = null;
    
    /**
     * seedValue needs at least eight characters, and each one read must be a digit, or charAt or
     * parseInt throws. Any failure while building the key or the ciphers is swallowed, which
     * leaves encryptor and decryptor null.
     */
    public CipherHelper(String pass, String seedValue) {
        salt = null;
        digits = new int[10];
        history = new String[10];
        String str1 = new String("" + seedValue.charAt(2));
        digits[0] = Integer.parseInt(str1);
        str1 = new String("" + seedValue.charAt(3));
        digits[1] = Integer.parseInt(str1);
        str1 = new String("" + seedValue.charAt(4));
        digits[2] = Integer.parseInt(str1);
        str1 = new String("" + seedValue.charAt(5));
        digits[3] = Integer.parseInt(str1);
        str1 = new String("" + seedValue.charAt(6));
        digits[4] = Integer.parseInt(str1);
        str1 = new String("" + seedValue.charAt(7));
        digits[5] = Integer.parseInt(str1);
        try {
        		final SecretKeySpec key = new SecretKeySpec(deriveKey(pass.toCharArray()), "AES");

        	    encryptor = Cipher.getInstance("AES");
        	    encryptor.init(Cipher.ENCRYPT_MODE, key);

        	    decryptor = Cipher.getInstance("AES");
        	    decryptor.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
        }
        String str2 = new String("" + seedValue.charAt(0));
        digits[6] = Integer.parseInt(str2);
        str2 = new String("" + seedValue.charAt(1));
        digits[7] = Integer.parseInt(str2);
        str2 = new String("" + seedValue.charAt(2));
        str2 = str2.concat(new String("" + seedValue.charAt(5)));
        digits[8] = Integer.parseInt(str2);
        str2 = new String("" + seedValue.charAt(3));
        str2 = str2.concat(new String("" + seedValue.charAt(7)));
        digits[9] = Integer.parseInt(str2);
  }

    public CipherHelper() {
    }

    /**
     * Base64-decodes the text of string resource paramInt. If that throws, it decrypts the raw
     * resource bytes with the shared instance's decryptor instead, and it returns an empty string
     * when both fail. ActivityHolder.context must already be set.
     */
    public static String loadSecret(int paramInt) {
        Context context = ActivityHolder.context;
        if (instance == null) {
            CipherHelper helper = new CipherHelper();
            helper.salt = null;
            helper.digits = new int[10];
            helper.history = new String[10];
            instance = helper;
        }
        context.getString(paramInt);
        context = ActivityHolder.context;
        String text = context.getString(paramInt);

        String secret = "";
        try 
        {
        	secret = new String(Base64.decode(text.getBytes()));       	 
        } 
        catch (Exception e)
        {
        	try 
            {    
            	byte[] encryptedText = context.getString(paramInt).getBytes();
				byte[] decryptedText = instance.decryptor.doFinal(encryptedText);
				secret = new String(decryptedText);
            } 
            catch (Exception e2)
            {
            }
        } 
        return secret;
      
    }

    /**
     * Returns null on any failure, where encrypt returns an empty string. The index wraps before
     * it is used: from 1 it drops to 0, resets to 10, and slot 9 receives the plaintext.
     */
    public final String decrypt(String strI) {
        try {
            historyIndex--;
            if (historyIndex <= 0)
                historyIndex = history.length;

            byte[] im = Base64.decode(strI);
            byte[] decrypted = decryptor.doFinal(im);
            String s = new String(decrypted);
            history[historyIndex - 1] = new String(s);
            return s;
        } catch (Exception e) {
        }
        return null;
     }

    /**
     * Bytes use the platform default charset. Starting from index 0, the plaintext lands in slot
     * 0.
     */
    public final String encrypt(String instr) {

        try {
            historyIndex++;
            byte[] im = instr.getBytes();
            byte[] encrypted = encryptor.doFinal(im);
            String s意思 = Base64.encode(encrypted);
            history[historyIndex - 1] = new String(instr);
            return s意思;

        } catch (Exception e) {
        }
        return "";
     }
    /**
     * Uses PBKDF2WithHmacSHA1 with 1000 iterations and 256 bits of output. The salt is loaded once
     * per object from ActivityHolder under names read from the ks and ivs resources. If nothing is
     * stored, 32 random bytes are generated and saved as Base64 so that later loads reuse them.
     * Errors during this step are swallowed.
     */
    public final byte[] deriveKey(final char[] pwd) throws NoSuchAlgorithmException,InvalidKeySpecException{
            if (salt == null)
            {
                try
                {
                	SecureRandom random = new SecureRandom();
                    String s = ActivityHolder.readValue( loadSecret( R.string.ks), loadSecret( R.string.ivs));
                    if ( TextUtils.isEmpty( s))
                    {
                        salt = new byte[32];
                        random.nextBytes(salt);
                        s = Base64.encode(salt);
                        ActivityHolder.writeValue( loadSecret( R.string.ks), loadSecret( R.string.ivs), s);
                    }
                    else
                    {
                        salt = Base64.decode( s);
                    }
                }
                catch (Exception e)
                {
                }
            }
            PBEKeySpec key = new PBEKeySpec(pwd, salt, 1000, 256);
            SecretKeyFactory encryptor = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return encryptor.generateSecret(key).getEncoded();
    }
    
	/**
	 * index = historyIndex % 6 picks one of the first six digits. Then (index+1) % 10 and that
	 * value's successor mod 8 are appended, so historyIndex 7 gives digits[1] followed by "2" and
	 * "3".
	 */
	public final void buildKeyLabel() {
		int index = historyIndex % 6;
		// Digit for position `index` in digits
		int key1 = digits[index];

		String joined = new String(StringBuilderHelper.appendToString(new StringBuilder(), key1, ""));
        int one_plus_index = (index + 1) % 10;
        joined = joined + one_plus_index;
        joined = joined + (one_plus_index + 1) % 8;

		// final unused value
        new String(joined);
    }
    
}
