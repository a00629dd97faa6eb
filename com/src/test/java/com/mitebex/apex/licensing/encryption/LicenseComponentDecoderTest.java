/*
 * Checks that LicenseComponentDecoder rejects its input. An empty code fails as an invalid
 * argument. A non-empty code, or an install date produced by LicenseSecurity.encodeInstall, fails
 * as invalid data.
 */
package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.foundation.licensing.encryption.LicenseSecurity;

import org.junit.Test;

/**
 * No license code and no stored install date pass: the license encoding is not part of this code.
 */
public class LicenseComponentDecoderTest {

    private final LicenseComponentDecoder decoder = new LicenseComponentDecoder();

    /**
     * The empty string fails with a different exception type from the cases below, so callers can
     * tell missing input from bad input.
     */
    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesEmptyCode() {
        decoder.decode("");
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void refusesEveryCode() {
        decoder.decode("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void refusesTheInstallDateItStores() {
        decoder.decodeInstallDate(new LicenseSecurity().encodeInstall(System.currentTimeMillis()));
    }
}
