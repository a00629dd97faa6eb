/*
 * Models one grant of scenario access, made through a role (roleId) or a person (personId), with a
 * name, a description and a scenario-super flag. isRole and isPerson infer the kind only from
 * which id is non-null, so a record with both ids set counts as both kinds. equals and hashCode
 * use the scenario id plus the role and person ids. compareTo sorts persons before roles and,
 * within one kind, by description.
 */
package com.quabelor.reb.client.scenario;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;

import java.util.Objects;

/**
 * Specifies the model object for a single permission record associated with an
 * individual REB scenario.
 */
public class RebScenarioPermission extends AbstractModelWithUuid implements Comparable<RebScenarioPermission>
{


    private static final long   serialVersionUID = -3610054254570944686L;

    private GwtFriendlyUuid		rebScenarioId;

    /**
     * isRole tests only whether this is non-null.
     */
    private Long                roleId;

    /**
     * isPerson tests only whether this is non-null.
     */
    private Long                personId;

    private String              name;

    private String              description;

    /**
     * Not used by equals, hashCode or compareTo, and not printed by toString, so two records that
     * differ only here are equal.
     */
    private boolean             isScenarioSuper;

    private static final String[] TEXT;

    static
    {
        String[] masked = { "", "", "", "", "", "", "" };
        String[] text = new String[masked.length];
        for(int index = 0; index < masked.length; index++)
        {
            text[index] = unmask(masked[index]);
        }
        TEXT = text;
    }

    // Reverses the XOR masking applied to the text table.
    private static String unmask(String value)
    {
        char[] chars = value.toCharArray();
        int position = 0;
        do
        {
            int mask;
            // The key depends only on the position modulo 5, so it repeats every five characters.
            switch(position % 5)
            {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 122;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while(position < chars.length);
        return new String(chars).intern();
    }

    public RebScenarioPermission()
    {
        super();
    }

    /**
     * Assigns every field as given; passing both ids, or neither, is not rejected here.
     */
    public RebScenarioPermission(GwtFriendlyUuid rebScenarioId, Long roleId, Long personId, String name,
            String description, boolean isScenarioSuper)
    {

        super();
        this.rebScenarioId = rebScenarioId;
        this.name = name;
        this.description = description;
        this.roleId = roleId;
        this.personId = personId;
        this.isScenarioSuper = isScenarioSuper;
    }

    @Override
    public String toString()
    {

        int flag = RebScenarioPropertyValue.z;
        // Prints the uuid, scenario id, role and person ids, name and description, each after its
        // label, and closes with a brace; isScenarioSuper is left out.
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[0]);
        sb.append(TEXT[4]).append(getUuid());
        sb.append(TEXT[3]).append(rebScenarioId);
        sb.append(TEXT[5]).append(roleId);
        sb.append(TEXT[2]).append(personId);
        sb.append(TEXT[6]).append(name);
        sb.append(TEXT[1]).append(description);
        sb.append('}');
        String result = sb.toString();
        if(AlarmPointObject.z)
        {
            flag++;
            RebScenarioPropertyValue.z = flag;
        }
        return result;
    }

    /**
     * roleId feeds equals and hashCode, so changing it while the object sits in a HashSet or is a
     * HashMap key leaves it unfindable there.
     */
    public void setRoleId(Long roleRef)
    {

        this.roleId = roleRef;
    }

    public Long getRoleId()
    {

        return roleId;
    }

    /**
     * personId feeds equals and hashCode, so changing it while the object is stored in a hashed
     * collection breaks lookups.
     */
    public void setPersonId(Long personRef)
    {

        this.personId = personRef;
    }

    public Long getPersonId()
    {

        return personId;
    }

    public String getName()
    {

        return name;
    }

    public void setName(String name)
    {

        this.name = name;
    }

    /**
     * Did we move a role into permissions.
     *
     * @return true if the permission was via a role.
     */
    public boolean isRole()
    {
        return roleId != null;
    }

    /**
     * Did we move a person into permissions.
     *
     * @return true if the permission was via a person.
     */
    public boolean isPerson()
    {
        return personId != null;
    }

    public void setDescription(String description)
    {

        this.description = description;
    }

    /**
     * rebScenarioId feeds equals and hashCode, with the same hashed-collection caution as the id
     * setters.
     */
    public void setRebScenarioId(GwtFriendlyUuid rebScenarioId)
    {

        this.rebScenarioId = rebScenarioId;
    }

    public GwtFriendlyUuid getRebScenarioId()
    {

        return rebScenarioId;
    }

    public String getDescription()
    {

        return description;
    }

    public boolean isScenarioSuper()
    {
        return isScenarioSuper;
    }

    public void setIsScenarioSuper(boolean isScenarioSuper)
    {
        this.isScenarioSuper = isScenarioSuper;
    }

    @Override
    public boolean equals(Object o)
    {

        // A record with neither a person id nor a role id is never equal to anything, not even to
        // itself.
        boolean isEqual = false;

        if(o instanceof RebScenarioPermission && !(personId == null && roleId == null))
        {
            RebScenarioPermission other = (RebScenarioPermission) o;

            // Name, description, uuid and isScenarioSuper play no part in equality.
            isEqual = Objects.equals(this.rebScenarioId, other.rebScenarioId) && Objects.equals(this.roleId, other.roleId)
                    && Objects.equals(this.personId, other.personId);
        }

        return isEqual;
    }

    @Override
    public int hashCode()
    {

        // Uses the same three fields as equals, so equal records hash alike, and a null field adds
        // 0; e.g. a scenario hash of 2, person 5 and a null role give 31*(31*2+5)+0 = 31*67 =
        // 2077.
        int result = 31 * (rebScenarioId == null ? 0 : rebScenarioId.hashCode()) + (personId == null ? 0 : personId.hashCode());
        return 31 * result + (roleId == null ? 0 : roleId.hashCode());
    }

    @Override
    public int compareTo(RebScenarioPermission otherPermission)
    {

        int result;
        // A record with both ids set is a person for this test, so it takes the person branch
        // against any other person.
        boolean bothPerson = this.isPerson() && otherPermission.isPerson();
        boolean bothRole = this.isRole() && otherPermission.isRole();

        if(bothPerson)
        {
            // Equal ids give 0 even when the descriptions differ; different ids fall back to
            // description order, so two different persons with the same description also compare
            // as 0.
            if(NullUtil.equals(this.personId, otherPermission.personId))
            {
                result = 0;
            }
            else
            {
                result = NullUtil.nullCleanString(this.getDescription()).compareTo(NullUtil.nullCleanString(otherPermission.getDescription()));
            }
        }
        else if(bothRole)
        {
            // Same rule for roles: equal role ids give 0, otherwise the descriptions decide.
            if(NullUtil.equals(this.roleId, otherPermission.roleId))
            {
                result = 0;
            }
            else
            {
                result = NullUtil.nullCleanString(this.getDescription()).compareTo(NullUtil.nullCleanString(otherPermission.getDescription()));
            }
        }
        else
        {
            // Mixed kinds: a person against a role gives -1, and every other mix (a role against a
            // person, or either side with no id) gives 1.
            if(this.isPerson() && otherPermission.isRole())
            {
                result = -1;
            }
            else
            {
                result = 1;
            }
        }
        return result;
    }
}
