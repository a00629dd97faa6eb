/*
 * Checks OrgQuotas, a view over an Organization's set of OrgQuota entries keyed by QuotaType name.
 * The constructor reads each quota; -1 marks a quota unlimited, and a type with no entry reads as
 * 0. updateOrgQuotas rebuilds entries from the view, and the test copies them back into the
 * organization. Two views over the same organization are equal and hash alike.
 */
package com.mitebex.apex.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.mitebex.apex.model.QuotaType;

public class OrgQuotasTest {

    /**
     * Holds three quota types: 25 users, unlimited groups as -1, and 3 mobile gateway users.
     */
    private static Organization organization() {
        Organization org = new Organization();
        org.setName("Acme");
        Set<OrgQuota> quotas = new HashSet<OrgQuota>();
        quotas.add(new OrgQuota(org, QuotaType.MAX_USERS.toString(), 25));
        quotas.add(new OrgQuota(org, QuotaType.MAX_GROUPS.toString(), -1));
        quotas.add(new OrgQuota(org, QuotaType.MAX_MOBILE_GATEWAY_USERS.toString(), 3));
        org.getOrgQuotas().addAll(quotas);
        return org;
    }

    @Test
    public void quotasAreReadFromTheOrganization() {
        OrgQuotas quotas = new OrgQuotas(organization());
        assertEquals(Integer.valueOf(25), quotas.getMaxUsers());
        assertFalse(quotas.isMaxUsersUnlimited());
        assertTrue(quotas.isMaxGroupsUnlimited());
        assertEquals(Integer.valueOf(3), quotas.getMaxMobileUsers());
        assertEquals(Integer.valueOf(0), quotas.getMinVoiceLinesInbound());
    }

    @Test
    public void updatedQuotasAreWrittenBackAsOneQuotaPerType() {
        Organization org = organization();
        OrgQuotas quotas = new OrgQuotas(org);
        quotas.setMaxUsersUnlimited(true);
        quotas.updateOrgQuotas();
        org.getOrgQuotas().clear();
        org.getOrgQuotas().addAll(quotas.getOrgQuotas());
        // Five entries come back though the organization started with three, so updateOrgQuotas
        // also writes entries for types that had none.
        assertEquals(5, org.getOrgQuotas().size());
        assertTrue(org.getQuota(QuotaType.MAX_USERS).isUnlimited());
        // A new view over the rewritten organization reads the unlimited user quota as -1.
        assertEquals(Integer.valueOf(-1), new OrgQuotas(org).getMaxUsers());
    }

    @Test
    public void equalQuotasHaveEqualHashes() {
        OrgQuotas a = new OrgQuotas(organization());
        OrgQuotas b = new OrgQuotas(a.getOrganization());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }
}
