/*
 * Data access for devices and device names on top of Hibernate. Query texts live in static
 * constants and in the STRINGS table. Each method binds positional or named parameters and runs
 * the query through HibernateTemplate or the current session. Removing a device first detaches it
 * from subscriptions, team templates, scenarios and message panel recipients through injected
 * DAOs, then deletes its timeframe, then flags the device as deleted; purgeDeletedDevices later
 * removes flagged rows. The injected DAOs must be set through their setters before deleteDevice or
 * the string-id form of getOrgDeviceNameList is called.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.component.ServiceProvider;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.DevicesPage;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.ApplePushDevice;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.devices.StandardDeviceName;
import com.mitebex.apex.model.devices.TextPagerDevice;
import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;

/**
 * Device DAO built on RecipientSearchDAOImpl, whose getHibernateTemplate, getSession,
 * getCurrentSession, getCurrentDBMS, hasSupervisees, getLongIds and getCustomFieldCriteriaClause
 * it relies on. Collaborator DAOs are plain fields filled by setters. Query texts are fixed when
 * the class loads.
 */
public class DeviceDAOImpl extends RecipientSearchDAOImpl implements DeviceDAO {
    private final LogProxy logProxy = new LogProxy(this.getClass());

    /**
     * Each query constant is computed once, at class initialization, by passing its source through
     * prepare and then decode. The result is interned, so every use shares one String instance.
     */
    private static final String QUERY_ALL_DEVICES = decode(prepare(""));

    private static final String QUERY_DEVICE_BY_TEST_STATUS = decode(prepare(""));

    private static final String QUERY_DEVICE_COUNT_FOR_PERSON = decode(prepare(""));

    private static final String QUERY_ALL_STANDARD_DEVICE_NAMES = decode(prepare(""));

    private static final String QUERY_STANDARD_DEVICE_NAMES_BY_DEVICE_TYPE = decode(prepare(""));

    private static final String QUERY_SERVICE_PROVIDERS_FOR_DEVICE_TYPE = decode(prepare(""));

    private static final String QUERY_DEVICE_BY_EXTERNAL_KEY = decode(prepare(""));
    private static final String QUERY_DEVICE_ID_BY_TYPE = decode(prepare(""));
    private static final String CHECK_DN_IDENT_OWNER_BY_KEY = decode(prepare(""));
    private static final String CHECK_DN_IDENT_OWNER_BY_TARGET = decode(prepare(""));
    private static final String CHECK_DEVICE_TYPE_IN_USE = decode(prepare(""));

    private static final String ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(prepare(""));
    private static final String DB2_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(prepare(""));
    private static final String SQLSERVER_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN = decode(prepare(""));
    private static final String QUERY_MATCHING_APPLE_PUSH_DEVICES_BY_TOKEN = decode(prepare(""));

    private static final String QUERY_OWNER_ID = decode(prepare(""));

    private static final String QUERY_DEVICE_COUNT_FOR_SYSTEM = decode(prepare(""));

    private static final String PURGE_DELETED_DEVICES = decode(prepare(""));
    /**
     * Read only by checkAnyNullCountryCode, which hands it to createQuery, so it is parsed as HQL.
     */
    private static String SQL_QUERY_NULL_COUNTRY_CODE = decode(prepare(""));
    private static final String QUERY_ORG_DEVICE_NAME = decode(prepare(""));
    private static final String QUERY_FIND_DEVICE_NAME_BY_ID = decode(prepare(""));
    /**
     * Null until isTextPhoneUsingCountryCode first runs. After that it caches the answer for the
     * life of this DAO instance and is never reset.
     */
    private Boolean isTextPhoneUsingCountryCode;
    private OrganizationDAO organizationDao;
    private SubscriptionDAO subscriptionDAO;
    private TeamTemplateDAO teamTemplateDAO;
    private ScenarioDAO scenarioDAO;
    private MessagePanelRecipientDAO messagePanelRecipientDAO;
    /**
     * Table of 61 query fragments, parameter names and filter names, filled in the static block
     * below. Methods refer to entries by index, so an entry must not move without updating every
     * index that uses it. For example, index 12 is the organization parameter name in three
     * methods.
     */
    private static final String[] STRINGS;

    static {
        // Static initializers run in textual order. The query constants above are therefore ready
        // before this table, and decode and prepare are static methods, so they can run at this
        // point.
        String[] strings = new String[61];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        STRINGS = strings;
    }

    /**
     * A null type is rejected before any query runs. The results go into a TreeSet, so they come
     * back in the elements' natural order, and names whose compareTo returns zero collapse into
     * one.
     */
    public SortedSet<StandardDeviceName> getStandardDeviceNameList(DeviceType deviceType) {
        if (deviceType == null) {
            throw new AlarmPointInvalidArgumentException(STRINGS[51]);
        }
        // The enum's name() string is bound, not the enum value itself.
        List<StandardDeviceName> standardNames = getHibernateTemplate().find(QUERY_STANDARD_DEVICE_NAMES_BY_DEVICE_TYPE, deviceType.name());
        return new TreeSet<StandardDeviceName>(standardNames);
    }

    /**
     * Returns the first row of the STRINGS[21] query bound to the id, or null when there is no
     * row.
     */
    public StandardDeviceName getStandardDeviceNameById(long deviceNameID) {
        StringBuffer queryString = new StringBuffer();
        queryString.append(STRINGS[21]);
        List<StandardDeviceName> results = getHibernateTemplate().find(queryString.toString(), deviceNameID);

        if (results.size() > 0) {
            return results.get(0);
        }
        return null;
    }

    public Collection<StandardDeviceName> getAllStandardDeviceNames() {
        return getHibernateTemplate().find(QUERY_ALL_STANDARD_DEVICE_NAMES);
    }

    /**
     * deviceType must be non-null, because toString is called on it. The organization id and the
     * type string are bound to the named parameters at indexes 12 and 50.
     */
    public Collection<Long> getAllDeviceIDsInOrgByType(long organizationId, DeviceType deviceType) {
        Query query = getSession().createQuery(QUERY_DEVICE_ID_BY_TYPE);
        query.setParameter(STRINGS[12], organizationId);
        query.setParameter(STRINGS[50], deviceType.toString());
        return query.list();
    }

    /**
     * Both arguments are required. Position 0 takes the organization as an entity and position 1
     * takes the type's enum name.
     */
    public Collection<UserServiceProvider> getServiceProvidersForDeviceType(DeviceType deviceType, Organization org) {
        if (deviceType == null || org == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_DEVICE_TYPE));
        }

        Query query = getSession().createQuery(QUERY_SERVICE_PROVIDERS_FOR_DEVICE_TYPE);
        query.setEntity(0, org);
        query.setParameter(1, deviceType.name());

        return query.list();
    }

    /**
     * Hibernate merge copies the provider's state onto a persistent instance and returns that
     * instance. Callers should continue with the return value rather than the argument.
     */
    public ServiceProvider mergeServiceProvider(ServiceProvider provider) {
        return getHibernateTemplate().merge(provider);
    }

    /**
     * With a null organization, no query runs and an empty sorted set is returned. Otherwise the
     * rows are re-sorted by natural order in a TreeSet.
     */
    public Collection<DeviceName> getOrgDeviceNameList(Organization org) {
        List<DeviceName> orgDeviceNames = new LinkedList<DeviceName>();

        if (org != null) {
            StringBuffer queryStr = new StringBuffer();
            queryStr.append(STRINGS[60]);
            orgDeviceNames = getHibernateTemplate().find(queryStr.toString(), org);
        }

        return new TreeSet<DeviceName>(orgDeviceNames);
    }

    public OrgDeviceName mergeOrgDeviceName(OrgDeviceName name) {
        return getHibernateTemplate().merge(name);
    }

    /**
     * Both ids must be numeric strings, or Long.parseLong and getDeviceTypeById throw
     * NumberFormatException. If the type id matches nothing, the type is null and the
     * three-argument overload returns an empty set. organizationDao must be set first.
     */
    public Collection<DeviceName> getOrgDeviceNameList(String deviceTypeId, String orgId) {
        Collection<DeviceName> orgDeviceNames = new TreeSet<DeviceName>();
        if (deviceTypeId != null && orgId != null) {
            long lOrgID = Long.parseLong(orgId);
            DeviceType deviceType = getDeviceTypeById(deviceTypeId);
            Organization org = getOrganizationDao().getOrganizationById(lOrgID);
            orgDeviceNames = getOrgDeviceNameList(deviceType, org);
        }
        return orgDeviceNames;
    }

    /**
     * The argument array order, organization then device type, must match the positional
     * parameters of the STRINGS[24] query. If either argument is null, the method returns an empty
     * set without querying.
     */
    public Collection<DeviceName> getOrgDeviceNameList(DeviceType deviceType, Organization org) {
        List<DeviceName> orgDeviceNames = new LinkedList<DeviceName>();

        if (deviceType != null && org != null) {
            StringBuffer queryStr = new StringBuffer();
            List<Object> args = new ArrayList<Object>();
            args.add(org);
            args.add(deviceType);
            queryStr.append(STRINGS[24]);
            orgDeviceNames = getHibernateTemplate().find(queryStr.toString(), args.toArray());
        }
        return new TreeSet<DeviceName>(orgDeviceNames);
    }


    /**
     * stdDeviceName must be non-null. When the organization already has a name equal to
     * stdDeviceName.getName(), orgDeviceName stays null, the save below ignores it, and null is
     * returned. A null result therefore means nothing was added.
     */
    public OrgDeviceName addDeviceNameForOrganization(StandardDeviceName stdDeviceName, Organization org) {
        OrgDeviceName orgDeviceName = null;

        boolean deviceNameExistsForOrg = deviceNameExistsForOrg(stdDeviceName.getName(), org);

        if (!deviceNameExistsForOrg) {
            orgDeviceName = new OrgDeviceName(stdDeviceName, org);
        }

        saveOrUpdateOrgDeviceName(orgDeviceName);

        return orgDeviceName;
    }


    /**
     * Only StandardDeviceName entries are added. Other DeviceName kinds in the list are skipped
     * without notice, and duplicates are dropped by addDeviceNameForOrganization.
     */
    public void addDeviceNameForOrgnization(List<DeviceName> deviceNameList, Organization org) {
        for (DeviceName name : deviceNameList) {
            if (name instanceof StandardDeviceName) {
                addDeviceNameForOrganization((StandardDeviceName) name, org);
            }
        }
    }

    /**
     * Binds the organization first and the name second, as STRINGS[52] expects. Returns true as
     * soon as the query yields at least one row.
     */
    public boolean deviceNameExistsForOrg(String name, Organization organization) {
        StringBuffer queryStr = new StringBuffer();
        queryStr.append(STRINGS[52]);
        List<Object> args = new ArrayList<Object>();
        args.add(organization);
        args.add(name);
        return (getHibernateTemplate().find(queryStr.toString(), args.toArray()).size() > 0);
    }


    /**
     * A null argument is ignored. This is what lets addDeviceNameForOrganization pass its null for
     * an existing name. A non-null name is handed to save rather than saveOrUpdate.
     */
    public void saveOrUpdateOrgDeviceName(OrgDeviceName orgName) {
        if (orgName != null) {
            getHibernateTemplate().save(orgName);
        }
    }

    /**
     * A null name is ignored. Otherwise saveOrUpdate inserts a transient name or updates a
     * persistent one.
     */
    public void saveStandardDeviceName(StandardDeviceName deviceName) {
        if (deviceName != null) {
            getHibernateTemplate().saveOrUpdate(deviceName);
        }
    }

    /**
     * Returns the first matching row cast to DeviceImpl, or null when the id matches nothing.
     */
    public Device getDevice(long deviceId) {
        DeviceImpl device = null;

        StringBuffer queryString = new StringBuffer();
        queryString.append(STRINGS[22]);
        List<Device> results = getHibernateTemplate().find(queryString.toString(), deviceId);

        if (results.size() > 0) {
            device = (DeviceImpl) results.get(0);
        }
        return device;
    }


    /**
     * The token is lowercased with the default locale before binding. A null token throws
     * NullPointerException.
     */
    public Collection<ApplePushDevice> getAppleDevice(String deviceToken) {
        String lowerToken = deviceToken.toLowerCase();
        return getHibernateTemplate().find(STRINGS[23], lowerToken);
    }


    /**
     * The ids are boxed into a parameter array in query order: organization first, then device.
     * The first row or null is returned.
     */
    public Device getDeviceInOrg(long organizationId, long deviceId) {
        DeviceImpl device = null;

        StringBuffer queryString = new StringBuffer();
        queryString.append(STRINGS[49]);
        Object[] queryParams = new Object[]{new Long(organizationId), new Long(deviceId)};
        List<Device> results = getHibernateTemplate().find(queryString.toString(), queryParams);

        if (results.size() > 0) {
            device = (DeviceImpl) results.get(0);
        }
        return device;
    }


    /**
     * Binds the organization id, the device type and the external key positionally. Returns the
     * first row, or null when the list is empty.
     */
    public Device getDevice(long organizationId, DeviceType deviceType, String externalKey) {
        List results = getHibernateTemplate().find(QUERY_DEVICE_BY_EXTERNAL_KEY, new Object[]{new Long(organizationId), deviceType, externalKey});

        Device device;
        if (results.isEmpty()) {
            device = null;
        } else {
            device = (Device) results.get(0);
        }

        return device;
    }

    /**
     * Each recipient id must parse as a long, or Long.valueOf throws NumberFormatException. Only
     * the devices the query loads are passed to deleteDevice, so each one gets the full dependent
     * cleanup and logical delete.
     */
    public void deleteDevicesForOrgDeviceName(String orgId, Collection<String> recipientIds) {
        List<Long> ids = new ArrayList<Long>(recipientIds.size());

        for (String recipientId : recipientIds) {
            ids.add(Long.valueOf(recipientId));
        }

        List<Device> blockOfDevices = getSession().createQuery(STRINGS[11])
                .setLong(STRINGS[12], Long.parseLong(orgId))
                .setParameterList(STRINGS[8], ids)
                .list();

        for (Device device : blockOfDevices) {
            deleteDevice(device);
        }
    }

    public Device mergeDevice(Device fromDevice) {
        return getHibernateTemplate().merge(fromDevice);
    }

    /**
     * Ids are parsed first, so a non-numeric id fails before any query. An empty input returns an
     * empty list early, which avoids binding an empty parameter list.
     */
    public Collection<Device> getDevices(Collection<String> recipientIds) {
        Collection<Device> devices = new ArrayList<Device>();
        Collection<Long> deviceIds = new ArrayList<Long>();
        for (String recipientId : recipientIds) {
            deviceIds.add(Long.parseLong(recipientId));
        }
        if (!(deviceIds.size() > 0)) {
            return devices;
        }
        Query query = getCurrentSession().createQuery(STRINGS[7]).setParameterList(STRINGS[8], deviceIds);
        devices.addAll(query.list());

        return devices;
    }

    /**
     * A null person or status is rejected. The status is bound by its name string.
     */
    public SortedSet<Device> getDevicesByTestStatus(Person person, DeviceTestStatus testStatus) {
        if (person == null || testStatus == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_DEVICE_OWNER));
        }

        Object[] inputs = new Object[]{person, testStatus.getName()};

        List<Device> devices = getHibernateTemplate().find(QUERY_DEVICE_BY_TEST_STATUS, inputs);
        return new TreeSet<Device>(devices);
    }

    /**
     * A null device raises AlarmPointCouldNotSaveOrUpdateException instead of reaching Hibernate.
     */
    public void saveOrUpdateDevice(Device device) {
        if (device == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_DEVICE));
        }

        getHibernateTemplate().saveOrUpdate(device);
    }

    public void deleteDevice(Device device) {
        if (device == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_REMOVE_DEVICE));
        }

        //Remove Device's value from influencing dependent objects (e.g. Subscriptions)  
        getSubscriptionDAO().removeRecipientFromSubscriptions(device);
        // Dependents are cleared while the device is still intact, so each DAO can still use it.
        // Message panel recipients are removed by the device id.
        getTeamTemplateDAO().removeRecipientFromTeamTemplates(device);
        getScenarioDAO().removeRecipientFromScenario(device);
        getMessagePanelRecipientDAO().deleteMessagePanelRecipient(device.getId());

        // Delete the associated device timeframe
        if (device.getDeviceTimeframe() != null) {
            // The timeframe row is deleted physically, while the device itself is only flagged.
            getHibernateTemplate().delete(device.getDeviceTimeframe());
        }

        //Logical Delete      
        device.setIsDeleted(true);
        // Persists the deleted flag. The row stays in the table until purgeDeletedDevices removes
        // it.
        getHibernateTemplate().saveOrUpdate(device);
    }

    /**
     * Unlike the lookups that return null, a name with no match throws
     * AlarmPointNotFoundException. When several rows match, the first one wins.
     */
    public DeviceType getDeviceType(String name) {
        List<DeviceType> list = getHibernateTemplate().find(STRINGS[10], name);

        if (list != null && list.size() >= 1) {
            return list.get(0);
        }
        throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_DEVICE_TYPE_STR, name));

    }

    /**
     * A null id is logged and returns null. A non-numeric id throws NumberFormatException. An id
     * that matches nothing also returns null.
     */
    public DeviceType getDeviceTypeById(String deviceId) {
        DeviceType deviceType = null;
        if (deviceId != null) {
            long deviceTypeId = Long.parseLong(deviceId);
            StringBuffer queryString = new StringBuffer();
            queryString.append(STRINGS[9]);
            List<DeviceType> results = getHibernateTemplate().find(queryString.toString(), deviceTypeId);

            if (results.size() > 0) {
                deviceType = results.get(0);

            }
        } else {
            getLogProxy().logError(LogMessages.INVALID_DEVICE_TYPE_ID, deviceId);
        }

        return deviceType;
    }


    public OrganizationDAO getOrganizationDao() {
        return organizationDao;
    }

    public void setOrganizationDao(OrganizationDAO organizationDao) {
        this.organizationDao = organizationDao;
    }

    /**
     * A null count becomes 0, and Long.intValue keeps only the low 32 bits of the count.
     */
    public int getDeviceCount(Person person) {
        Query query = getSession().createQuery(DeviceDAOImpl.QUERY_DEVICE_COUNT_FOR_PERSON);
        query.setParameter(0, person);
        Long count = (Long) query.uniqueResult();
        if (count == null) {
            return 0;
        }

        return count.intValue();
    }

    public int getDeviceCount() {
        Long count = (Long) this.getSession().createQuery(DeviceDAOImpl.QUERY_DEVICE_COUNT_FOR_SYSTEM).uniqueResult();
        if (count == null) {
            return 0;
        }

        return count.intValue();
    }

    /**
     * org is required. The criteria argument is used without a null check, so it must be non-null,
     * while deviceType and subscriptions are optional. The organization criterion is always ANDed
     * first with EQUALS on field STRINGS[57]. Subscriptions are added through the one-argument
     * and, without the STRINGS[58] connective the others use.
     */
    protected AlarmPointQueryBuilder getAlarmPointQueryUtil(Organization org, SearchCriteria criteria,
                                                            SearchCriteria deviceType, SearchCriteria subscriptions) {
        if (org == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }

        String and = STRINGS[58];
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

        SearchCriterion orgCriterion = new BasicSearchCriterionImpl();
        orgCriterion.setSearchFieldName(STRINGS[57]);
        orgCriterion.setOperator(SearchType.EQUALS);
        orgCriterion.setValue(org);

        AlarmPointQueryBuilder queryUtil = new AlarmPointQueryBuilder();
        queryUtil.setEntityName(STRINGS[56]);
        queryUtil.setUseAlias(false);
        queryUtil.setJoin(STRINGS[59]);
        queryUtil.setEntityClass(DeviceImpl.class);
        queryUtil.setHibernateSession(session);

        queryUtil.and(orgCriterion, and);

        if (criteria.hasCriterion()) {
            queryUtil.and(criteria, and);
        }

        if (deviceType != null && deviceType.hasCriterion()) {
            queryUtil.and(deviceType, and);
        }

        if (subscriptions != null && subscriptions.hasCriterion()) {
            queryUtil.and(subscriptions);
        }

        return queryUtil;
    }

    /**
     * Returns a page of devices for a given page number and Organization. Supports ordering and searching.
     */
    public DevicesPage getPageOfDevices(Person person, Organization organization, SearchCriteria simpleDeviceSearchCriteria, SearchCriteria recipientCriteria,
                                        SearchCriteria customFieldSearchCriteria, SearchCriteria deviceTypeSearchCriteria, Collection<String> associationIds, String groupId,
                                        boolean restrictByStatus, DefaultAdministrativeGroupImpl adminGroup, int pageNum,
                                        int detailsPerPage, Comparator<Group> orderBy, String isSortAscending) {

        // The page object is returned even when no query runs. In that case it keeps its defaults:
        // no devices, zero pages, zero total and next page 0.
        DevicesPageImpl devicePage = new DevicesPageImpl();

        // The zero-based offset of the first row. For example, page 3 with 20 per page gives (3 -
        // 1) * 20 = 40, and page 1 gives 0.
        int start = (pageNum - 1) * detailsPerPage;
        AlarmPointQueryBuilder queryUtil = getAlarmPointQueryUtil(organization, simpleDeviceSearchCriteria, deviceTypeSearchCriteria, recipientCriteria);
        queryUtil.setIncludeSelect(true);
        queryUtil.setSelectDistinct(true);

        Collection<Person> owners = new HashSet<Person>(128);
        Collection<Group> groups = new HashSet<Group>(128);

        if (adminGroup != null) {
            groups.add(adminGroup);
        }

        // Computed once and reused for the clause choice and for both parameter bindings.
        boolean isOwnerSupervisor = hasSupervisees(person);

        // The ownership restriction applies only to a person who is neither company admin nor
        // super admin and who is browsing their own organization. The owners set is loaded, and
        // the clause is chosen by the supervisor flag. That clause's parameters are bound on both
        // queries further down.
        if (!person.isCompanyAdmin() && !person.isSuperAdmin() && person.getOrganization().getId() == organization.getId()) {
            owners.addAll(getCurrentSession().createQuery(STRINGS[29]).setParameter(STRINGS[39],
                    person).list());
            if (!isOwnerSupervisor) {
                queryUtil.and(STRINGS[31]);
            } else {
                queryUtil.and(STRINGS[27]);
            }
        }

        // The STRINGS[35] clause is added when there is no admin group. It is also added when the
        // group's name equals STRINGS[28] and the person is neither super admin nor support user.
        if (adminGroup == null || (!person.isSuperAdmin() && STRINGS[28].equals(adminGroup.getName()) && !person.isSupportUser())) {
            queryUtil.and(STRINGS[35]);

        }

        // groupId is passed unchanged as the value of the STRINGS[34] parameter.
        if (groupId != null) {
            // Handle filtering by Group Id
            groups.addAll(getCurrentSession().createQuery(STRINGS[26]).setParameter(STRINGS[34], groupId).list());
        }


        // The placeholder is the string "18". It is added to the caller's associationIds, so that
        // collection must be modifiable, and it is removed again at the end.
        String invalidId = String.valueOf(18);
        if (associationIds != null && !associationIds.isEmpty()) {
            associationIds.add(invalidId);

            // Enables the STRINGS[32] session filter. getLongIds converts the ids into its
            // STRINGS[41] parameter list.
            getSession().enableFilter(STRINGS[32]).
                    setParameterList(STRINGS[41], getLongIds(associationIds));
        } else {
            // The placeholder id keeps the filter's parameter list non-empty
            Collection<String> invalidIdList = new ArrayList<String>();
            invalidIdList.add(invalidId);
            getSession().enableFilter(STRINGS[32]).
                    setParameterList(STRINGS[41], getLongIds(invalidIdList));
        }
        // The groups clause is added only for a non-empty set. The STRINGS[25] binding below uses
        // the same test, so the clause and its parameter always appear together.
        if (!groups.isEmpty()) {
            queryUtil.and(STRINGS[40]);
        }

        // The active status is written into the clause text by string concatenation, not bound as
        // a parameter.
        if (restrictByStatus) {
            queryUtil.and(STRINGS[33] + Status.ACTIVE + "");
        }

        // The custom field clause is ANDed when there is no simple criterion or when the simple
        // logic is ALL. With any other logic it is ORed, widening the match.
        if (customFieldSearchCriteria != null) {
            String customFieldCriteriaClause = getCustomFieldCriteriaClause(customFieldSearchCriteria);
            if (!StringUtility.isEmptyString(customFieldCriteriaClause)) {
                if (!simpleDeviceSearchCriteria.hasCriterion() || simpleDeviceSearchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                    queryUtil.and(customFieldCriteriaClause);
                } else {
                    queryUtil.or(customFieldCriteriaClause);
                }
            }
        }

        // An ordinary user in their own organization with no owners skips both queries, so they
        // get the empty default page. Admins, super admins and viewers of another organization
        // always run the queries.
        if (person.isCompanyAdmin() || !owners.isEmpty() || person.isSuperAdmin() || person.getOrganization().getId() != organization.getId()) {
            Query countQuery = queryUtil.getCountQuery();

            // set the criteria parameters (simple and custom fields)
            if (!person.isCompanyAdmin() && !person.isSuperAdmin() && person.getOrganization().getId() == organization.getId()) {
                // The supervisor parameter and the owners list mirror the clauses chosen earlier.
                // A binding without its clause, or a clause without its binding, makes Hibernate
                // fail.
                if (isOwnerSupervisor) {
                    countQuery.setParameter(STRINGS[39], person);
                }
                countQuery.setParameterList(STRINGS[38], owners);
            }
            if (!groups.isEmpty()) {
                countQuery.setParameterList(STRINGS[25], groups);
            }

            // get the total count of the results
            Integer totalAmount = ((Long) countQuery.uniqueResult()).intValue();

            // Clamps the offset to the total. For example, with 30 matches and start 40, start
            // becomes 30, and the page query returns no rows instead of skipping past the end.
            if (start > totalAmount) {
                start = totalAmount;
            }

            List<String> order = new ArrayList<String>();

            // Sorting uses STRINGS[36] only when orderBy is of the same class as DeviceImpl's
            // device-name comparator. Any other comparator sorts by STRINGS[30]. orderBy must be
            // non-null.
            if (orderBy.getClass().equals(DeviceImpl.getDeviceNameComparator().getClass())) {
                order.add(STRINGS[36]);
            } else {
                order.add(STRINGS[30]);
            }

            boolean isSortAscendingBool = true;
            // isSortAscending must be non-null. Only a value equal to STRINGS[37] selects
            // descending order; anything else stays ascending.
            if (isSortAscending.equals(STRINGS[37])) {
                isSortAscendingBool = false;
            }

            queryUtil.orderBy(order, isSortAscendingBool, true);

            // Run query to return result
            Query query = queryUtil.getQuery();
            // The page query is bound exactly like the count query, because both come from the
            // same builder clauses.
            if (!person.isCompanyAdmin() && !person.isSuperAdmin() && person.getOrganization().getId() == organization.getId()) {
                if (isOwnerSupervisor) {
                    query.setParameter(STRINGS[39], person);
                }
                query.setParameterList(STRINGS[38], owners);
            }

            if (!groups.isEmpty()) {
                query.setParameterList(STRINGS[25], groups);
            }

            // A page size of zero or less leaves the result unlimited.
            if (detailsPerPage > 0) {
                query.setMaxResults(detailsPerPage);
            }

            if (start > 0) {
                query.setFirstResult(start);
            }

            // Each row comes back as an array, and the device is its first element.
            List toExtract = query.list();
            List<Device> resultList = new ArrayList<Device>(toExtract.size());
            for (Object single : toExtract) {
                Device thisDevice = (Device) ((Object[]) single)[0];
                resultList.add(thisDevice);
            }

            devicePage.setDevices(resultList);

            // For example, 45 matches at 20 per page gives 45 / 20 = 2, and the remainder 5 adds a
            // third page. 40 matches give exactly 2 pages. A non-positive page size counts as one
            // page.
            int numOfPages = detailsPerPage > 0 ? totalAmount / detailsPerPage : 1;
            if (detailsPerPage > 0 && totalAmount % detailsPerPage > 0) {
                // need an additional page for the remaining records
                numOfPages = numOfPages + 1;
            }

            devicePage.setNumberOfPages(numOfPages);
            devicePage.setTotal(totalAmount);
            // Set to pageNum + 1 even on the last page. A negative value is stored as 0 by the
            // setter.
            devicePage.setNextPageNumber(pageNum + 1);
        }
        // Clean up
        getSession().disableFilter(STRINGS[32]);
        // The filter is disabled on every path, so later queries in the same session are not
        // narrowed. Removing the placeholder restores the caller's collection.
        if (associationIds != null) {
            associationIds.remove(invalidId);
        }
        return devicePage;
    }

    public boolean checkIfDeviceNameIsTaken(String deviceType, String externalKey, String targetIdentifier, long ownerId, long orgId) {
        // First check by unique external key
        Query query = getSession().createQuery(DeviceDAOImpl.CHECK_DN_IDENT_OWNER_BY_KEY);
        // The external key check runs first. The target identifier query runs only when that count
        // is zero, and both queries bind the same type, owner and organization parameters.
        query.setParameter(STRINGS[36], deviceType);
        query.setParameter(STRINGS[55], externalKey);
        query.setParameter(STRINGS[53], ownerId);
        query.setParameter(STRINGS[12], orgId);
        Long count = (Long) query.uniqueResult();
        if (count == 0) {
            // if external key does not find any, check by target Identifier
            query = getSession().createQuery(DeviceDAOImpl.CHECK_DN_IDENT_OWNER_BY_TARGET);
            query.setParameter(STRINGS[36], deviceType);
            query.setParameter(STRINGS[54], targetIdentifier);
            query.setParameter(STRINGS[53], ownerId);
            query.setParameter(STRINGS[12], orgId);
            count = (Long) query.uniqueResult();
        }
        return (count > 0);
    }

    public SubscriptionDAO getSubscriptionDAO() {
        return subscriptionDAO;
    }

    public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO) {
        this.subscriptionDAO = subscriptionDAO;
    }

    public TeamTemplateDAO getTeamTemplateDAO() {
        return teamTemplateDAO;
    }

    public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO) {
        this.teamTemplateDAO = teamTemplateDAO;
    }

    public ScenarioDAO getScenarioDAO() {
        return scenarioDAO;
    }

    public void setScenarioDAO(ScenarioDAO scenarioDAO) {
        this.scenarioDAO = scenarioDAO;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    /**
     * A Hibernate proxy is an instance of a generated class, not of the concrete device subclass,
     * so a plain cast could fail. For a proxy, the device is loaded again by id as
     * TextPagerDevice, and that load returns null if the id no longer exists.
     */
    public TextPagerDevice castToTextPagerDevice(Device device) {
        if (device instanceof HibernateProxy) {
            return getHibernateTemplate().get(TextPagerDevice.class, device.getId());
        }
        return (TextPagerDevice) device;
    }

    /**
     * The same rule as castToTextPagerDevice applies, but the device is reloaded as VirtualDevice.
     */
    public VirtualDevice castToVirtualDevice(Device device) {
        if (device instanceof HibernateProxy) {
            return getHibernateTemplate().get(VirtualDevice.class, device.getId());
        }
        return (VirtualDevice) device;
    }

    /**
     * A native SQL query bound by name. The first column of the first row is turned into a long
     * through toString and loaded with getDevice. Null is returned when there is no row.
     */
    public Device getDeviceFromDeviceTimeframeRule(Long timeframeRuleId) {
        String query = STRINGS[44];
        SQLQuery sqlQuery = getCurrentSession().createSQLQuery(query);
        sqlQuery.setParameter(STRINGS[43], timeframeRuleId);

        List deviceId = sqlQuery.list();
        if (deviceId != null && deviceId.size() >= 1) {

            long theDeviceId = Long.parseLong(((Object[]) deviceId.get(0))[0].toString());
            return getDevice(theDeviceId);
        } else {
            return null;
        }
    }

    public boolean checkIfDeviceTypeInUse(DeviceType deviceType, Long ownerId) {
        Query query = getSession().createQuery(DeviceDAOImpl.CHECK_DEVICE_TYPE_IN_USE);
        query.setParameter(0, ownerId);
        query.setParameter(1, deviceType);
        Long count = (Long) query.uniqueResult();
        return (count > 0);
    }

    /**
     * Text phones pick the SQL Server, DB2 or default text phone query by database. Apple push
     * uses the token query. Any other type keeps the initial default query.
     */
    public List<Long> getMatchingDevices(String pin, DeviceType deviceType) {
        String countryCodeBinding = STRINGS[45];
        String sqlQuery = ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
        boolean isSqlServer = getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER);
        boolean isDb2 = getCurrentDBMS().equals(AlarmPointSupportedDBMS.DB2);

        if (deviceType.equals(DeviceType.TEXT_PHONE)) {
            if (isSqlServer) {
                sqlQuery = SQLSERVER_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
            } else if (isDb2) {
                sqlQuery = DB2_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
            } else {
                sqlQuery = ORACLE_QUERY_MATCHING_TEXT_PHONE_DEVICES_BY_PIN;
            }

        } else if (deviceType.equals(DeviceType.APPLE_PUSH)) {
            sqlQuery = QUERY_MATCHING_APPLE_PUSH_DEVICES_BY_TOKEN;
        }

        SQLQuery query = getSession().createSQLQuery(sqlQuery);
        query.setParameter(0, pin);
        // The second positional parameter exists only in the default text phone query. SQL Server,
        // DB2 and Apple push queries receive just the pin.
        if (deviceType.equals(DeviceType.TEXT_PHONE) && !isSqlServer && !isDb2) {
            query.setParameter(1, countryCodeBinding);
        }

        // The scalar order fixes each row's layout: element 0 is the Long id and element 1 is the
        // String pin, which is how getDevicesWithLongestMatchingPin reads them.
        query.addScalar(STRINGS[47], LongType.INSTANCE);
        query.addScalar(STRINGS[46], StringType.INSTANCE);

        List<Object[]> queryResult = query.list();
        List<Long> deviceIds = getDevicesWithLongestMatchingPin(queryResult);
        if (deviceIds.size() > 1) {
            // Has multiple matches
            getLogProxy().logWarn(LogMessages.FOUND_MULTIPLE_MATCH_DEVICES, pin, deviceIds);
        }
        return deviceIds;
    }

    /**
     * Keeps only the ids whose stored pin is longest. For example, rows (1,"12"), (2,"1234"),
     * (3,"1234") and (4,"") give max 2 with [1], then max 4 resets to [2], then 3 is added, giving
     * [2, 3]. Empty and null pins are skipped, so all-empty input yields an empty list.
     */
    private List<Long> getDevicesWithLongestMatchingPin(List<Object[]> results) {
        int maxPin = 0;
        List<Long> deviceIds = new ArrayList<Long>();

        for (Object[] entry : results) {
            String pin = (String) entry[1];

            if (pin == null || pin.length() == 0) {
                continue;
            }

            if (pin.length() > maxPin) {
                deviceIds = new ArrayList<Long>();
                maxPin = pin.length();
            }

            if (pin.length() == maxPin) {
                deviceIds.add((Long) entry[0]);
            }
        }

        return deviceIds;
    }

    /**
     * Returns null when no row matches. uniqueResult throws if the query yields more than one row.
     */
    public Long findOwnerID(long recipientID) {
        Query query = this.getSession().createQuery(QUERY_OWNER_ID);
        query.setParameter(STRINGS[42], new Long(recipientID));
        return (Long) query.uniqueResult();
    }

    public int countWithMatchingTerm(final Person person, final String term) {
        // make sure we escape potential DB wildcard character inputted by the user
        String escapedTerm = HibernateQueryUtil.escapeDBWildcardCharacters(term);
        // The escaped term is split on single spaces, so two adjacent spaces produce an empty term
        // that is still bound.
        String terms[] = escapedTerm.split(" ");

        // The query text comes from getHqlMatch with the same terms and person, so every parameter
        // bound below has a placeholder. For two terms, the names are STRINGS[1] followed by 0 and
        // by 1.
        String hqlMatch = STRINGS[48] + getHqlMatch(terms, person);

        Query baseQuery = getSession().createQuery(hqlMatch);
        baseQuery.setParameter(STRINGS[6], person.getOrganization());
        if (mustCheckPermission(person)) {
            baseQuery.setParameter(STRINGS[2], person.getId());
        }
        for (int i = 0; i < terms.length; i++) {
            baseQuery.setParameter(STRINGS[1] + i, terms[i]);
        }

        int total = 0;
        // Every result is added up, so a query that returns several numeric rows yields their sum.
        // No rows gives 0.
        Iterator results = baseQuery.iterate();
        while (results.hasNext()) {
            Object result = results.next();
            total = total + ((Number) result).intValue();
        }

        return total;
    }

    /**
     * Same matching as countWithMatchingTerm, but it returns up to numberOfResults rows and turns
     * each one into a RecipientDescription.
     */
    @SuppressWarnings("unchecked")
    public List<RecipientDescription> findWithMatchingTerm(final Person person, final String term, final int numberOfResults) {
        // make sure we escape potential DB wildcard character inputted by the user
        String escapedTerm = HibernateQueryUtil.escapeDBWildcardCharacters(term);
        String terms[] = escapedTerm.split(" ");
        String hqlMatch = STRINGS[5] + getHqlMatch(terms, person) + STRINGS[3];

        Query baseQuery = getSession().createQuery(hqlMatch);
        baseQuery.setMaxResults(numberOfResults);
        baseQuery.setParameter(STRINGS[6], person.getOrganization());
        if (mustCheckPermission(person)) {
            baseQuery.setParameter(STRINGS[2], person.getId());
        }
        for (int i = 0; i < terms.length; i++) {
            baseQuery.setParameter(STRINGS[1] + i, terms[i]);
        }

        List<RecipientDescription> descriptions = new ArrayList<RecipientDescription>();
        List<Object[]> results = baseQuery.list();
        // Each row has seven columns: id, first name, last name, device name, target identifier,
        // type and status. Columns one to four must be non-null, since toString is called on each
        // of them.
        for (Object[] result : results) {
            Long id = (Long) result[0];
            String firstName = result[1].toString();
            String lastName = result[2].toString();
            String deviceName = result[3].toString();
            String targetIdentifier = result[4].toString();
            DeviceType deviceType = (DeviceType) result[5];
            DeviceStatus deviceStatus = (DeviceStatus) result[6];

            String fullDescription = firstName + " " + lastName + STRINGS[0] + deviceName + STRINGS[4] + targetIdentifier;
            String searchableName = deviceName + targetIdentifier;
            // For example, Ann, Lee, Mobile and 555 give the space-joined value "Ann Lee Mobile
            // 555", which is then given to setSearchableName.
            String searchTerm = firstName + " " + lastName + " " + deviceName + " " + targetIdentifier;

            RecipientDescription deviceDescription = new RecipientDescription(id, searchableName, fullDescription, deviceType, deviceStatus.isActive());
            deviceDescription.setSearchableName(searchTerm);
            descriptions.add(deviceDescription);
        }

        return descriptions;
    }

    /**
     * Synchronized so that only one thread runs the count query and fills the cache. If any row
     * has a null country code, the cached answer is false; otherwise it is true.
     */
    public synchronized boolean isTextPhoneUsingCountryCode() {
        if (isTextPhoneUsingCountryCode == null) {
            isTextPhoneUsingCountryCode = !checkAnyNullCountryCode();
        }
        return isTextPhoneUsingCountryCode;
    }

    /**
     * A null count is treated as no null country codes.
     */
    private boolean checkAnyNullCountryCode() {
        Long count = (Long) this.getSession().createQuery(DeviceDAOImpl.SQL_QUERY_NULL_COUNTRY_CODE).uniqueResult();
        return count != null ? count > 0 : false;
    }

    /**
     * We don't want to check permission for company and super admins
     */
    private boolean mustCheckPermission(Person person) {
        // Decides both whether getHqlMatch adds the permission clause and whether callers bind the
        // person id. The two must agree.
        return !person.isCompanyAdmin() && !person.isSuperAdmin();
    }

    /**
     * Starts from STRINGS[15], adds STRINGS[13] for permission-checked users, and then appends
     * four fragments per term, each stamped with the term index. With three terms, the indexes 0,
     * 1 and 2 each appear four times. Callers must bind the matching STRINGS[1] parameter names.
     */
    private String getHqlMatch(String[] terms, Person person) {
        StringBuilder hql = new StringBuilder(STRINGS[15]);

        if (mustCheckPermission(person)) {
            hql.append(STRINGS[13]);
        }
        for (int i = 0; i < terms.length; i++) {
            hql.append(STRINGS[14]).append(i).append(STRINGS[17])
                    .append(STRINGS[20]).append(i).append(STRINGS[17])
                    .append(STRINGS[16]).append(i).append(STRINGS[17])
                    .append(STRINGS[19]).append(i).append(STRINGS[18]);
        }

        return hql.toString();
    }

    /**
     * The cutoff is the current GMT time minus purgeDevicesDeletedBefore milliseconds. For
     * example, 86,400,000 gives one day earlier. The first two parameters are fixed at -1, and the
     * returned value is the count from executeUpdate.
     */
    public long purgeDeletedDevices(long purgeDevicesDeletedBefore) {
        SQLQuery sqlQuery = getSession().createSQLQuery(PURGE_DELETED_DEVICES);
        sqlQuery.setParameter(0, -1L);
        sqlQuery.setParameter(1, -1L);
        sqlQuery.setParameter(2, new Date(DateUtil.getInstance().getGMTDate().getTime() - purgeDevicesDeletedBefore));
        return sqlQuery.executeUpdate();
    }

    public List<String> getDeviceNamesByIds(Collection<Long> recipients) {
        // Unlike getDevices, the collection is bound as is, with no early return when it is empty.
        return getSession().createQuery(QUERY_FIND_DEVICE_NAME_BY_ID).setParameterList(STRINGS[8], recipients).list();
    }

    public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
        return messagePanelRecipientDAO;
    }

    public void setMessagePanelRecipientDAO(MessagePanelRecipientDAO messagePanelRecipientDAO) {
        this.messagePanelRecipientDAO = messagePanelRecipientDAO;
    }

    // First step of the string decoding: flips the lowest bit of a single-character string
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Any string longer than one character is left unchanged here.
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Second step of the string decoding: XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one canonical instance.
        return new String(chars).intern();
    }

    /**
     * Implementation of {@link DevicesPage}
     */
    public class DevicesPageImpl implements DevicesPage {

        /**
         * An inner, non-static class, so each page keeps a reference to the DAO that created it.
         * nextRecordNumber stores the value given to setNextPageNumber.
         */
        private List<Device> devices;
        private int numberOfPages;
        private int total;
        private int nextRecordNumber;

        public List<Device> getDevices() {
            // Created lazily, so callers and addDevices never see a null list.
            if (devices == null) {
                devices = new ArrayList<Device>();
            }
            return devices;
        }

        public void setDevices(List<Device> devices) {
            this.devices = devices;
        }

        public void addDevices(Collection<Device> devices) {
            this.getDevices().addAll(devices);
        }

        public int getNumberOfPages() {
            return numberOfPages;
        }

        public void setNumberOfPages(int numberOfPages) {
            this.numberOfPages = numberOfPages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getNextPageNumber() {
            // The setter already stores negatives as 0, and the field defaults to 0, so this
            // getter never returns a negative value.
            if (this.nextRecordNumber < 0) {
                return 0;
            }
            return nextRecordNumber;
        }

        public void setNextPageNumber(int nextRecordNumber) {
            if (nextRecordNumber > -1) {
                this.nextRecordNumber = nextRecordNumber;
            } else {
                this.nextRecordNumber = 0;
            }
        }

    }

}
