/*
 * Checks three things about SipServiceProvider. It stores its PhoneClass as a string that a fresh
 * provider can rebuild. It refuses to store that string when it would exceed MAX_FIELD_LENGTH. It
 * keeps a session size set to the provider default.
 */
package com.mitebex.apex.model.engines.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mitebex.apex.model.config.PhoneClass;

public class SipServiceProviderTest {

    @Test
    public void phoneClassIsKeptAsXmlAndReadBack() {
        SipServiceProvider provider = new SipServiceProvider();
        // A new provider has no phone class until initializePhoneClass creates one.
        assertNull(provider.getPhoneClass());
        provider.initializePhoneClass();
        PhoneClass phoneClass = provider.getPhoneClass();
        phoneClass.setName("Toronto");
        // After the phone class is edited, updatePhoneClassString must be called to write it into
        // the string; true means it was stored.
        assertTrue(provider.updatePhoneClassString());

        SipServiceProvider loaded = new SipServiceProvider();
        // Setting only the string on a new provider is enough for getPhoneClass to return the
        // rebuilt object with the edited name.
        loaded.setPhoneClassString(provider.getPhoneClassString());
        assertEquals("Toronto", loaded.getPhoneClass().getName());
    }

    @Test
    public void phoneClassTooLongForItsFieldIsNotStored() {
        SipServiceProvider provider = new SipServiceProvider();
        provider.initializePhoneClass();
        StringBuilder description = new StringBuilder();
        // The loop stops only once the description is longer than MAX_FIELD_LENGTH, so the
        // description alone already exceeds the limit.
        while (description.length() <= SipServiceProvider.MAX_FIELD_LENGTH) {
            description.append("long description ");
        }
        provider.getPhoneClass().setDescription(description.toString());
        assertFalse(provider.updatePhoneClassString());
        // The refused value is not stored in part; the string stays empty.
        assertEquals("", provider.getPhoneClassString());
    }

    @Test
    public void sessionSizeTakesTheDefaultOfAProvider() {
        SipServiceProvider provider = new SipServiceProvider();
        provider.setSessionMaxSize(ProtocolServiceProviderImpl.SESSION_MAX_SIZE);
        assertEquals(ProtocolServiceProviderImpl.SESSION_MAX_SIZE, provider.getSessionMaxSize());
    }
}
