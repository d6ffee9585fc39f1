package com.zenrotia.biss.tempClasses;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the recipe PDFs. A file is AES/CBC/PKCS5Padding: a 16-byte IV, then the cipher text;
 * the AES key is the SHA-256 of the key text.
 */
public class BissCrypto {

    /** Writes the plain text of the stream to os and closes both streams. */
    public static void decrypt(String key, InputStream is, OutputStream os) throws Exception {
        try (InputStream in = is; OutputStream out = os) {
            byte[] iv = new byte[16];
            new DataInputStream(in).readFully(iv);
            byte[] anahtar = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(anahtar, "AES"), new IvParameterSpec(iv));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                byte[] parca = cipher.update(buffer, 0, count);
                if (parca != null) {
                    out.write(parca);
                }
            }
            out.write(cipher.doFinal());
        }
    }
}
