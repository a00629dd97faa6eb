/*
 * Serializable organization record holding flags, contact settings, a set of quotas and its event
 * domains, ordered by name ignoring case. Quotas are found by matching their type name against a
 * QuotaType. Unsaved state shows up as an id of 0.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.QuotaType;

/**
 * A company using the system: its settings, quotas and event domains.
 */
public class Organization implements Serializable, Comparable<Organization> {

    private static final long serialVersionUID = 1L;

    /** Id of the organization the system itself works under. */
    public static final long DEFAULT_ORG_ID = 1L;

    private long id;
    private String name;
    /**
     * New organizations start active; the other flags start false.
     */
    private boolean active = true;
    private boolean auditEnabled;
    private boolean samlEnabled;
    private String callInNumber;
    private String hostnamePrefix;
    /**
     * Both collections start empty rather than null, and the getters hand out the live
     * collections, so callers edit them in place.
     */
    private Set<OrgQuota> orgQuotas = new HashSet<OrgQuota>();
    private Collection<EventDomain> eventDomains = new HashSet<EventDomain>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Not yet saved. */
    public boolean isNew() {
        // Relies on the primitive id staying 0 until one is assigned.
        return id == 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAuditEnabled() {
        return auditEnabled;
    }

    public boolean isSamlEnabled() {
        return samlEnabled;
    }

    public String getCallInNumber() {
        return callInNumber;
    }

    public String getHostnamePrefix() {
        return hostnamePrefix;
    }

    public Set<OrgQuota> getOrgQuotas() {
        return orgQuotas;
    }

    /** The quota of the given type, or null where the organization has none. */
    public OrgQuota getQuota(QuotaType quotaType) {
        if (orgQuotas != null) {
            for (OrgQuota quota : orgQuotas) {
                // Compares the quota's type string with quotaType.toString(), ignoring case; e.g.
                // "sms" matches when toString returns "SMS". Quotas with a null type are skipped,
                // and the first match wins.
                if (quota.getQuotaType() != null && quota.getQuotaType().equalsIgnoreCase(quotaType.toString())) {
                    return quota;
                }
            }
        }
        return null;
    }

    public Collection<EventDomain> getEventDomains() {
        return eventDomains;
    }

    /** Whether an event domain of the organization is not yet saved. */
    public boolean hasNewEventDomains() {
        if (eventDomains != null) {
            for (EventDomain domain : eventDomains) {
                // Applies the same id-of-0 rule as isNew to each event domain; an empty or null
                // collection gives false.
                if (domain.getId() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public int compareTo(Organization other) {
        // Null names compare as empty strings and sort first.
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        return name;
    }
}
