/*
 * Hibernate DAO for organizations and their device names and quotas, all read through HQL on the
 * current session. The query strings put in fully qualified class names as entity names.
 * Organization lookup by id feeds the default organization, and one device name query feeds both
 * the per-type filter and the by-name search, which run in memory.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;

import java.util.ArrayList;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate DAO of the organizations, their device names and their quotas.
 */
public class OrganizationDAOImpl extends HibernateDaoSupport implements OrganizationDAO {

    /**
     * Named parameters are bound at the call sites, for example :id by setLong in
     * getOrganizationById.
     */
    private static final String QUERY_ORGANIZATION_BY_ID =
        "from " + Organization.class.getName() + " o where o.id = :id";
    private static final String QUERY_ALL_ORGANIZATIONS =
        "from " + Organization.class.getName() + " o order by o.id";
    private static final String QUERY_ORG_DEVICE_NAMES =
        "from " + OrgDeviceName.class.getName() + " d where d.organization = :organization";
    private static final String QUERY_COMPANY_BY_CONFERENCE =
        "select e.companyId from " + Event.class.getName() + " e where e.conference.id = :conferenceId";

    /**
     * uniqueResult gives null when no row matches, and Hibernate throws if more than one does.
     */
    public Organization getOrganizationById(long id) {
        return (Organization) getSession().createQuery(QUERY_ORGANIZATION_BY_ID)
            .setLong("id", id).uniqueResult();
    }

    /** The default organization (id {@link Organization#DEFAULT_ORG_ID}). */
    public Organization getDefaultOrganization() {
        return getOrganizationById(Organization.DEFAULT_ORG_ID);
    }

    public Long getCompanyIdByConferenceId(long conferenceId) {
        // Takes the first event only, using setMaxResults(1), so with several events sharing the
        // conference the first row returned decides the answer.
        List<?> ids = getSession().createQuery(QUERY_COMPANY_BY_CONFERENCE)
            .setLong("conferenceId", conferenceId).setMaxResults(1).list();
        // Gives null when no event matches or its company id is null. Going through Number accepts
        // any numeric type the query returns.
        return ids.isEmpty() || ids.get(0) == null ? null : Long.valueOf(((Number) ids.get(0)).longValue());
    }

    /** The quotas of every organization. */
    @SuppressWarnings("unchecked")
    public List<OrgQuotas> getAllOrgQuotaTotals() {
        List<OrgQuotas> totals = new ArrayList<OrgQuotas>();
        // Gives one OrgQuotas per organization in ascending id order, built from the loaded
        // entity. With no organizations the list is empty.
        for (Organization organization : (List<Organization>) getSession().createQuery(QUERY_ALL_ORGANIZATIONS).list()) {
            totals.add(new OrgQuotas(organization));
        }
        return totals;
    }

    /** The device names of the organization that are of the device type. */
    public List<OrgDeviceName> getOrgDeviceNamesForDeviceType(Organization organization, DeviceType deviceType) {
        List<OrgDeviceName> names = new ArrayList<OrgDeviceName>();
        for (OrgDeviceName name : getOrgDeviceNames(organization)) {
            // Filters in memory after loading all of the organization's names. deviceType must not
            // be null, since equals is called on it.
            if (deviceType.equals(name.getType())) {
                names.add(name);
            }
        }
        return names;
    }

    /** The device name of the organization with the given name, or null. */
    public OrgDeviceName getOrgDeviceNameByName(Organization organization, String name) {
        // Returns the first match in query order. A name of null matches nothing and gives null,
        // because a stored null name is skipped.
        for (OrgDeviceName deviceName : getOrgDeviceNames(organization)) {
            if (deviceName.getName() != null && deviceName.getName().equals(name)) {
                return deviceName;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<OrgDeviceName> getOrgDeviceNames(Organization organization) {
        // Loads every device name of the organization. Both public lookups call it and then filter
        // the list themselves.
        return getSession().createQuery(QUERY_ORG_DEVICE_NAMES)
            .setParameter("organization", organization).list();
    }
}
