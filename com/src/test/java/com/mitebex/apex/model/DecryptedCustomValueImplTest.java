/*
 * Wraps a stored CustomValueImpl in DecryptedCustomValueImpl with a reversing cipher. It checks
 * that PASSWORD values are returned decrypted, other values untouched, and the id passed through
 * from the stored value.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;

public class DecryptedCustomValueImplTest {

    /** Decrypts by reversing the text; refuses text that does not start with '#'. */
    private static final SymmetricCipher REVERSING = new SymmetricCipher() {
        public String encrypt(String clearText) {
            return "#" + new StringBuilder(clearText).reverse();
        }

        public String decrypt(String cipherText) throws SymmetricCipherException {
            if (!cipherText.startsWith("#")) {
                throw new SymmetricCipherException("not encrypted", null);
            }
            return new StringBuilder(cipherText.substring(1)).reverse().toString();
        }
    };

    /**
     * The field name stays fixed; only the type and the stored text vary between tests.
     */
    private static DecryptedCustomValueImpl stored(CustomType type, String value) {
        CustomFieldImpl field = new CustomFieldImpl();
        field.setName("Door code");
        field.setEnumType(type);
        CustomValueImpl stored = new CustomValueImpl();
        stored.setId(5);
        stored.setCustomField(field);
        stored.setValue(value);
        DecryptedCustomValueImpl decrypted = new DecryptedCustomValueImpl(stored);
        decrypted.setSymmetricCipher(REVERSING);
        return decrypted;
    }

    @Test
    public void aPasswordValueIsReadDecrypted() throws SymmetricCipherException {
        // "4711" is stored as "#1174" and read back reversed as "4711"; the id 5 comes from the
        // stored value.
        DecryptedCustomValueImpl value = stored(CustomType.PASSWORD, REVERSING.encrypt("4711"));
        assertEquals(5, value.getId());
        assertEquals("4711", value.getValue());
    }

    @Test
    public void otherValuesAndValuesThatCannotBeDecryptedAreReadAsStored() {
        assertEquals("blue", stored(CustomType.STRING, "blue").getValue());
        // "plain" lacks the leading '#', so decrypt throws and the wrapper returns the stored text
        // instead of failing.
        assertEquals("plain", stored(CustomType.PASSWORD, "plain").getValue());
    }
}
