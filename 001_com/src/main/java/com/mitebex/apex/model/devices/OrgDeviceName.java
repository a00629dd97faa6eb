package com.mitebex.apex.model.devices;

import com.mitebex.apex.exceptions.AlarmPointIncompleteInitializationException;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.type.DSCacheProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OrgDeviceName extends AlarmPointAuditableModelObject implements Comparable, DeviceName
{
    private static final long serialVersionUID = 8826516262930256962L;
    private static final String[] STRINGS;
    private Organization organization;
    protected String lowerName;
    protected String name;
    protected String description;
    protected DeviceType type;
    private StandardDeviceName standardDeviceName;
    private Set<String> domainsList;

    public OrgDeviceName()
    {
    }

    public OrgDeviceName(Organization organization1)
    {
        setOrganization(organization1);
    }

    public OrgDeviceName(Organization organization1, String s)
    {
        setOrganization(organization1);
        setType(DeviceType.convertToDeviceType(s));
    }

    public OrgDeviceName(StandardDeviceName standarddevicename, Organization organization1)
    {
        setOrganization(organization1);
        setStandardDeviceName(standarddevicename);
        setName(standarddevicename.getName());
        setDescription(standarddevicename.getDescription());
        setType(standarddevicename.getType());
    }

    public void setStandardDeviceName(StandardDeviceName standarddevicename)
    {
        standardDeviceName = standarddevicename;
    }

    public Organization getOrganization()
    {
        return organization;
    }

    public void setOrganization(Organization organization1)
    {
        organization = organization1;
    }

    public int compareTo(Object obj)
    {
        if(obj == null)
            throw new ClassCastException(logString(LogMessages.INVALID_COMPARE, new Object[0]));
        int i = 0;
        if((getOrganization() instanceof DSCacheProxy) || (((OrgDeviceName)obj).getOrganization() instanceof DSCacheProxy))
            i = (int)(getOrganization().getId() - ((OrgDeviceName)obj).getOrganization().getId());
        else
        if(getOrganization() != null && ((OrgDeviceName)obj).getOrganization() != null)
            i = getOrganization().compareTo(((OrgDeviceName)obj).getOrganization());
        if(i == 0)
            i = getName().compareToIgnoreCase(((OrgDeviceName)obj).getName());
        return i;
    }

    public StandardDeviceName getStandardDeviceName()
    {
        return standardDeviceName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        checkLength(STRINGS[0], s, null, 100);
        checkRegex(STRINGS[0], s, STRINGS[1]);
        if(s.indexOf("") != -1)
            throw new AlarmPointIncompleteInitializationException(logString(LogMessages.DEVICE_INVALID_NAME, new Object[0]));
        name = s;
        setLowerName(s);
    }

    public String getLowerName()
    {
        return getName().toLowerCase();
    }

    public void setLowerName(String s)
    {
        lowerName = s.toLowerCase();
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String s)
    {
        checkLength(STRINGS[3], s, null, 100);
        description = s;
    }

    public DeviceType getType()
    {
        DeviceType devicetype = type;
        if(devicetype == null && getStandardDeviceName() != null)
            devicetype = getStandardDeviceName().getType();
        return devicetype;
    }

    public void setType(DeviceType devicetype)
    {
        type = devicetype;
    }

    public String getTypeName()
    {
        return getType().toString();
    }

    private String formatDomainsList(String s)
    {
        return domainsList == null ? "" : StringUtils.join(domainsList.toArray(), s);
    }

    public String getDomains()
    {
        return formatDomainsList("");
    }

    public String getLimitedDomains()
    {
        String s = getDomains();
        if(s.length() > 75)
        {
            s = s.substring(0, 75);
            if(s.indexOf("") > 0)
                s = s.substring(0, s.lastIndexOf(""));
            return s + STRINGS[2];
        } else
        {
            return s;
        }
    }

    public void setDomains(String s)
    {
        domainsList = new LinkedHashSet<String>();
        if(s != null && !s.isEmpty())
        {
            String as[] = s.split("");
            int i = as.length;
            for(int j =  0; j < i; j++)
            {
                String s1 = as[j];
                domainsList.add(s1.trim());
            }

        }
    }

    public String getFormattedDomains()
    {
        return formatDomainsList("\n");
    }

    public void setFormattedDomains(String s)
    {
        if(s != null)
        {
            setDomains(s.replaceAll("\n", STRINGS[4]));
            ArrayList<String> arraylist = new ArrayList<String>(domainsList);
            Collections.sort(arraylist);
            domainsList = new LinkedHashSet<String>(arraylist);
        } else
        {
            setDomains(null);
        }
    }

    public Set<String> getDomainsList()
    {
        return domainsList;
    }

    public void setDomainsList(Set<String> set)
    {
        domainsList = set;
    }

    public void addToDomainsList(String s)
    {
        if(domainsList == null)
        {
            setDomains(s);
        } else
        {
            domainsList.add(s.trim());
        }
    }

    public void removeFromDomainsList(String s)
    {
        if(domainsList != null)
            domainsList.remove(s.trim());
    }

    public List<Object> registerMyEquates()
    {
        return createEquatesList(new Object[] {
            getName(), getOrganization(), getType()
        });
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
                key = 15;
                break;

            case 1:
                key = 85;
                break;

            case 2:
                key = 62;
                break;

            case 3:
                key = 27;
                break;

            default:
                key = 34;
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
            decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
