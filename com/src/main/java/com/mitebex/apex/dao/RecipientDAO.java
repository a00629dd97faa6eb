/*
 * Declares Recipient lookups by a string value, either globally or within an Organization, and by
 * id singly or in bulk. It also declares merges and saves, and casts to Person, Device, Group and
 * DynamicTeam.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.Group;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.RecipientDAOImpl}.
 */
public interface RecipientDAO {

    /**
     * findRecipient has a global overload and one scoped to an Organization, beside
     * findRecipientInOrg, which takes the same parameters as the scoped one.
     */
    Recipient findRecipient(String value);
    Recipient findRecipientInOrg(Organization org, String value);
    Recipient findRecipient(Organization org, String value);
    Recipient findRecipientDevice(Organization org, String value);
    /**
     * Takes a Set of targets, so the input carries no duplicate names, and returns a List<String>.
     */
    List<String> findRecipientNames(Organization org, Set<String> targets);
    List<Recipient> getRecipientsByIds(Collection<Long> recipientIds);
    Recipient findGroupRecipient(Organization org, String value);
    /**
     * The id here is a String, not a long.
     */
    boolean isGroupTargetNameInUse(Organization org, String targetName, String id);
    Recipient findGroupTeamRecipient(Organization org, String value);
    RecipientCategory findRecipientType(String recipient);
    Recipient getRecipient(long id);
    Recipient mergeRecipient(Recipient recipient);
    void saveOrUpdateRecipient(Recipient recipient);
    /**
     * getGroupableRecipient accepts either a long or a String id.
     */
    GroupableRecipient getGroupableRecipient(long id);
    GroupableRecipient getGroupableRecipient(String id);
    /**
     * Takes a plain Recipient and returns a GroupableRecipient.
     */
    GroupableRecipient mergeGroupableRecipient(Recipient recipient);
    Collection<GroupableRecipient> getGroupableRecipients(Collection<String> groupableRecipients);
    /**
     * Each cast takes the base Recipient and returns one concrete type.
     */
    Person castToPerson(Recipient recipient);
    Device castToDevice(Recipient recipient);
    Group castToGroup(Recipient recipient);
    DynamicTeam castToDynamicTeam(Recipient recipient);
}
