/*
 * Encrypts outgoing request bodies and decrypts response bytes with DES and a fixed stored key.
 * deliver runs on the outgoing walk and replaces the body with its ciphertext; process runs on the
 * response walk and replaces compressedBody only for code 200. Cancelled requests are skipped in
 * both directions, and any crypto exception is swallowed, leaving the bytes unchanged.
 */
package com.dortedex.bayiads.view.builder.dispatch.handler;

import com.dortedex.bayiads.view.builder.ads.Logger;
import com.dortedex.bayiads.view.builder.text.AdStrings;
import com.dortedex.bayiads.view.builder.text.RandomPicker;
import com.dortedex.bayiads.view.builder.keys.StorageKeys;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher implements ResultDeliverer, Processor {
    @Override
    public void process(Object obj) {
        decryptBody((RequestContext) obj);
    }

    @Override
    public void deliver(Object obj) {
        encryptBody((RequestContext) obj);
    }

    public void encryptBody(RequestContext request) {
        // A null body, or a request already answered or held back, stays untouched.
        if (request.getBody() != null && !request.isCancelled()) {
            try {
                request.setBody(encrypt(request.getBody(), StorageKeys.desKey));
            } catch (Exception e) {
            }
        }
        if (!request.isCancelled()) {
            // Only requests actually going out are logged, with their URL and request id.
            Logger.logWithTag(AdStrings.requestLogTag, RandomPicker.getDefault() + request.getUrl(), "request:" + request.getRequestId());
        }
    }

    public static byte[] encrypt(byte[] data, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = null;
        // DESKeySpec uses the first 8 bytes of the key, taken in the platform default charset, and
        // throws InvalidKeyException if there are fewer.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory factory = null;
        try {
            factory = SecretKeyFactory.getInstance("DES");
            // The bare "DES" name uses the provider's default mode and padding; decrypt asks for
            // the same name, so both sides match.
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = null;
        DESKeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory factory = null;
        try {
            factory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec));
        return cipher.doFinal(data);
    }

    public void decryptBody(RequestContext request) {
        // Only successful responses that still have a body are decrypted.
        if (request.getResponseCode() == 200 && request.getCompressedBody() != null && !request.isCancelled()) {
            try {
                request.setCompressedBody(decrypt(request.getCompressedBody(), StorageKeys.desKey));
            } catch (Exception e) {
            }
        }
    }
}
