/*
 * Describes a built-in device name with an id, a description, a type and a web-updated timestamp,
 * which OrgDeviceName can link to and copy from. Instances sort by type and then by exact name,
 * equate on name and type, and report a default type name when no type is set. The fields are
 * declared at the end of the class, and the static block fills DEFAULT_TYPE_NAME when the class
 * loads.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.AuditableModelObject;
import com.mitebex.apex.model.LogMessages;

import java.util.List;

public class StandardDeviceName extends AlarmPointObject
    implements Comparable, DeviceName, AuditableModelObject
{

    public StandardDeviceName()
    {
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public DeviceType getType()
    {
        return type;
    }

    public void setType(DeviceType type)
    {
        this.type = type;
    }

    public List<Object> registerMyEquates()
    {
        return createEquatesList(new Object[] {
            getName(), getType()
        });
    }

    /**
     * Accepts any DeviceName, including an OrgDeviceName. Type is compared first and the name only
     * on a tie, case-sensitively, unlike OrgDeviceName. A null type or name on this object throws
     * NullPointerException.
     */
    public int compareTo(Object obj)
    {
        if(obj == null)
            throw new ClassCastException(logString(LogMessages.INVALID_COMPARE, new Object[0]));
        int result = getType().compareTo(((DeviceName)obj).getType());
        if(result == 0)
            result = getName().compareTo(((DeviceName)obj).getName());
        return result;
    }

    /**
     * Falls back to DEFAULT_TYPE_NAME on a null type instead of failing, unlike
     * OrgDeviceName.getTypeName.
     */
    public String getTypeName()
    {
        if(getType() != null)
            return getType().toString();
        else
            return DEFAULT_TYPE_NAME;
    }

    public Long getWebUpdated()
    {
        return webUpdated;
    }

    public void setWebUpdated(Long webUpdated)
    {
        this.webUpdated = webUpdated;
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
                key = 74;
                break;

            case 1:
                key = 96;
                break;

            case 2:
                key = 119;
                break;

            case 3:
                key = 97;
                break;

            default:
                key = 53;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    static 
    {
        DEFAULT_TYPE_NAME = decode("");
    }

    private long id;
    protected String name;
    protected String description;
    protected DeviceType type;
    /**
     * Boxed, so unlike id it may hold null.
     */
    private Long webUpdated;
    private static final String DEFAULT_TYPE_NAME;
}
