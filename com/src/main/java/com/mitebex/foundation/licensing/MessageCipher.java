package com.mitebex.foundation.licensing;

/**
 * Deciphers the enciphered strings kept by the license store.
 */
public interface MessageCipher {

    String decode(String encoded) throws Exception;
}
