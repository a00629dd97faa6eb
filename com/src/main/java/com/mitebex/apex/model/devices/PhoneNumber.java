/*
 * Holds a phone number split into country dial code, area code, number and extension, plus a
 * category, an id and a separate country code. toString assembles a display form that includes the
 * extension after a prefix constant. getDialNumberAsString concatenates only the dialable parts.
 * Both skip null parts, so a partly filled number still renders.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.foundation.type.Cacheable;

public class PhoneNumber extends AlarmPointObject implements Cacheable
{
    private static final long serialVersionUID = 4045733480487879278L;
    private static final String EXTENSION_PREFIX;
    private String countryDialCode;
    private String areaCode;
    private String number;
    private String extension;
    private String category;
    private long id;
    /**
     * Kept apart from countryDialCode, and neither string builder reads it.
     */
    private String countryCode;

    public PhoneNumber()
    {
    }

    public String toString()
    {
        String result = "";
        if(getCountryDialCode() != null)
            result = result + "" + getCountryDialCode();
        if(getAreaCode() != null)
            result = result + "" + getAreaCode() + "";
        if(getNumber() != null)
            result = result + getNumber();
        // The extension appears only in the display form, always after EXTENSION_PREFIX.
        if(getExtension() != null)
            result = result + EXTENSION_PREFIX + getExtension();
        return result;
    }

    /**
     * Joins dial code, area code and number with nothing between them and omits the extension and
     * countryCode. For example, dial code "1", area "416" and number "5551234" give "14165551234",
     * and an all-null number gives "".
     */
    public String getDialNumberAsString()
    {
        String dialNumber = "";
        if(getCountryDialCode() != null)
            dialNumber = dialNumber + getCountryDialCode();
        if(getAreaCode() != null)
            dialNumber = dialNumber + getAreaCode();
        if(getNumber() != null)
            dialNumber = dialNumber + getNumber();
        return dialNumber;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public String getCountryDialCode()
    {
        return countryDialCode;
    }

    public void setCountryDialCode(String countryDialCode)
    {
        this.countryDialCode = countryDialCode;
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
                key = 13;
                break;

            case 1:
                key = 102;
                break;

            case 2:
                key = 64;
                break;

            case 3:
                key = 54;
                break;

            default:
                key = 20;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    static 
    {
        EXTENSION_PREFIX = decode("");
    }
}
