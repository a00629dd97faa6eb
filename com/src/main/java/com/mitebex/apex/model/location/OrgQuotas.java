/*
 * Keeps an organization's quota limits in separate fields and turns them back into a set of
 * OrgQuota records. The organization constructor reads each record's type string, matches it
 * against QuotaType names and copies its value into the matching field. Setters and the unlimited
 * flags change only the fields, so the record set reflects them only after updateOrgQuotas
 * rebuilds it. The in-use counters sit beside the limits and are compared by equals and hashCode,
 * but they never enter the record set.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.QuotaType;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles the quotas for an organization.
 */
public class OrgQuotas extends AlarmPointObject implements Comparable<OrgQuotas>, Cloneable {

	private Organization organization;
	/**
	 * Left null by the no-argument constructor; getOrgQuotas substitutes an empty set in that
	 * case.
	 */
	private Set<OrgQuota> orgQuotas;
	
	/**
	 * Limits stay at 0 unless a constructor or setter assigns them; -1 marks a limit as unlimited.
	 */
	private Integer maxUsers = 0;
	private Integer maxGroups = 0;
	
	private Integer minVoiceLinesInbound = 0;
	private Integer minVoiceLinesOutbound = 0;
	private Integer maxMobileUsers = 0;
	
	//contains the number of quotas in use
	private Integer usersInUse = 0;
	private Integer groupsInUse = 0;
	private Integer mobileUsersInUse = 0;
	
	public OrgQuotas() {
		
	}
	
	/**
	 * The given set reference is stored as is, so the caller and this object share it.
	 */
	public OrgQuotas(final Organization org, final Set<OrgQuota> orgQuotas, final Integer maxUsers, final Integer maxGroups, 
			final Integer minVoiceLinesInbound, final Integer minVoiceLinesOutbound, final Integer maxMobileUsers) {
		this.organization = org;
		this.orgQuotas = orgQuotas;
		this.maxUsers = maxUsers;
		this.maxGroups = maxGroups;
		this.minVoiceLinesInbound = minVoiceLinesInbound;
		this.minVoiceLinesOutbound = minVoiceLinesOutbound;
		this.maxMobileUsers = maxMobileUsers;
	}
	
	
	public OrgQuotas(final Organization org) {
		super();
		this.organization = org;		
		// Records whose type matches no case are ignored; if two records share a type, whichever
		// the loop reaches last wins.
		this.orgQuotas = org.getOrgQuotas();
				
		for(OrgQuota oq : orgQuotas) {
			//max users
			if(oq.getQuotaType().equals(QuotaType.MAX_USERS.toString())) {
				this.maxUsers = oq.getQuotaValue();
			}
			
			//max groups
			if(oq.getQuotaType().equals(QuotaType.MAX_GROUPS.toString())) {
				this.maxGroups = oq.getQuotaValue(); 
			}
			
			//min inbound voice lines
			if(oq.getQuotaType().equals(QuotaType.MIN_VOICE_LINES_INBOUND.toString())) {
				this.minVoiceLinesInbound = oq.getQuotaValue();
			} 
			
			//min outbound voice lines
			if(oq.getQuotaType().equals(QuotaType.MIN_VOICE_LINES_OUTBOUND.toString())) {
				this.minVoiceLinesOutbound = oq.getQuotaValue();
			} 
			
			//max mobile gateway users
			if(oq.getQuotaType().equals(QuotaType.MAX_MOBILE_GATEWAY_USERS.toString())) {
				this.maxMobileUsers = oq.getQuotaValue();
			} 
		}		
	}
	
	public Integer getMaxGroups() {
		return maxGroups;
	}
	
	public void setMaxGroups(Integer maxGroups) {
		this.maxGroups = maxGroups;
	}
	
	
	/**
	 * -1 means unlimited quotas
	 */
	public boolean isMaxGroupsUnlimited() {

		// Comparing with an int literal unboxes the Integer, so the values are compared, not
		// object identity.
		return maxGroups == -1;
	}
	
	/**
	 * Sets max groups to be unlimited
	 */
	public void setMaxGroupsUnlimited(boolean value) {
		
		// Passing false leaves the current value alone; it does not restore a finite limit.
		if(value) {
			this.maxGroups = -1;
		}
		
	}

	public Integer getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(Integer maxUsers) {
		this.maxUsers = maxUsers;
	}
	
	/**
	 * -1 means unlimited quotas
	 */
	public boolean isMaxUsersUnlimited() {

		return maxUsers == -1;
	}
	
	/**
	 * Sets max users to be unlimited
	 */
	public void setMaxUsersUnlimited(boolean value) {
		
		if(value) {
			this.maxUsers = -1;
		}
		
	}	
	
	public Integer getMaxMobileUsers() {
		return maxMobileUsers;
	}
	
	public void setMaxMobileUsers(Integer maxMobileUsers) {
		this.maxMobileUsers = maxMobileUsers;
	}
	
	/**
	 * -1 means unlimited quotas
	 */
	public boolean isMaxMobileUsersUnlimited() {

		return maxMobileUsers == -1;
	}
	
	/**
	 * Sets max mobile users to be unlimited
	 */
	public void setMaxMobileUsersUnlimited(boolean value) {
		
		if(value) {
			this.maxMobileUsers = -1;
		}
		
	}
	
	public Integer getMinVoiceLinesInbound() {
		return minVoiceLinesInbound;
	}

	public void setMinVoiceLinesInbound(Integer minVoiceLinesInbound) {
		this.minVoiceLinesInbound = minVoiceLinesInbound;
	}
	
	/**
	 * -1 means unlimited quotas
	 */
	public boolean isMinVoiceLinesInboundUnlimited() {

		return minVoiceLinesInbound == -1;
	}
	
	/**
	 * Sets min voice lines inbound to be unlimited
	 */
	public void setMinVoiceLinesInboundUnlimited(boolean value) {
		
		if(value) {
			this.minVoiceLinesInbound = -1;
		}
		
	}

	public Integer getMinVoiceLinesOutbound() {
		return minVoiceLinesOutbound;
	}

	public void setMinVoiceLinesOutbound(Integer minVoiceLinesOutbound) {
		this.minVoiceLinesOutbound = minVoiceLinesOutbound;
	}
	
	/**
	 * -1 means unlimited quotas
	 */
	public boolean isMinVoiceLinesOutboundUnlimited() {

		return minVoiceLinesOutbound == -1;
	}
	
	/**
	 * Sets min voice lines outbound to be unlimited
	 */
	public void setMinVoiceLinesOutboundUnlimited(boolean value) {
		
		if(value) {
			this.minVoiceLinesOutbound = -1;
		}
		
	}
	
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Set<OrgQuota> getOrgQuotas() {
		if (orgQuotas == null) {
			// A fresh empty set is returned each time, so anything added to it is not kept by this
			// object.
			return new HashSet<OrgQuota>();
		}
		return orgQuotas;
	}

	public void setOrgQuotas(Set<OrgQuota> quotas) {
		this.orgQuotas = quotas;
	}
	
	/**
	 * Updates the contents of orgQuotas with the content of maxUsers, maxGroups, minVoiceLinesInbound,
	 * minVoiceLinesOutbound and maxMobileUsers.
	 */
	public void updateOrgQuotas() {
		// The whole set is replaced with exactly five new records, one per quota type, and any
		// other records it held are dropped.
		Set<OrgQuota> s = new HashSet<OrgQuota>();		
		s.add(new OrgQuota(this.organization, QuotaType.MAX_USERS.toString(), this.maxUsers));
		s.add(new OrgQuota(this.organization, QuotaType.MAX_GROUPS.toString(), this.maxGroups));
		s.add(new OrgQuota(this.organization, QuotaType.MIN_VOICE_LINES_INBOUND.toString(), this.minVoiceLinesInbound));
		s.add(new OrgQuota(this.organization, QuotaType.MIN_VOICE_LINES_OUTBOUND.toString(), this.minVoiceLinesOutbound));
		s.add(new OrgQuota(this.organization, QuotaType.MAX_MOBILE_GATEWAY_USERS.toString(), this.maxMobileUsers));	
		this.orgQuotas = s;
	}
	
	
	public Integer getGroupsInUse() {
		return groupsInUse;
	}

	public void setGroupsInUse(Integer groupsInUse) {
		this.groupsInUse = groupsInUse;
	}

	public Integer getUsersInUse() {
		return usersInUse;
	}

	public void setUsersInUse(Integer usersInUse) {
		this.usersInUse = usersInUse;
	}

	@Override
	public int compareTo(OrgQuotas o) {
		// Orders by organization name ignoring case, so "Acme" and "acme" compare as equal.
		return this.getOrganization().getName().compareToIgnoreCase(o.getOrganization().getName());
	}

	public Integer getMobileUsersInUse() {
		return mobileUsersInUse;
	}

	public void setMobileUsersInUse(Integer mobileUsersInUse) {
		this.mobileUsersInUse = mobileUsersInUse;
	}
	
	/**
	 * Looks up an OrgQuota by quota type.
	 * 
	 * @param quotaType The type of the quota
	 * @return An OrgQuota for the quota type or null if one is not found
	 */
	public OrgQuota getQuota(final QuotaType quotaType) {
	    // Returns the first record whose type equals the quota type's name ignoring case; with
	    // duplicates, set iteration order decides which record is returned.
	    for (OrgQuota quota : this.getOrgQuotas()) {
	        if (quota.getQuotaType().equalsIgnoreCase(quotaType.getName())) {
	            return quota;
	        }
	    }
	    return null;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so a subclass instance is never equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        OrgQuotas that = (OrgQuotas) o;

        // Equality covers the organization, the five limits and the three in-use counters, but not
        // the orgQuotas set.
        if (groupsInUse != null ? !groupsInUse.equals(that.groupsInUse) : that.groupsInUse != null)
            return false;
        if (maxGroups != null ? !maxGroups.equals(that.maxGroups) : that.maxGroups != null)
            return false;
        if (maxMobileUsers != null ? !maxMobileUsers.equals(that.maxMobileUsers) : that.maxMobileUsers != null)
            return false;
        if (maxUsers != null ? !maxUsers.equals(that.maxUsers) : that.maxUsers != null)
            return false;
        if (minVoiceLinesInbound != null ? !minVoiceLinesInbound.equals(that.minVoiceLinesInbound) : that.minVoiceLinesInbound != null)
            return false;
        if (minVoiceLinesOutbound != null ? !minVoiceLinesOutbound.equals(that.minVoiceLinesOutbound) : that.minVoiceLinesOutbound != null)
            return false;
        if (mobileUsersInUse != null ? !mobileUsersInUse.equals(that.mobileUsersInUse) : that.mobileUsersInUse != null)
            return false;
        if (organization != null ? !organization.equals(that.organization) : that.organization != null)
            return false;
        if (usersInUse != null ? !usersInUse.equals(that.usersInUse) : that.usersInUse != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
		// The same nine fields are folded in one by one with the usual multiply-by-31 chain, and a
		// null field contributes 0.
		int result = super.hashCode();
		result = 31 * result + (this.organization != null ? this.organization.hashCode():0);
		result = 31 * result + (this.maxUsers != null ? this.maxUsers.hashCode():0);
		result = 31 * result + (this.maxGroups != null ? this.maxGroups.hashCode():0);
		result = 31 * result + (this.minVoiceLinesInbound != null ? this.minVoiceLinesInbound.hashCode():0);
		result = 31 * result + (this.minVoiceLinesOutbound != null ? this.minVoiceLinesOutbound.hashCode():0);
		result = 31 * result + (this.maxMobileUsers != null ? this.maxMobileUsers.hashCode():0);
		result = 31 * result + (this.usersInUse != null ? this.usersInUse.hashCode():0);
		result = 31 * result + (this.groupsInUse != null ? this.groupsInUse.hashCode():0);
		result = 31 * result + (this.mobileUsersInUse != null ? this.mobileUsersInUse.hashCode():0);
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
