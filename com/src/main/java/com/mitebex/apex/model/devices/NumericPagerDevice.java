/*
 * Models a numeric pager that is reached either through a phone number built from country, area
 * code and pager number, or through a PIN. The setters run the base class's length and pattern
 * checks before storing. getGlobalPIN turns whichever address is present into a GlobalPIN,
 * preferring the phone number. isValid requires exactly one of the two forms, and getDetails
 * renders the device for display, reading label constants that the static block builds once and
 * the code reads by index.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.foundation.utility.StringUtility;

public class NumericPagerDevice extends DeviceImpl
{
    private static final long serialVersionUID = -1858177953678726032L;
    private static final String[] STRINGS;
    private static final String BOTH_PIN_AND_NUMBER_DEFINED;
    private static final String BOTH_PIN_AND_NUMBER_MISSING;
    private String pagerNumber;
    private String country;
    private String areaCode;
    private String pin;

    /**
     * The three fields start as empty strings, so the getters, isValid and getDetails see ""
     * rather than null on a fresh device; country stays null and getCountry maps it to "".
     */
    public NumericPagerDevice()
    {
        pagerNumber = "";
        areaCode = "";
        pin = "";
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getCountry()
    {
        if(country == null)
            return "";
        else
            return country;
    }

    /**
     * Empty input is stored as null, which getCountry turns back into "", so callers always read a
     * non-null string.
     */
    public void setCountry(String country)
    {
        if(StringUtility.isEmptyString(country))
            this.country = null;
        else
            this.country = country;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setAreaCode(String areaCode)
    {
        checkRegex(STRINGS[1], areaCode, STRINGS[0]);
        this.areaCode = areaCode;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        // The length bound of 100 characters is checked before the pattern, and the field is
        // assigned only after both checks return.
        checkLength(STRINGS[5], pin, null, 100);
        checkRegex(STRINGS[5], pin, STRINGS[0]);
        this.pin = pin;
    }

    public GlobalPIN getGlobalPIN()
    {
        GlobalPIN pin = new GlobalPIN();
        // A non-empty pager number wins, and the PIN is not copied into the result even when one
        // is also set. If neither is present, an empty GlobalPIN is returned rather than null.
        if(!StringUtility.isEmptyString(getPagerNumber()))
        {
            PhoneNumber number = new PhoneNumber();
            number.setAreaCode(getAreaCode());
            // Only countryCode is set here, so PhoneNumber.getDialNumberAsString, which reads
            // countryDialCode, leaves the country out of the dial string.
            number.setCountryCode(getCountry());
            number.setNumber(getPagerNumber());
            pin.setPhoneNumber(number);
            return pin;
        }
        if(!StringUtility.isEmptyString(getPin()))
            pin.setPin(getPin());
        return pin;
    }

    public String getPagerNumber()
    {
        return pagerNumber;
    }

    public void setPagerNumber(String pagerNumber)
    {
        checkRegex(STRINGS[4], pagerNumber, STRINGS[3]);
        this.pagerNumber = pagerNumber;
    }

    public String getDetails()
    {
        if(getGlobalPIN() != null)
            return getGlobalPIN().toString();
        if(StringUtility.isEmptyString(getAreaCode()))
        {
            return getAreaCode() + STRINGS[2] + getPagerNumber();
        } else
        {
            return getPagerNumber();
        }
    }

    public String isValid()
    {
        boolean pinDefined = !StringUtility.isEmptyString(getPin());
        // The number counts as defined only when all three parts are non-empty, which is stricter
        // than getGlobalPIN's test on the pager number alone. For example, PIN "1234" with area
        // code "416" and number "5551234" but no country gives pinDefined true and numberDefined
        // false, so the result is "".
        boolean numberDefined = !StringUtility.isEmptyString(getCountry()) && !StringUtility.isEmptyString(getAreaCode()) && !StringUtility.isEmptyString(getPagerNumber());
        if(pinDefined && numberDefined)
            return BOTH_PIN_AND_NUMBER_DEFINED;
        // An empty string means valid; each returned message names the rule that failed.
        if(!pinDefined && !numberDefined)
            return BOTH_PIN_AND_NUMBER_MISSING;
        else
            return "";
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
                key = 123;
                break;

            case 1:
                key = 101;
                break;

            case 2:
                key = 118;
                break;

            case 3:
                key = 110;
                break;

            default:
                key = 99;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    static 
    {
        BOTH_PIN_AND_NUMBER_MISSING = decode("");
        BOTH_PIN_AND_NUMBER_DEFINED = decode("");
        STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
