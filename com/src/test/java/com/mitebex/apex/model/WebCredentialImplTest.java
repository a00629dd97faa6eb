/*
 * Checks that NativeCredential refuses a 101-character login name, one over the limit of a
 * hundred.
 */
package com.mitebex.apex.model;


import java.util.Collections;

import org.junit.Test;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

public class WebCredentialImplTest {

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesALoginNameLongerThanAHundredCharacters() {
        new NativeCredential().setName(String.join("", Collections.nCopies(101, "a")));
    }
}
