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
    private String countryCode;

    public PhoneNumber()
    {
    }

    public String toString()
    {
        String s = "";
        if(getCountryDialCode() != null)
            s = s + "" + getCountryDialCode();
        if(getAreaCode() != null)
            s = s + "" + getAreaCode() + "";
        if(getNumber() != null)
            s = s + getNumber();
        if(getExtension() != null)
            s = s + EXTENSION_PREFIX + getExtension();
        return s;
    }

    public String getDialNumberAsString()
    {
        String s = "";
        if(getCountryDialCode() != null)
            s = s + getCountryDialCode();
        if(getAreaCode() != null)
            s = s + getAreaCode();
        if(getNumber() != null)
            s = s + getNumber();
        return s;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setAreaCode(String s)
    {
        areaCode = s;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String s)
    {
        number = s;
    }

    public String getExtension()
    {
        return extension;
    }

    public void setExtension(String s)
    {
        extension = s;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String s)
    {
        category = s;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long l)
    {
        id = l;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode(String s)
    {
        countryCode = s;
    }

    public String getCountryDialCode()
    {
        return countryDialCode;
    }

    public void setCountryDialCode(String s)
    {
        countryDialCode = s;
    }

    // Reverses the XOR scrambling of this class's string constants
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do
        {
            int key;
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
