package com.mitebex.foundation.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple-DES cipher of texts (Base64 cipher text) and of the values of a properties file.
 * The key (24 bytes, Base64) is read from the system property {@value #KEY_PROPERTY}.
 */
public class UniversalTripleDES implements SymmetricCipher
{
    public static final String KEY_PROPERTY = "mitebex.tripledes.key";

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private SecretKey key;

    public void initialize() throws SymmetricCipherException
    {
        String encodedKey = System.getProperty(KEY_PROPERTY);
        if (encodedKey == null) {
            throw new SymmetricCipherException(KEY_PROPERTY, null);
        }
        try {
            key = SecretKeyFactory.getInstance(ALGORITHM)
                .generateSecret(new DESedeKeySpec(Base64.getDecoder().decode(encodedKey.trim())));
        } catch (GeneralSecurityException e) {
            throw new SymmetricCipherException(KEY_PROPERTY, e);
        } catch (IllegalArgumentException e) {
            throw new SymmetricCipherException(KEY_PROPERTY, e);
        }
    }

    private byte[] apply(int mode, byte[] data) throws SymmetricCipherException
    {
        if (key == null) {
            initialize();
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new SymmetricCipherException(e.getMessage(), e);
        }
    }

    @Override
    public String encrypt(String clearText) throws SymmetricCipherException
    {
        return Base64.getEncoder().encodeToString(apply(Cipher.ENCRYPT_MODE, clearText.getBytes(UTF8)));
    }

    @Override
    public String decrypt(String cipherText) throws SymmetricCipherException
    {
        try {
            return new String(apply(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipherText)), UTF8);
        } catch (IllegalArgumentException e) {
            throw new SymmetricCipherException(e.getMessage(), e);
        }
    }

    /** Reads a properties file whose values are encrypted and returns them decrypted. */
    public Properties loadProperties(String path) throws IOException, SymmetricCipherException
    {
        Properties stored = new Properties();
        InputStream in = new FileInputStream(new File(path));
        try {
            stored.load(in);
        } finally {
            in.close();
        }
        Properties clear = new Properties();
        for (String name : stored.stringPropertyNames()) {
            clear.setProperty(name, decrypt(stored.getProperty(name)));
        }
        return clear;
    }

    /** Writes the properties to the file with their values encrypted. */
    public void storeProperties(Properties properties, String path) throws IOException, SymmetricCipherException
    {
        Properties stored = new Properties();
        for (String name : properties.stringPropertyNames()) {
            stored.setProperty(name, encrypt(properties.getProperty(name)));
        }
        OutputStream out = new FileOutputStream(new File(path));
        try {
            stored.store(out, null);
        } finally {
            out.close();
        }
    }
}
