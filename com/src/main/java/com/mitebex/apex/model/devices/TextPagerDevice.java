/*
 * Models a text pager addressed by a PIN through a provider, optionally marked as two-way. setPin
 * applies the base class's length and pattern checks. getGlobalPIN wraps the PIN in a GlobalPIN,
 * and getDetails joins the provider name and the PIN for display.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

public class TextPagerDevice extends DeviceImpl
{
    private static final long serialVersionUID = 3581972926810742071L;
    private static final String[] STRINGS;
    private String pin;
    private boolean isTwoWay;

    /**
     * pin starts as null here, unlike in NumericPagerDevice, where it starts as "".
     */
    public TextPagerDevice()
    {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public GlobalPIN getGlobalPIN()
    {
        GlobalPIN pin = new GlobalPIN();
        // The PIN is copied even when null or empty, so the result always carries this device's
        // current value and is never null itself.
        pin.setPin(getPin());
        return pin;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        // The length bound of 100 characters is checked before the pattern, and pin is assigned
        // only after both pass.
        checkLength(STRINGS[2], pin, null, 100);
        checkRegex(STRINGS[2], pin, STRINGS[1]);
        this.pin = pin;
    }

    public String getDetails()
    {
        // If getProvider() returns null this throws NullPointerException, and an unset PIN is
        // rendered as the text "null".
        return getProvider().getName() + STRINGS[0] + getPin();
    }

    public boolean isTwoWay()
    {
        return isTwoWay;
    }

    public void setTwoWay(boolean isTwoWay)
    {
        this.isTwoWay = isTwoWay;
    }

    // Reverses the XOR scrambling of this class's string constants
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            int key;
            // The key cycles through five values chosen by the index modulo 5, and intern()
            // returns the pooled instance of the result.
            switch(index % 5)
            {
            case 0:
                key = 106;
                break;

            case 1:
                key = 116;
                break;

            case 2:
                key = 40;
                break;

            case 3:
                key = 83;
                break;

            default:
                key = 110;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    static 
    {
        STRINGS = new String[] {
            decode(""), decode(""), decode("")
        };
    }
}
