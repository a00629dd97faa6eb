package com.mitebex.apex.model.scripts.invoqscript;

import com.mitebex.apex.model.exceptions.ModelDataException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.type.Cacheable;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Represents a collection of versioned scripts.</p>
 *
 */
public class ScriptPackageImpl extends FoundationObject 
    implements ScriptPackage, Comparable, Cacheable {

    /**
     * Serial version uid.
     */
    private static final long serialVersionUID = 642680763821862022L;

    /** <p> Error messages used by this class. </p> */
    private static final String[] messages = {
        decodeMessage(""),
        decodeMessage(""),
        decodeMessage("")
    };

    //===========================================================================
    // Properties:
    //===========================================================================

    private long id = 0;

    private String name = "";

    private ScriptPackageType type = ScriptPackageType.BUSINESS;

    private String description = UNSET_DESCRIPTION;

    private Set<ScriptPackageVersion> versions = new HashSet<>();

    private Organization organization;
    
    //******************************************************************
    // Getters/Setters:

    /**
     * Gets id.
     * @return id
     */
    @Override
    public long getId() {
        return (id);
    }
    /**
     * Gets name.
     * @return name
     */
    @Override
    public String getName() {
        return (name);
    }
    /**
     * Gets type.
     * @return type
     */
    @Override
	public ScriptPackageType getType() {
		return (type);
	}

	/**
     * Gets description.
     * @return description
     */
    @Override
    public String getDescription() {
        return (description);
    }
    /**
     * @param newId The id to set.
     */
    @Override
    public void setId(long newId) {
        if (newId <= 0) {
            this.id = 0;
        }
        else {
            this.id = newId;
        }
    }
    /**
     * @param newName The name to set.
     */
    @Override
    public void setName(String newName) {
        if (newName == null) {
            throw new ModelDataException(messages[2]);
        }

        this.name = newName.trim();
    }
    /**
     * @param newType The type to set.
     */
    @Override
	public void setType(ScriptPackageType newType) {
        if (newType == null) {
            throw new ModelDataException(messages[1]);
        }

        this.type = newType;
	}

	/**
     * @param newDescription The description to set.
     */
    @Override
    public void setDescription(String newDescription) {
        this.description = newDescription;
    }
    /**
     * @return The versions
     */
    @Override
    public Set<ScriptPackageVersion> getVersions() {
        return versions;
    }
    /**
     * @param newVersions The versions to set
     */
    @Override
    public void setVersions(Set<ScriptPackageVersion> newVersions) {
        if (newVersions == null) {
            throw new ModelDataException(messages[0]);
        }

        this.versions = newVersions;
    }
    /**
     * @return the organization
     */
    @Override
    public Organization getOrganization() {
        return organization;
    }
    /**
     * @param newOrganization the organization to set
     */
    @Override
    public void setOrganization(Organization newOrganization) {
        this.organization = newOrganization;
    }
    /**
     * Compares this script package to another by name.
     * @param obj The other script package.
     */
    @Override
	public int compareTo(Object obj) {
        return getName().compareTo(((ScriptPackageImpl) obj).getName());
    }

    /**
     * Decodes an obfuscated message by XOR with a repeating five-value mask.
     * @param encoded The encoded message.
     * @return The decoded message.
     */
    private static String decodeMessage(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
