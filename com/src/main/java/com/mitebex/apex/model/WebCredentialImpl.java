/*
 * Holds a web user's credential: a name, its lowercase form and a credential string, with the
 * person handed to the parent class. The setters for these three values mark the object modified,
 * and setName first runs a length check using a field label built once in a static block. The copy
 * constructor goes through the same setters, so a copy starts out flagged as modified. The type is
 * never stored here: setType discards its argument, and the isNative, isLDAP and isSSO tests rely
 * on getType.
 */
package com.mitebex.apex.model;

import java.util.List;

/**
 * User credential for the web application.
 */
public abstract class WebCredentialImpl extends CredentialImpl
implements WebCredential, AuditableModelObject
{
    public WebCredentialImpl()
    {
    }
    
    public WebCredentialImpl(WebCredential cred)
    {
        // A null source leaves every field unset. Neither the type nor webUpdated is ever copied.
        if (cred != null)
        {
            setName(cred.getName());
            setNameLower(cred.getNameLower());
            setCredential(cred.getCredential());
            setLastChangeTime(cred.getLastChangeTime());
            setPerson(cred.getPerson());
        }
    }
    
    /** Serial version UID for Serializable. */
    private static final long serialVersionUID = -5400604269754039720L;

    //field names
    private static final String NAME_FIELD;
    // Decodes the obfuscated field name
    static
    {
        // Each character is XORed with a mask chosen by its position mod 5. For example, position
        // 7 uses mask 10 and position 5 uses mask 48. The result is interned and stored as the
        // shared constant.
        char ac[] = "".toCharArray();
        for (int k = 0; k < ac.length; k++)
        {
            int mask;
            switch (k % 5)
            {
            case 0:
                mask = 48;
                break;

            case 1:
                mask = 110;
                break;

            case 2:
                mask = 10;
                break;

            case 3:
                mask = 44;
                break;

            default:
                mask = 21;
                break;
            }
            ac[k] ^= mask;
        }
        NAME_FIELD = new String(ac).intern();
    }
    
    private String name;
    private String nameLower;
    private String credential;
    
    private Long webUpdated;
    
    public WebCredentialImpl(Person user)
    {
        super(user);
    }
    
    /**
     * Get the user's name
     */
    public String getName()
    {
        return name;
    }
    /**
     * set the user's name
     */
    public void setName(String name)
    {
        // The limit passed is 100 characters. The check runs before the assignment and before the
        // modified flag is set.
        checkLength(NAME_FIELD, name, null, 100);
        this.name = name;
        setModified(true);
    }
    
    public String getNameLower()
    {
        return nameLower;
    }
    
    public void setNameLower(String nameLowerIn)
    {
        // This value is not derived from name, so callers must keep the two in step, as the copy
        // constructor does.
        nameLower = nameLowerIn;
        setModified(true);
    }
    
    /**
     * Gets the Credential
     */
    public String getCredential()
    {
        return credential;
    }
    
    /**
     * Sets the credential
     */
    public void setCredential(String cred)
    {
        this.credential = cred;
        setModified(true);
    }
    
    /**
     * The argument is ignored, so the type that getType reports cannot be changed through this
     * setter.
     */
    public void setType(CredentialType type)
    {
        // no-op
    }
    
    /**
     * true if credential type is native
     * @return boolean
     */
    public boolean isNative()
    {
        return this.getType().equals(CredentialType.NATIVE);
    }
    
    /**
     * true if credential type is LDAP
     * @return boolean
     */
    public boolean isLDAP()
    {
        return this.getType().equals(CredentialType.LDAP);
    }
    
    /**
     * true if credential type is SSO
     * @return boolean
     */
    public boolean isSSO()
    {
        return this.getType().equals(CredentialType.SSO);
    }
    
    public List<Object> registerMyEquates()
    {
        // Builds the equates list from the name first, then the type.
        return createEquatesList(new Object[]{getName(), getType()});
    }

    public Long getWebUpdated()
    {
        return webUpdated;
    }
    
    /**
     * Unlike the other setters, this one leaves the modified flag untouched.
     */
    public void setWebUpdated(Long webUpdated)
    {
        this.webUpdated = webUpdated;
    }
    
    
}
