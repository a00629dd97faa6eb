/*
 * Reads and writes message panels, their sections, section items and linked properties through
 * Hibernate, using the template and session provided by Spring's HibernateDaoSupport. All query
 * text lives in static constants filled in at class load by decode, and two property queries are
 * assembled afterwards from the STRINGS fragments and PANEL_ID. Permission lookups gather panel
 * ids from the person, the person's administrative groups and scenario grants, merge them into one
 * ordered set, and splice them into a formatted query. Section reordering loads the panel's
 * sections, moves one, renumbers all of them from zero and saves the whole list back.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.panel.FormPermission;
import com.quabelor.reb.client.panel.HasOrder;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.services.properties.PropertyDAO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MessagePanelDAO extends HibernateDaoSupport {

    /**
     * Shared pool of query fragments, parameter names and messages, read only by index. The
     * indexes are fixed: 0 and 1 are parameter names for the order update, 2 is the permission
     * description format, 3 is the section count query, 4 is the id separator, 5 and 6 are person
     * and role parameter names, 7 is the assertion message, and 8 to 18 build the property
     * queries.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    private static final String HQL_GET_PANEL_BY_NAME_AND_APP_ID = decode("");

    private static final String HQL_GET_SECTIONS_BY_PANEL_ID = decode("");

    private static final String HQL_GET_PANEL_SECTIONS_BY_PANEL_ID_SECTIONTYPE_NO_ORDER = decode("");
    private static final String HQL_GET_PANEL_SECTIONS_BY_PANEL_ID_SECTIONTYPE = decode("");
    private static final String HQL_GET_ALL_PANELS_BY_APP_ID = decode("");
    /**
     * Holds a format slot that getPermittedPanelsByApplication fills with the joined panel id
     * list, plus a positional application id parameter.
     */
    private static final String HQL_GET_PANELS_BY_APP_AND_PANEL_ID = decode("");

    private static final String HQL_GET_WEBSERVICE_PANELS_BY_APP_ID = decode("");

    private static final String HQL_GET_PERMIITED_PANEL_IDS_FOR_PERSON = decode("");
    private static final String HQL_GET_PERMIITED_SCENARIO_AND_PANEL_IDS_FOR_PERSON = decode("");

    private static final String HQL_GET_PERMITTED_PANEL_IDS_FOR_ROLES = decode("");
    private static final String HQL_GET_PERMITTED_PANEL_AND_SCENARIO_IDS_FOR_ROLES = decode("");

    private static final String HQL_GET_PANEL_NAME_BY_ID = decode("");

    private static final String HQL_IS_PROPERTY_IN_USE_BY_VOICE_SCRIPT = decode("");

    private static final String HQL_PANEL_SECTION_ITEMS_IN_PANEL = decode("");

    /**
     * The same text is spliced into the built property queries and passed as the named parameter
     * name by several finders, so both uses must stay identical.
     */
    private static final String PANEL_ID = decode("");

    /**
     * Static fields initialize in textual order, so STRINGS and PANEL_ID must stay declared above
     * these two builder calls; otherwise STRINGS is still null when the builder runs.
     */
    private static final String HQL_PROPERTIES_IN_USE_IN_PANEL = buildQueryPropertiesWithRespectToPanel(true);

    private static final String HQL_PROPERTIES_NOT_IN_USE_IN_PANEL = buildQueryPropertiesWithRespectToPanel(false);

    /**
     * Set through setPropertyDAO; deleteSections uses it to remove properties, so it must be
     * injected before that method is called.
     */
    private PropertyDAO propertyDAO;

    private static final String HQL_UPDATE_PANEL_ORDER = decode("");

    private static final String HQL_IS_PANEL_AND_APPLICATION_ACTIVE = decode("");
    private static final String HQL_GET_APPLICATION_NAME_BY_PANEL_ID = decode("");
    private static final String SQL_CHECK_IF_FAX_ENABLED = decode("");
    private static final String SQL_CHECK_IF_MESSAGE_IS_DEPLOYABLE = decode("");

    // Undoes the XOR masking applied to the stored query strings.
    private static String decode(String encoded) {
        // Works on a copy of the input characters. The mask depends on the position modulo 5; for
        // example position 7 gives 7 % 5 = 2 and mask 1. Because XOR undoes itself, running the
        // same masks twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the pooled canonical instance, so equal decoded strings share one
        // object.
        return new String(chars).intern();
    }

    /**
     * Both variants share the same fragments and embed PANEL_ID twice, so one named binding covers
     * both spots. With inUse false, fragment 17 is added after the first panel clause. With inUse
     * true, fragment 13 is added before the last clause.
     */
    private static String buildQueryPropertiesWithRespectToPanel(boolean inUse) {
        StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[11]);
        builder.append(STRINGS[10]);
        builder.append(STRINGS[15]).append(PANEL_ID).append(STRINGS[18]);
        if (!inUse) {
            builder.append(STRINGS[17]);
        }
        builder.append(STRINGS[8]);
        builder.append(STRINGS[16]);
        builder.append(STRINGS[14]);
        if (inUse) {
            builder.append(STRINGS[13]);
        }
        builder.append(STRINGS[9]).append(PANEL_ID).append(STRINGS[12]);

        return builder.toString();
    }

    public void setPropertyDAO(PropertyDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    public MessagePanel saveMessagePanel(Person person, MessagePanel messagePanel) {
        // Both flags are captured before save or merge runs, so the permission decision reflects
        // the panel exactly as the caller passed it.
        boolean isNewPanel = messagePanel.isNew();
        boolean isImportPanel = messagePanel.isImport();
        if (isNewPanel) {
            getHibernateTemplate().save(messagePanel);
        } else {
            // merge returns a managed copy and leaves the argument detached; the method continues
            // with, and returns, the copy.
            messagePanel = getHibernateTemplate().merge(messagePanel);
        }
        // A creating person gets a permission record for a new or imported panel. With a null
        // person, the panel is saved and no permission is written.
        if ((isNewPanel || isImportPanel) && person != null) {
            final FormPermission formPermission;
            formPermission = new FormPermission(messagePanel.getId(), person.getFullName(),
              String.format(STRINGS[2], person.getFullName(), person.getTargetName()));
            formPermission.setPersonId(person.getId());
            getHibernateTemplate().saveOrUpdate(formPermission);

        }
        return messagePanel;
    }

    public MessagePanel getById(long id) {
        return getHibernateTemplate().get(MessagePanel.class, Long.valueOf(id));
    }

    public String getPanelNameById(long panelId) {

        List resultList = getHibernateTemplate().find(HQL_GET_PANEL_NAME_BY_ID, Long.valueOf(panelId));
        // Returns an empty string, never null, when no row matches; only the first row is used.
        String name = "";
        if (resultList != null && !resultList.isEmpty()) {
            name = (String) resultList.get(0);
        }
        return name;
    }

    public void deletePanelById(long id) {
        MessagePanel mp = getById(id);
        // Deleting an id that no longer exists does nothing.
        if (mp != null) {
            getHibernateTemplate().delete(mp);
        }
    }

    public void deleteSections(long panelId) {
        List<PanelSection> sections = retrievePanelSections(panelId);
        for (PanelSection section : sections) {
            // Recipient sections are never deleted here. Handling option sections are deleted, and
            // the property of each of their items is removed through propertyDAO as well.
            if (section.getSectionType() != PanelSectionType.RECIPIENTS) {
                getHibernateTemplate().delete(section);
            }
            if (section.getSectionType() == PanelSectionType.HANDLING_OPTIONS) {
                for (PanelSectionItem item : section.getItems()) {
                    propertyDAO.delete(item.getProperty());
                }
            }
        }
        // The flush sends the pending deletes to the database now, so later statements in the same
        // session see them gone.
        getHibernateTemplate().flush();
    }

    public List<MessagePanel> getAllPanelsByApplication(long applicationId) {
        return getHibernateTemplate().find(HQL_GET_ALL_PANELS_BY_APP_ID, applicationId);
    }

    private List<Long> getRoleIds(Person person) {
        
        List<Long> roles = new ArrayList<Long>();
        Set<AdministrativeGroup> roleSet = person.getAdministrativeGroups();
        for (AdministrativeGroup role : roleSet) {
            roles.add(role.getId());
        }
        return roles;
 
    }

    public List<MessagePanel> getPermittedPanelsByApplication(Person person, long applicationId) {
    	
        // Ids from direct grants, group grants and scenario grants are merged into one set.
        // Duplicates collapse and first-seen order is kept, and that order is the order the ids
        // appear in the query text.
        LinkedHashSet<Long> panelIds = new LinkedHashSet<Long>();
        panelIds.addAll(getHibernateTemplate().find(HQL_GET_PERMIITED_PANEL_IDS_FOR_PERSON, person.getId()));
        
        // get the list of permitted panels for user roles
        Query panelIdsForRolesQuery = getSession().createQuery(HQL_GET_PERMITTED_PANEL_IDS_FOR_ROLES);
        panelIdsForRolesQuery.setParameterList(STRINGS[6], getRoleIds(person));
        panelIds.addAll(panelIdsForRolesQuery.list());
        panelIds.addAll(getActivePanelIdsWithAccessibleScenario(person, applicationId));
        // With no ids at all, an empty list is returned and the formatted query is never run.
        if (panelIds.isEmpty()) {
            return new ArrayList<MessagePanel>();
        }
        
        // The ids go straight into the query text through String.format; only the application id
        // is bound as a parameter.
        return (List<MessagePanel>) getHibernateTemplate().find(
                String.format(HQL_GET_PANELS_BY_APP_AND_PANEL_ID, getPanelIds(panelIds)),
                Long.valueOf(applicationId)
                );
    }

    /**
     * Same id gathering as getPermittedPanelsByApplication but without scenario grants, then
     * filtered by the web service panel query.
     */
    public List<MessagePanel> getWebservicePanelsByApplication(Person person, long applicationId) {
        LinkedHashSet<Long> panelIds = new LinkedHashSet<Long>();
        panelIds.addAll(getHibernateTemplate().find(HQL_GET_PERMIITED_PANEL_IDS_FOR_PERSON, person.getId()));

        // get the list of permitted panels for user roles
        Query panelIdsForRolesQuery = getSession().createQuery(HQL_GET_PERMITTED_PANEL_IDS_FOR_ROLES);
        panelIdsForRolesQuery.setParameterList(STRINGS[6], getRoleIds(person));
        panelIds.addAll(panelIdsForRolesQuery.list());
        if (panelIds.isEmpty()) {
            return new ArrayList<MessagePanel>();
        }

        return (List<MessagePanel>) getHibernateTemplate().find(
                String.format(HQL_GET_WEBSERVICE_PANELS_BY_APP_ID, getPanelIds(panelIds)),
                Long.valueOf(applicationId)
                );
    
    }

    /**
     * Joins the ids with fragment 4. For example, {3, 7, 9} becomes 3, fragment 4, 7, fragment 4,
     * 9. An empty set gives an empty string.
     */
    private String getPanelIds(Set<Long> panelIds) {
        if (panelIds.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (long id : panelIds) {
            if (first) {
                builder.append(id);
                first = false;
            } else {
                builder.append(STRINGS[4]).append(id);
            }
        }
        return builder.toString();
    }

    /**
     * Moves one section to a new position among its panel's sections. For example, with three
     * other sections and newIndex 10, the index is clamped to 3, the section goes last, and the
     * orders become 0, 1, 2, 3. A negative index makes list.add throw IndexOutOfBoundsException.
     */
    public void saveOrUpdatePanelSection(PanelSection section, short newIndex) {
        NullUtil.assertNotNull(section, STRINGS[7]);

        List<PanelSection> list = retrievePanelSections(section.getMessagePanelId());
        // Removal relies on PanelSection equality, so an existing section is taken out of its old
        // slot before it is reinserted.
        list.remove(section);
        if (newIndex > list.size()) {
            newIndex = (short) list.size();
        }
        list.add(newIndex, section);
        renumberList(list);
        savePanelSections(section.getMessagePanelId(), list);
    }

    /**
     * Sections already stored for the panel, matched by equals, are merged and the rest are saved.
     * The managed copies that merge returns are discarded.
     */
    public void savePanelSections(long panelId, List<PanelSection> sections) {
        List<PanelSection> existing = retrievePanelSections(panelId);
        for (PanelSection section : sections) {
            if (existing.contains(section)) {
                getHibernateTemplate().merge(section);
            } else {
                getHibernateTemplate().save(section);
            }
        }

    }

    public PanelSection savePanelSection(PanelSection panelSection) {
        NullUtil.assertNotNull(panelSection, STRINGS[7]);
        // A lookup by uuid decides between insert and merge; on merge, the managed copy is
        // returned instead of the argument.
        if (getPanelSectionById(panelSection.getUuid()) == null) {
            getHibernateTemplate().save(panelSection);
            return panelSection;
        }
        panelSection = getHibernateTemplate().merge(panelSection);
        return panelSection;
    }

    public List<PanelSection> retrievePanelSections(long panelId) {
        return getHibernateTemplate().find(HQL_GET_SECTIONS_BY_PANEL_ID, panelId);
    }

    public List<PanelSection> retrievePanelCustomSections(long panelId) {
        // The section type is bound as the short database id of CUSTOM_SECTION.
        return getHibernateTemplate().find(HQL_GET_PANEL_SECTIONS_BY_PANEL_ID_SECTIONTYPE,
                new Object[] { Long.valueOf(panelId), Short.valueOf(PanelSectionType.CUSTOM_SECTION.getDBTypeId()) });
    }

    public boolean hasSection(long panelId, PanelSectionType sectionType) {
        List<?> resultList = getHibernateTemplate().find(STRINGS[3],
                new Object[] { Long.valueOf(panelId), Short.valueOf(sectionType.getDBTypeId()) });
        // Fragment 3 yields a count as a Long; the method is true only when that count is at least
        // 1.
        return resultList.size() > 0 && (Long) resultList.get(0) >= 1;
    }

    public boolean doesMessagePanelHaveSectionType(long panelId, short sectionType) {
        // True when the typed section query returns any row.
        return !(getHibernateTemplate().find(HQL_GET_PANEL_SECTIONS_BY_PANEL_ID_SECTIONTYPE, new Object[] {
                Long.valueOf(panelId), Short.valueOf(sectionType) }).size() == 0);
    }

    public PanelSection getPanelSectionById(GwtFriendlyUuid panelId) {
        return getHibernateTemplate().get(PanelSection.class, panelId);
    }

    public List<Property> retrieveAvailablePropertiesForAdd(long panelId) {
        return getHibernateTemplate().findByNamedParam(HQL_PROPERTIES_NOT_IN_USE_IN_PANEL, PANEL_ID,
                Long.valueOf(panelId));
    }

    public List<Property> retrievePropertiesForTextMessageDesigner(long panelId) {
        List<Property> properties = getHibernateTemplate().findByNamedParam(HQL_PROPERTIES_IN_USE_IN_PANEL, PANEL_ID,
                Long.valueOf(panelId));
        // The result is copied into a new ArrayList, so the caller gets a list it can modify
        // independently of the one Hibernate returned.
        return new ArrayList<Property>(properties);

    }

    public List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long panelId) {
        List<PanelSectionItem> panelSectionItems = getHibernateTemplate().findByNamedParam(HQL_PANEL_SECTION_ITEMS_IN_PANEL, PANEL_ID,
                panelId);
        return new ArrayList<PanelSectionItem>(panelSectionItems);
    }

    public MessagePanel retrieveMessagePanelByName(String panelName, Long applicationId) {
        MessagePanel result = null;
        List<?> resultList = getHibernateTemplate().find(HQL_GET_PANEL_BY_NAME_AND_APP_ID,
                new Object[] { panelName, applicationId });
        if (resultList != null && !resultList.isEmpty()) {
            // When several panels match, only the first row is returned; null means no match.
            result = (MessagePanel) resultList.get(0);
        }
        return result;
    }

    public boolean isMessagePanelNameUnique(MessagePanel panel) {
        boolean unique = true;
        MessagePanel panelByName = retrieveMessagePanelByName(panel.getName(), panel.getApplicationId());
        // The name counts as unique when no panel in the same application has it, or when the
        // panel found is this same panel.
        if (panelByName != null && panelByName.getId() != panel.getId()) {
            unique = false;
        }
        return unique;
    }

    public Presentation getPresentationById(long id) {
        return getHibernateTemplate().get(Presentation.class, id);
    }

    private static void renumberList(List<? extends HasOrder> list) {
        // Orders are assigned 0, 1, 2 and so on, following list position.
        short count = 0;
        for (HasOrder contact : list) {
            contact.setOrderForDAO(count++);
        }
    }

    public boolean isPropertyInUseByVoiceScriptSteps(long panelId, long propertyId) {
        return !getHibernateTemplate().find(HQL_IS_PROPERTY_IN_USE_BY_VOICE_SCRIPT,
                new Object[] { Long.valueOf(panelId), Long.valueOf(propertyId) }
            ).isEmpty();

    }

    /**
     * Each panel's order becomes its 0-based position in the given list, through one update
     * statement per id. getCurrentSession needs a session bound to the current context, normally
     * an open transaction.
     */
    public void updateMessagePanelOrder(List<Long> panelIds) {
        Session sess = getHibernateTemplate().getSessionFactory().getCurrentSession();
        long index = 0;
        for (Long panelId : panelIds) {
            Query query = sess.createQuery(HQL_UPDATE_PANEL_ORDER);
            query.setLong(STRINGS[1], panelId);
            query.setLong(STRINGS[0], index);
            query.executeUpdate();
            ++index;
        }


    }

    public void saveOrUpdate(MessagePanel panel) {
        getHibernateTemplate().saveOrUpdate(panel);
    }

    public boolean isPanelAndApplicationActive(long panelId) {
        boolean isActive = false;
        List<?> queryResult = getHibernateTemplate().findByNamedParam(HQL_IS_PANEL_AND_APPLICATION_ACTIVE, PANEL_ID, panelId);
        // Only exactly one row is read; zero or several rows leave the result false.
        if (queryResult.size() == 1) {
            isActive = (Boolean) queryResult.get(0);
        }
        return isActive;
    }

    public String retrieveApplicationName(long panelId) {
        Query query = getSession().createQuery(HQL_GET_APPLICATION_NAME_BY_PANEL_ID);
        query.setLong(PANEL_ID, panelId);
        // uniqueResult gives null when no row matches and throws if more than one does.
        return (String) query.uniqueResult();
    }

    public boolean isFaxEnabled(long panelId) {
        boolean isFaxEnabled = false;

        // Native SQL rather than HQL; the panel counts as fax enabled when the query returns any
        // row.
        Query query = getSession().createSQLQuery(SQL_CHECK_IF_FAX_ENABLED);
        query.setParameter(PANEL_ID, panelId);

        if (!query.list().isEmpty()){
            isFaxEnabled = true;
        }      

        return isFaxEnabled;
    }

    public boolean isMessagePanelDeployable(long panelId) {
        boolean isMessagePanelDeployable = false;

        // Native SQL; the panel counts as deployable when the query returns any row.
        Query query = getSession().createSQLQuery(SQL_CHECK_IF_MESSAGE_IS_DEPLOYABLE);
        query.setParameter(PANEL_ID, panelId);

        if (!query.list().isEmpty()){
            isMessagePanelDeployable = true;
        }

        return isMessagePanelDeployable;
    }

    /**
     * Collects the ids returned by the person scenario query and the group scenario query into one
     * ordered set. getPermittedPanelsByApplication adds these ids to the direct grants.
     */
    private Set<Long> getActivePanelIdsWithAccessibleScenario(Person person, long applicationId) {
        Set<Long> result = new LinkedHashSet<Long>();
        // get permitted scenarios for a user
        Query scenarioAndPanelForPersonQuery = getSession().createQuery(HQL_GET_PERMIITED_SCENARIO_AND_PANEL_IDS_FOR_PERSON);
        scenarioAndPanelForPersonQuery.setLong(STRINGS[5], person.getId());
        result.addAll(scenarioAndPanelForPersonQuery.list());
        // get permitted scenarios for user roles
        Query scenarioAndPanelForRolesQuery = getSession().createQuery(HQL_GET_PERMITTED_PANEL_AND_SCENARIO_IDS_FOR_ROLES);
        scenarioAndPanelForRolesQuery.setParameterList(STRINGS[6], getRoleIds(person));
        result.addAll(scenarioAndPanelForRolesQuery.list());        
        return result;
    }

}
