/*
 * Produces the two Base64 strings for an encrypted request. Call generateSessionKey once, then
 * pass the same key bytes to encryptUsingSessionKey for the body and to encryptUsingPublicKey for
 * the key itself. If the two calls get different keys, the receiver cannot recover the body.
 * Nothing is cached: each encryptUsingPublicKey call reads and parses the key asset again.
 */
package com.renreren.aeps.utils;

import android.content.Context;

import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request body encryption: the body is encrypted with a fresh AES-256 session key, and the session
 * key is encrypted with the server's RSA public key that ships in the app assets.
 */
public class EncrptionMethodV2 {

    private static final String PUBLIC_KEY_ASSET = "public_key.der";

    public static byte[] generateSessionKey() throws GeneralSecurityException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // 256 bits gives 32 raw key bytes.
        keyGenerator.init(256);
        return keyGenerator.generateKey().getEncoded();
    }

    /**
     * Base64 of the data encrypted with AES/ECB/PKCS5Padding under the session key.
     */
    public static String encryptUsingSessionKey(byte[] skey, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(skey, "AES"));
        // PKCS5 padding always adds 1 to 16 bytes, so 100 bytes of data become 112, then 152
        // Base64 characters; the result is ASCII, so the default charset in new String does not
        // matter.
        return new String(Base64.encode(cipher.doFinal(data)));
    }

    /**
     * Base64 of the session key encrypted with RSA/ECB/PKCS1Padding under the X.509 DER public key
     * read from the asset public_key.der.
     */
    public static String encryptUsingPublicKey(byte[] skey, Context context) throws GeneralSecurityException, IOException {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(readAsset(context, PUBLIC_KEY_ASSET)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // RSA output is as long as the key modulus, e.g. 256 bytes or 344 Base64 characters for a
        // 2048-bit key; PKCS1 padding takes at most modulus bytes minus 11 as input, which 32 key
        // bytes fit.
        return new String(Base64.encode(cipher.doFinal(skey)));
    }

    private static byte[] readAsset(Context context, String name) throws IOException {
        InputStream is = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The asset stream is closed even when reading fails.
            is.close();
        }
    }
}
