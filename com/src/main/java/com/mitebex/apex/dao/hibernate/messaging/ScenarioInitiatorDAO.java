/*
 * Reads and writes ScenarioInitiator records through the Hibernate session from
 * HibernateDaoSupport, and searches an organization's persons and roles as RecipientDescription
 * entries. The four search methods share one pattern: the filter is split into parts, a builder
 * appends a clause for each non-empty part, and the caller binds the organization plus one
 * parameter per non-empty part, named by that part's index. All query texts and most parameter
 * names come from STRINGS, decoded once when the class loads. findByScenarioAndPerson merges the
 * flags of several records into one unsaved object.
 */
package com.mitebex.apex.dao.hibernate.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioInitiator;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScenarioInitiatorDAO extends HibernateDaoSupport {

    // Query fragments and parameter names, stored XOR-encoded and decoded at class load.
    private static final String[] STRINGS = decode(new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
    });

    /**
     * XORs each character with a key chosen by its position, cycling through 19, 7, 50, 66 and
     * 118. Index 7 uses 50 (7 % 5 = 2), and index 10 restarts at 19. XOR is its own inverse, so
     * the same cycle encodes and decodes. Output keeps the input's length and order, which keeps
     * the STRINGS indices below valid.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * filter must not be null, since split is called on it directly.
     */
    public List<RecipientDescription> findPersons(Organization organization, String filter, int amount) {
       // split drops trailing empty parts but keeps leading and inner ones. An empty filter yields
       // one empty part, so the query runs with no part clauses.
       String[] parts = filter.split(STRINGS[11]);
       String hql = STRINGS[25] + createPersonQuery(parts) + STRINGS[23];

        Query query = getSession().createQuery(hql);
        query.setMaxResults(amount);
        query.setParameter(STRINGS[9], organization);

        // Uses the part's original index, so for parts a, empty, b the bound names end in 0 and 2.
        // Skipping the same parts as createPersonQuery keeps names and clauses aligned.
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!part.isEmpty()) {
                query.setParameter(STRINGS[12] + i, part);
            }
        }

        List<RecipientDescription> recipients = new ArrayList<RecipientDescription>();
        List<Object[]> rows = query.list();
        for (Object[] singleRow : rows) {
            // The select list must yield a Long id and two strings in this order, or the casts
            // throw ClassCastException.
            Long personId = (Long) singleRow[0];
            String firstName = (String) singleRow[1];
            String lastName = (String) singleRow[2];

            // Only the first name is searchable, although the display name joins first and last
            // name with STRINGS[24].
            RecipientDescription recipient = new RecipientDescription(personId, firstName + STRINGS[24] + lastName + "");
            recipient.setSearchableName(firstName);
            recipients.add(recipient);
        }
        return recipients;
    }

    /**
     * Counts without the amount limit, using another prefix and no suffix. Every value from
     * iterate is cast to Number and summed, so one count row gives that count and no rows give 0.
     */
    public int countMatchingPersons(Organization organization, String filter) {
        String[] parts = filter.split(STRINGS[11]);
        String hql = STRINGS[26] + createPersonQuery(parts);
        Query query = getSession().createQuery(hql);
        query.setParameter(STRINGS[9], organization);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!part.isEmpty()) {
                query.setParameter(STRINGS[12] + i, part);
            }
        }
        int count = 0;
        Iterator iterator = query.iterate();
        while(iterator.hasNext()){
            Number result = (Number) iterator.next();
            count += result.intValue();
        }
        return count;
    }

    /**
     * Splices the part's index i into the clause text three times; it must match the index the
     * callers bind with STRINGS[12] + i. Parts a and b give two clauses carrying 0 and 1.
     */
    private String createPersonQuery(String[] parts) {
        String hql = STRINGS[6];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                hql += STRINGS[4] + i + STRINGS[2] + STRINGS[3] + i + STRINGS[2] + STRINGS[5] + i + STRINGS[7];
            }
        }
        return hql;
    }
    
    /**
     * Same splitting, binding and summing as countMatchingPersons, with the clauses from
     * createRoleQuery.
     */
    public int countMatchingRoles(Organization organization, String filter){
        String[] parts = filter.split(STRINGS[11]);
        String hql = STRINGS[13] + createRoleQuery(parts);
        Query query = getSession().createQuery(hql);
        query.setParameter(STRINGS[9], organization);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!part.isEmpty()) {
                query.setParameter(STRINGS[12] + i, part);
            }
        }
        int count = 0;
        Iterator iterator = query.iterate();
        while(iterator.hasNext()){
            Number result = (Number) iterator.next();
            count += result.intValue();
        }
        
        return count;
    }

    /**
     * Each row must hold a Long id and a String name, which serves as both display and searchable
     * name.
     */
    public List<RecipientDescription> findRoles(Organization organization, String filter, int amount) {
       String[] parts = filter.split(STRINGS[11]);
       String hql = STRINGS[17] + createRoleQuery(parts) + STRINGS[18];

        Query query = getSession().createQuery(hql);
        query.setMaxResults(amount);
        query.setParameter(STRINGS[9], organization);

        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!part.isEmpty()) {
                query.setParameter(STRINGS[12] + i, part);
            }
        }

        List<RecipientDescription> recipients = new ArrayList<RecipientDescription>();
        List<Object[]> rows = query.list();
        for (Object[] singleRow : rows) {
            Long roleId = (Long) singleRow[0];
            String name = (String) singleRow[1];

            RecipientDescription recipient = new RecipientDescription(roleId, name);
            recipient.setSearchableName(name);
            recipients.add(recipient);
        }
        return recipients;
    }

    /**
     * One fragment per non-empty part, carrying that part's index once.
     */
    private String createRoleQuery(String[] parts) {
        String hql = STRINGS[0];
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                hql += STRINGS[1] + i + STRINGS[2];
            }
        }
        return hql;
    }

    public List<ScenarioInitiator> findInitiatorsByScenario(Scenario scenario){
        String hql = STRINGS[27];
        return getSession().createQuery(hql)
                .setEntity("", scenario)
                .list();
    }
    
    /**
     * Sets all eleven flags from the arguments, saves the new object in the current session and
     * returns that same instance.
     */
    public ScenarioInitiator add(Scenario scenario, AdministrativeGroup role, Person person, 
            boolean isTestAllowed, boolean isLaunchAllowed, boolean isEditConferenceBridgeAllowed, 
            boolean isEditMessageAllowed, boolean isEditAttachmentsAllowed, boolean isEditPredicatesAllowed, 
            boolean isEditRecipientsAllowed, boolean isEditResponsesAllowed, boolean isEditHandlingAllowed,
            boolean isEditDevicesAllowed, boolean isEditStatusMessagesAllowed) {
        
        ScenarioInitiator retval = new ScenarioInitiator();
        retval.setScenario(scenario);
        retval.setRole(role);
        retval.setPerson(person);
        retval.setTestAllowed(isTestAllowed);
        retval.setLaunchAllowed(isLaunchAllowed);
        retval.setEditConferenceBridgeAllowed(isEditConferenceBridgeAllowed);
        retval.setEditMessageAllowed(isEditMessageAllowed);
        retval.setEditAttachmentsAllowed(isEditAttachmentsAllowed);
        retval.setEditPredicatesAllowed(isEditPredicatesAllowed);
        retval.setEditRecipientsAllowed(isEditRecipientsAllowed);
        retval.setEditResponsesAllowed(isEditResponsesAllowed);
        retval.setEditHandlingAllowed(isEditHandlingAllowed);
        retval.setEditDevicesAllowed(isEditDevicesAllowed);
        retval.setEditStatusMessagesAllowed(isEditStatusMessagesAllowed);
        
        getSession().save(retval);
        return retval;
    }
    
    /**
     * Native SQL binding the organization's id as a long and personIds as a list; organization
     * must not be null. executeUpdate goes straight to the database, so entities already loaded in
     * the session keep their old state.
     */
    public void remove(Organization organization, List<Long> personIds){
        String sql = STRINGS[16];
        getSession().createSQLQuery(sql)
                .setLong(STRINGS[14], organization.getId())
                .setParameterList(STRINGS[15], personIds)
                .executeUpdate();
    }
    
    /**
     * Exactly one record must match the organization and person id: with none, uniqueResult
     * returns null and the first setter throws NullPointerException; with several, uniqueResult
     * throws. Scenario, role and person stay unchanged.
     */
    public void update(Organization organization, Long selectedPersonId, 
            boolean isTestAllowed, boolean isLaunchAllowed, boolean isEditConferenceBridgeAllowed, 
            boolean isEditMessageAllowed, boolean isEditAttachmentsAllowed, boolean isEditPredicatesAllowed, 
            boolean isEditRecipientsAllowed, boolean isEditResponsesAllowed, boolean isEditHandlingAllowed,
            boolean isEditDevicesAllowed, boolean isEditStatusMessagesAllowed) {
        
        ScenarioInitiator item = (ScenarioInitiator) getSession()
                .createQuery(STRINGS[10])
                .setParameter(STRINGS[9], organization)
                .setParameter(STRINGS[8], selectedPersonId)
                .uniqueResult();
        
        item.setTestAllowed(isTestAllowed);
        item.setLaunchAllowed(isLaunchAllowed);
        item.setEditConferenceBridgeAllowed(isEditConferenceBridgeAllowed);
        item.setEditMessageAllowed(isEditMessageAllowed);
        item.setEditAttachmentsAllowed(isEditAttachmentsAllowed);
        item.setEditPredicatesAllowed(isEditPredicatesAllowed);
        item.setEditRecipientsAllowed(isEditRecipientsAllowed);
        item.setEditResponsesAllowed(isEditResponsesAllowed);
        item.setEditHandlingAllowed(isEditHandlingAllowed);
        item.setEditDevicesAllowed(isEditDevicesAllowed);
        item.setEditStatusMessagesAllowed(isEditStatusMessagesAllowed);
        
        getSession().update(item);
    }

    /**
     * Combines a single-result query and a list query, both bound to the same scenario and person,
     * into a new ScenarioInitiator that is never saved.
     */
    public ScenarioInitiator findByScenarioAndPerson(Scenario scenario, Person person) {
        ScenarioInitiator roleInitiator = (ScenarioInitiator)getSession()
                .createQuery(STRINGS[21])
                .setParameter(STRINGS[22], scenario)
                .setParameter(STRINGS[20], person)
                .uniqueResult();
        
        List<ScenarioInitiator> roleInitiators = getSession()
                .createQuery(STRINGS[19])
                .setParameter(STRINGS[22], scenario)
                .setParameter(STRINGS[20], person)
                .list();
        
        List<ScenarioInitiator> initiators = new ArrayList<ScenarioInitiator>(roleInitiators);
        
        // A null from uniqueResult adds nothing to the list.
        if(roleInitiator != null) initiators.add(roleInitiator);
        
        ScenarioInitiator retval = new ScenarioInitiator();
        retval.setPerson(person);
        retval.setScenario(scenario);
        // Flags are only switched on, giving the OR of all records: one granting test and another
        // granting launch yield both. With no records every flag keeps its initial value.
        for(ScenarioInitiator initiator: initiators){
            if(initiator.isTestAllowed()) retval.setTestAllowed(true);
            if(initiator.isLaunchAllowed()) retval.setLaunchAllowed(true);
            if(initiator.isEditConferenceBridgeAllowed()) retval.setEditConferenceBridgeAllowed(true);
            if(initiator.isEditMessageAllowed()) retval.setEditMessageAllowed(true);
            if(initiator.isEditAttachmentsAllowed()) retval.setEditAttachmentsAllowed(true);
            if(initiator.isEditPredicatesAllowed()) retval.setEditPredicatesAllowed(true);
            if(initiator.isEditRecipientsAllowed()) retval.setEditRecipientsAllowed(true);
            if(initiator.isEditResponsesAllowed()) retval.setEditResponsesAllowed(true);
            if(initiator.isEditHandlingAllowed()) retval.setEditHandlingAllowed(true);
            if(initiator.isEditDevicesAllowed()) retval.setEditDevicesAllowed(true);
            if(initiator.isEditStatusMessagesAllowed()) retval.setEditStatusMessagesAllowed(true);
        }
        return retval;
    }
}
