/*
 * Holds the settings of one serial device (a device name, an initialisation string and a phone
 * class name) as a bean built on XStreamable. The setters for the name and the initialisation
 * string reject text longer than 100 characters, while registerMyEquates hands all three current
 * values to the inherited createEquatesList.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.io.Serializable;
import java.util.List;

public class SerialDevice extends XStreamable implements Serializable {
    private static final long serialVersionUID = -4035790534125223888L;
    
    protected String serialDeviceName;
    protected String initString;
    protected String phoneClassName;

    /**
     * Built once when the class loads. Index 0 is the message thrown for an over-long device name
     * and index 1 the one for an over-long initialisation string.
     */
    private static final String[] MESSAGES = { decode(""), decode("") };

    // Restores text that is stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character is XORed with one of five mask values chosen by its position modulo
            // 5, so the sixth character reuses the first mask; the result is interned.
            switch (i % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    public SerialDevice() {
        super();
    }

    public SerialDevice(String sessionID) {
        super(sessionID);
    }
    
    public String getSerialDeviceName() {
        return serialDeviceName;
    }

    public void setSerialDeviceName(String deviceName) {
        // Null is accepted and stored as is. A name of 100 characters passes, while 101 throws and
        // leaves the previous value in place.
        if (deviceName != null && deviceName.length() > 100)
            throw new AlarmPointInvalidArgumentException(MESSAGES[0]);
        this.serialDeviceName = deviceName;
    }

    public String getInitString() {
        return initString;
    }

    public void setInitString(String initString) {
        if (initString != null && initString.length() > 100)
            throw new AlarmPointInvalidArgumentException(MESSAGES[1]);
        this.initString = initString;
    }

    public String getPhoneClassName() {
        return phoneClassName;
    }

    public void setPhoneClassName(String phoneClassName) {
        // Unlike the other two fields, the phone class name has no length limit.
        this.phoneClassName = phoneClassName;
    }

    public List<Object> registerMyEquates() {
        // Values go in the fixed order of name, initialisation string, then phone class name, read
        // through the getters at call time.
        return createEquatesList(new Object[] {
                getSerialDeviceName()
                , getInitString()
                , getPhoneClassName()
         });
    }
}
