package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointInvalidLicenseException;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseImpl;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.licensing.LogMessages;
import com.mitebex.foundation.licensing.encryption.LicenseSecurity;
import com.mitebex.foundation.utility.StringUtility;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Turns an encoded license string back into a License, and decodes an encoded install date,
 * rejecting either when its embedded CRC32 checksum does not match the decoded fields. Both
 * decoders take the same path: undo the text encoding with the inherited decoder, read a leading
 * int salt, XOR each following field with that salt, then compare the final long against a
 * checksum recomputed from those fields. Read failures become invalid-data exceptions and checksum
 * mismatches become invalid-license exceptions, and the streams are closed in the finally block
 * either way.
 */
public class LicenseComponentDecoder extends LicenseSecurity {

    public static int counter;

    /**
     * The returned license also keeps the original encoded text, so it can be stored or shown as
     * it was supplied.
     */
    public License decode(String encodedLicense) {
        if (StringUtility.isEmptyString(encodedLicense)) {
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_CODE, new Object[0]));
        }

        LicenseImpl decodedLicense = new LicenseImpl();
        decodedLicense.setEncodedLicense(encodedLicense);

        ByteArrayInputStream inputStream = null;
        DataInputStream dataInputStream = null;
        try {
            // The scramble must be undone before decoding, because the decoder only understands
            // the unscrambled text.
            byte[] decodedBytes = getDecoder().decodeBuffer(toggleScramble(encodedLicense));
            inputStream = new ByteArrayInputStream(decodedBytes);
            dataInputStream = new DataInputStream(inputStream);

            // The buffer layout is int salt, int component, int value, long expiry and long
            // checksum, and every field after the salt is XORed with it.
            int salt = dataInputStream.readInt();
            int component = xor(dataInputStream.readInt(), salt);
            int value = xor(dataInputStream.readInt(), salt);
            long rawDate = xor(dataInputStream.readLong(), salt);
            Date expiry = rawDate == 0 ? null : new Date(rawDate); // zero signifies no expiry date
            // The checksum covers the salt, component, value and expiry, so altering any of them
            // fails here. A buffer that is too short for all five fields throws EOFException, an
            // IOException, and is reported as invalid data instead.
            if (!validate(xor(dataInputStream.readLong(), salt), salt, component, value, expiry)) {
                throw new AlarmPointInvalidLicenseException(logString(LogMessages.INVALID_LICENS, new Object[0]));
            }

            // Fields are only copied into the license after validation passes, so a rejected code
            // never yields a half-filled license.
            decodedLicense.setLicensedComponent(LicensedComponent.valueOf(component));
            decodedLicense.setValue(new Integer(value));
            decodedLicense.setExpiry(expiry);
        }
        catch (IOException e) {
            throw new AlarmPointInvalidDataException(logString(LogMessages.INVALID_LICENS_CODE, new Object[] {e}));
        }
        finally {
            // Regardless of what happens, make sure we close the streams.
            try {
                // dataInputStream is assigned only after inputStream, so checking it alone is
                // enough to know that both exist.
                if (dataInputStream != null) {
                    dataInputStream.close();
                    inputStream.close();
                }
            }
            catch (IOException exception) {
                // A close failure is only logged, so it cannot replace the decoded result or an
                // exception already in flight.
                logInfo(LogMessages.LICENSE_ENCRYPTION_PROBLEM, new Object[0]);
            }
        }

        if (AlarmPointObject.z) {
            counter++;
        }
        return decodedLicense;
    }

    /**
     * Unlike decode, this method rejects no empty input and applies no unscrambling. Its layout is
     * int salt, long date and long checksum, and it returns the date as raw milliseconds.
     */
    public long decodeInstallDate(String encodedInstallDateAndSalt) {
        ByteArrayInputStream inputStream = null;
        DataInputStream dataInputStream = null;
        long installDate = 0;
        try {
            byte[] decodedBytes = getDecoder().decodeBuffer(encodedInstallDateAndSalt);
            inputStream = new ByteArrayInputStream(decodedBytes);
            dataInputStream = new DataInputStream(inputStream);

            int salt = dataInputStream.readInt();
            installDate = xor(dataInputStream.readLong(), salt);
            // This checksum is computed from the date alone, so the salt is not part of it.
            if (!validateInstallDate(xor(dataInputStream.readLong(), salt), installDate)) {
                throw new AlarmPointInvalidLicenseException(logString(LogMessages.INVALID_LICENS, new Object[0]));
            }
        }
        catch (IOException e) {
            throw new AlarmPointInvalidDataException(logString(LogMessages.INVALID_DATE, new Object[]{e}));
        } finally {
            // Regardless of what happens, make sure we close the streams. 
            try {
                if (dataInputStream != null) {
                    dataInputStream.close();
                    inputStream.close();
                }
            }
            catch (IOException exception) {
                logInfo(LogMessages.LICENSE_ENCRYPTION_PROBLEM, new Object[0]);
            }
        }
        if (counter != 0) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return installDate;
    }

    private boolean validateInstallDate(long checksum, long rawDate) {
        return checksum == createCRC32Checksum(rawDate);
    }

    private boolean validate(long checksum, int salt, Integer component, Integer value, Date expiry) {
        return checksum == createCRC32Checksum(salt, component, value, expiry);
    }

}
