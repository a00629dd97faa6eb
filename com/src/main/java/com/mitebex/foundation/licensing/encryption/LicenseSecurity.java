package com.mitebex.foundation.licensing.encryption;

import com.mitebex.apex.AlarmPointObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * Stand-in for the encoding shared by the license codes and the stored install dates, which is not part of
 * this code: its decoder reads no code, so every license code and stored install date is refused.
 */
public class LicenseSecurity extends AlarmPointObject {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Refuses every encoded value.
     */
    public static class Decoder {

        public byte[] decodeBuffer(String encoded) throws IOException {
            throw new IOException("license encoding not available");
        }
    }

    protected Decoder getDecoder() {
        return new Decoder();
    }

    /**
     * Swaps the case of the letters of an encoded license; applied twice it gives the text back.
     */
    protected String toggleScramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (Character.isUpperCase(c)) {
                chars[i] = Character.toLowerCase(c);
            } else if (Character.isLowerCase(c)) {
                chars[i] = Character.toUpperCase(c);
            }
        }
        return new String(chars);
    }

    protected int xor(int value, int salt) {
        return value ^ salt;
    }

    protected long xor(long value, int salt) {
        return value ^ (((long) salt << 32) | (salt & 0xffffffffL));
    }

    protected long createCRC32Checksum(int salt, Integer component, Integer value, Date expiry) {
        CRC32 crc = new CRC32();
        update(crc, salt);
        update(crc, component == null ? 0 : component.intValue());
        update(crc, value == null ? 0 : value.intValue());
        update(crc, expiry == null ? 0L : expiry.getTime());
        return crc.getValue();
    }

    protected long createCRC32Checksum(long rawDate) {
        CRC32 crc = new CRC32();
        update(crc, rawDate);
        return crc.getValue();
    }

    /**
     * Encodes an install date (milliseconds) the way it is stored beside a license.
     */
    public String encodeInstall(long installDate) {
        int salt = RANDOM.nextInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(salt);
            out.writeLong(xor(installDate, salt));
            out.writeLong(xor(createCRC32Checksum(installDate), salt));
            out.close();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static void update(CRC32 crc, int value) {
        crc.update(value >>> 24);
        crc.update(value >>> 16);
        crc.update(value >>> 8);
        crc.update(value);
    }

    private static void update(CRC32 crc, long value) {
        update(crc, (int) (value >>> 32));
        update(crc, (int) value);
    }
}
