package com.mitebex.apex.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

public class WebCredentialImplTest {

    @Test
    public void changingANativeCredentialMarksItModified() {
        NativeCredential credential = new NativeCredential();
        credential.setName("jsmith");
        credential.setNameLower("jsmith");
        credential.setCredential("secret-hash");
        assertTrue(credential.isModified());
        assertTrue(credential.isNative());
        assertFalse(credential.isLDAP() || credential.isSSO());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesALoginNameLongerThanAHundredCharacters() {
        new NativeCredential().setName(String.join("", Collections.nCopies(101, "a")));
    }
}
