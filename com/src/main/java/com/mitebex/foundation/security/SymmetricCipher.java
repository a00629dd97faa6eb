package com.mitebex.foundation.security;

/** Encrypts and decrypts text with one secret key. */
public interface SymmetricCipher
{
    String encrypt(String clearText) throws SymmetricCipherException;

    String decrypt(String cipherText) throws SymmetricCipherException;
}
