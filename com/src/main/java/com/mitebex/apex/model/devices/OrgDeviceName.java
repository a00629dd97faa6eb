/*
 * Holds a device name owned by an organization, optionally linked to a StandardDeviceName that
 * supplies its initial name, description and type and backs its type later. Names are length- and
 * pattern-checked and kept in step with a lower-case copy. Domains live in an insertion-ordered
 * set, which the class exposes as the raw set, a joined string, a string truncated for display,
 * and a newline-separated form that is sorted on input. Instances sort by organization and then by
 * case-insensitive name, and equate on name, organization and type.
 */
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

    public OrgDeviceName(Organization organization)
    {
        setOrganization(organization);
    }

    public OrgDeviceName(Organization organization, String typeName)
    {
        setOrganization(organization);
        setType(DeviceType.convertToDeviceType(typeName));
    }

    /**
     * Name and description go through their setters, so the standard name's values must pass the
     * same length and pattern checks or construction throws.
     */
    public OrgDeviceName(StandardDeviceName standardDeviceName, Organization organization)
    {
        setOrganization(organization);
        setStandardDeviceName(standardDeviceName);
        setName(standardDeviceName.getName());
        setDescription(standardDeviceName.getDescription());
        setType(standardDeviceName.getType());
    }

    public void setStandardDeviceName(StandardDeviceName standardDeviceName)
    {
        this.standardDeviceName = standardDeviceName;
    }

    public Organization getOrganization()
    {
        return organization;
    }

    public void setOrganization(Organization organization)
    {
        this.organization = organization;
    }

    /**
     * Organizations compare first and names break ties. When either side's organization is a
     * DSCacheProxy, their ids are subtracted instead; for example, ids 7 and 3 give 4, so this
     * object sorts after the other. If either organization is null and neither is a proxy, the
     * result stays 0 and the names alone decide. An argument that is not an OrgDeviceName fails
     * the cast with ClassCastException.
     */
    public int compareTo(Object obj)
    {
        if(obj == null)
            throw new ClassCastException(logString(LogMessages.INVALID_COMPARE, new Object[0]));
        int result = 0;
        if((getOrganization() instanceof DSCacheProxy) || (((OrgDeviceName)obj).getOrganization() instanceof DSCacheProxy))
            result = (int)(getOrganization().getId() - ((OrgDeviceName)obj).getOrganization().getId());
        else
        if(getOrganization() != null && ((OrgDeviceName)obj).getOrganization() != null)
            result = getOrganization().compareTo(((OrgDeviceName)obj).getOrganization());
        // The name comparison ignores case, so "Pager" and "pager" in the same organization
        // compare as equal.
        if(result == 0)
            result = getName().compareToIgnoreCase(((OrgDeviceName)obj).getName());
        return result;
    }

    public StandardDeviceName getStandardDeviceName()
    {
        return standardDeviceName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // Validation runs before any assignment, so a rejected name leaves both name and lowerName
        // unchanged.
        checkLength(STRINGS[0], name, null, 100);
        checkRegex(STRINGS[0], name, STRINGS[1]);
        if(name.indexOf("") != -1)
            throw new AlarmPointIncompleteInitializationException(logString(LogMessages.DEVICE_INVALID_NAME, new Object[0]));
        this.name = name;
        setLowerName(name);
    }

    /**
     * Derived from name on each call rather than read from the lowerName field, so it throws
     * NullPointerException while name is unset.
     */
    public String getLowerName()
    {
        return getName().toLowerCase();
    }

    public void setLowerName(String lowerName)
    {
        this.lowerName = lowerName.toLowerCase();
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        checkLength(STRINGS[3], description, null, 100);
        this.description = description;
    }

    public DeviceType getType()
    {
        // A type set directly overrides the linked standard name's type. With neither set, null is
        // returned, and getTypeName then throws NullPointerException.
        DeviceType effectiveType = type;
        if(effectiveType == null && getStandardDeviceName() != null)
            effectiveType = getStandardDeviceName().getType();
        return effectiveType;
    }

    public void setType(DeviceType type)
    {
        this.type = type;
    }

    public String getTypeName()
    {
        return getType().toString();
    }

    private String formatDomainsList(String separator)
    {
        return domainsList == null ? "" : StringUtils.join(domainsList.toArray(), separator);
    }

    public String getDomains()
    {
        return formatDomainsList("");
    }

    public String getLimitedDomains()
    {
        String domains = getDomains();
        // A string over 75 characters is cut to 75. It is then trimmed back to the last separator,
        // if one appears past the start, so no domain is shown half-cut, and a suffix is appended.
        // For example, 90 characters become at most 75 plus the suffix.
        if(domains.length() > 75)
        {
            domains = domains.substring(0, 75);
            if(domains.indexOf("") > 0)
                domains = domains.substring(0, domains.lastIndexOf(""));
            return domains + STRINGS[2];
        } else
        {
            return domains;
        }
    }

    public void setDomains(String domains)
    {
        // A fresh set replaces any previous one, so null or empty input leaves an empty set, not
        // null. Each piece is trimmed, and pieces that repeat after trimming collapse into one
        // entry kept in first-seen order.
        domainsList = new LinkedHashSet<String>();
        if(domains != null && !domains.isEmpty())
        {
            String domainArray[] = domains.split("");
            int domainCount = domainArray.length;
            for(int j =  0; j < domainCount; j++)
            {
                String domain = domainArray[j];
                domainsList.add(domain.trim());
            }

        }
    }

    public String getFormattedDomains()
    {
        return formatDomainsList("\n");
    }

    public void setFormattedDomains(String formattedDomains)
    {
        if(formattedDomains != null)
        {
            // Newlines are swapped for the separator that setDomains splits on. The entries are
            // then sorted in case-sensitive natural String order into a new LinkedHashSet, so
            // later additions append after the sorted ones.
            setDomains(formattedDomains.replaceAll("\n", STRINGS[4]));
            ArrayList<String> sortedDomains = new ArrayList<String>(domainsList);
            Collections.sort(sortedDomains);
            domainsList = new LinkedHashSet<String>(sortedDomains);
        } else
        {
            setDomains(null);
        }
    }

    public Set<String> getDomainsList()
    {
        return domainsList;
    }

    public void setDomainsList(Set<String> domainsList)
    {
        this.domainsList = domainsList;
    }

    public void addToDomainsList(String domain)
    {
        // With no set yet, setDomains creates one and may split the argument into several entries;
        // otherwise the trimmed value is added as a single entry.
        if(domainsList == null)
        {
            setDomains(domain);
        } else
        {
            domainsList.add(domain.trim());
        }
    }

    public void removeFromDomainsList(String domain)
    {
        // The argument is trimmed to match how entries were stored, and a null argument throws
        // NullPointerException when the set exists.
        if(domainsList != null)
            domainsList.remove(domain.trim());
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
            // The key cycles through five values chosen by the index modulo 5, and intern()
            // returns the pooled instance of the result.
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
