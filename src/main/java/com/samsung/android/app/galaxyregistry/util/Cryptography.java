/*
 * Encrypts strings into byte arrays and decrypts them back, using AES in CBC mode with PKCS5
 * padding and a fresh random IV for each call. The key comes from the caller's password in one of
 * two ways. At the high security level, PBKDF2 is run over a new random salt, and that salt is
 * stored in the output. At any other level, the key is a SHA-256 hash of the password. The output
 * is laid out as IV, then the optional salt, then the ciphertext. decrypt must get the same
 * password and security level that encrypt used, because the level decides whether salt bytes are
 * read back.
 */
package com.samsung.android.app.galaxyregistry.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.samsung.android.app.galaxyregistry.Constants;

public class Cryptography {

    /**
     * The key is the first KEY_LENGTH bytes of the SHA-256 hash of the password. There is no salt,
     * so the same password always gives the same key. KEY_LENGTH can be at most 32 (the digest
     * size), or arraycopy throws, and AES needs 16, 24 or 32 bytes.
     */
    private static SecretKeySpec generateSHA256SecretKey(String securityPassword) throws Exception {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(securityPassword.getBytes(Constants.Cryptography.CHARSET));

        byte[] key = new byte[Constants.Cryptography.KEY_LENGTH];
        System.arraycopy(sha256.digest(), 0, key, 0, Constants.Cryptography.KEY_LENGTH);

        return new SecretKeySpec(key, "AES");
    }

    /**
     * Gives SALT_LENGTH new random bytes on each call. decryptBytes reads back exactly SALT_LENGTH
     * bytes, so both sides depend on this one constant.
     */
    private static byte[] generateEncryptSalt() {
        SecureRandom random = new SecureRandom();

        byte[] salt = new byte[Constants.Cryptography.SALT_LENGTH];

        random.nextBytes(salt);

        return salt;
    }

    private static SecretKeySpec generatePBKDF2SecretKey(String securityPassword, byte[] salt) throws Exception {
        char[] password = securityPassword.toCharArray();

        // Asks for a 256-bit output, so the AES key is 32 bytes long whatever the password length
        // is.
        PBEKeySpec keySpec = new PBEKeySpec(password, salt, Constants.Cryptography.ITERATION_COUNT, 256);

        SecretKey secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec);

        // The same password and salt always give the same key, which is why the salt must travel
        // with the ciphertext.
        return new SecretKeySpec(secretKey.getEncoded(), "AES");
    }

    // Output layout: IV, salt (security level 1 only), encrypted data
    private static byte[] encryptBytes(byte[] data, String securityPassword, int securityLevel) throws Exception {
        Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // AES has a 16-byte block, so the IV is 16 bytes and the output always starts with those
        // 16 bytes.
        byte[] initVector = new byte[encryptor.getBlockSize()];

        SecretKeySpec aesKey;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        SecureRandom random = new SecureRandom();

        random.nextBytes(initVector);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initVector);

        // Store IV
        out.write(initVector);

        if (securityLevel == Constants.Cryptography.HIGH_SECURITY_LEVEL) {
            byte[] salt = generateEncryptSalt();

            // Store salt only in security level 1
            out.write(salt);

            aesKey = generatePBKDF2SecretKey(securityPassword, salt);
        } else {
            // Other levels use a SHA-256 derived key
            aesKey = generateSHA256SecretKey(securityPassword);
        }

        encryptor.init(Cipher.ENCRYPT_MODE, aesKey, ivParameterSpec);

        // Padding rounds the ciphertext up to the next whole block. For example, 5 input bytes
        // become 16 bytes, so a low-level result is 16 + 16 = 32 bytes in total.
        byte[] encryptedData = encryptor.doFinal(data);

        out.write(encryptedData);

        return out.toByteArray();
    }


    // Reads IV, salt (security level 1 only) and encrypted data
    private static byte[] decryptBytes(byte[] cipherData, String securityPassword, int securityLevel) throws Exception {
        Cipher decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] initVector = new byte[decryptor.getBlockSize()];

        SecretKeySpec aesKey;

        ByteArrayInputStream in = new ByteArrayInputStream(cipherData);

        // An input shorter than one block fails here. An empty array makes read return -1, which
        // is also less than the block size.
        if (in.read(initVector, 0, decryptor.getBlockSize()) < decryptor.getBlockSize()) {
            throw new Exception("invalid iv");
        }

        IvParameterSpec ivParameterSpec = new IvParameterSpec(initVector);

        // This must be the level used at encryption time. If it differs, salt bytes are taken as
        // ciphertext or ciphertext as salt, and the call then either throws or gives wrong output.
        if (securityLevel == Constants.Cryptography.HIGH_SECURITY_LEVEL) {
            byte[] salt = new byte[Constants.Cryptography.SALT_LENGTH];

            if (in.read(salt, 0, salt.length) < salt.length) {
                throw new Exception("invalid salt");
            }

            aesKey = generatePBKDF2SecretKey(securityPassword, salt);
        } else {
            aesKey = generateSHA256SecretKey(securityPassword);
        }

        decryptor.init(Cipher.DECRYPT_MODE, aesKey, ivParameterSpec);

        // Everything after the IV and salt is ciphertext. A wrong password or level usually shows
        // up here as a padding exception.
        return decryptor.doFinal(in.readAllBytes());
    }


    /**
     * The string is encoded with CHARSET, and decrypt decodes with that same charset, so text
     * survives a round trip unchanged.
     */
    public static byte[] encrypt(String data, String securityPassword, int securityLevel) throws Exception {
        byte[] plainData = data.getBytes(Constants.Cryptography.CHARSET);

        return encryptBytes(plainData, securityPassword, securityLevel);
    }


    public static String decrypt(byte[] cipherData, String securityPassword, int securityLevel) throws Exception {
        byte[] plainData = decryptBytes(cipherData, securityPassword, securityLevel);

        return new String(plainData, Constants.Cryptography.CHARSET);
    }
}
