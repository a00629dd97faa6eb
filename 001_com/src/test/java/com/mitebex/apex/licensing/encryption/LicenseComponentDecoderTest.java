package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointInvalidLicenseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.Test;

/**
 * License codes that are empty, malformed or whose checksum doesn't match are refused.
 */
public class LicenseComponentDecoderTest {

    private final LicenseComponentDecoder decoder = new LicenseComponentDecoder();

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void refusesEmptyCode() {
        decoder.decode("");
    }

    @Test(expected = AlarmPointInvalidDataException.class)
    public void refusesTruncatedCode() {
        decoder.decode("AAAAAAAA");
    }

    @Test(expected = AlarmPointInvalidLicenseException.class)
    public void refusesCodeWithWrongChecksum() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(12345);
        out.writeInt(1);
        out.writeInt(100);
        out.writeLong(0L);
        out.writeLong(42L);
        decoder.decode(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }

    @Test(expected = AlarmPointInvalidLicenseException.class)
    public void refusesInstallDateWithWrongChecksum() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(7);
        out.writeLong(System.currentTimeMillis());
        out.writeLong(42L);
        decoder.decodeInstallDate(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    }
}
