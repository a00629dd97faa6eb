/*
 * Drives ContactSessionServiceImpl.checkForAvailableCapacity through dynamic-proxy DAOs that
 * answer from this test's fields. Those fields hold per-organization SIP usage, the SIP line
 * count, and the PSTN usage and line counts. Each test sets the fields, then expects AVAILABLE,
 * NO_ORG_CAPACITY or NO_SYSTEM_CAPACITY for a protocol, an organization id and the outbound quota
 * flag. JUnit creates a new instance per test, so the usage list always starts empty.
 */
package com.mitebex.apex.services;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.model.notifications.QuotaUsage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The capacity check for a new contact session: the phone lines in use, and the lines that
 * organizations keep reserved for their own outbound sessions.
 */
public class ContactSessionServiceImplTest {

    /**
     * Returned as-is by getSipLineUsage; usage appends one entry per organization.
     */
    private final List<QuotaUsage> sipUsage = new ArrayList<QuotaUsage>();

    private long sipLines;

    private long pstnUsage;

    private long pstnLines;

    private ContactSessionServiceImpl service() {
        ContactSessionServiceImpl service = new ContactSessionServiceImpl();
        service.setSessionDAO(fake(ContactSessionDAO.class));
        service.setConfigurationDAO(fake(ConfigurationDAO.class));
        return service;
    }

    /**
     * Both DAOs share this handler, which answers the four line methods by name and throws
     * UnsupportedOperationException for any other call, so a test fails if the service needs a DAO
     * method these fields don't model. The fields are read at call time, so changing them after
     * service() still takes effect.
     */
    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("getSipLineUsage")) {
                            return sipUsage;
                        } else if (name.equals("getActiveSipDeviceEngineThreads")) {
                            return sipLines;
                        } else if (name.equals("getPstnLineUsage")) {
                            return pstnUsage;
                        } else if (name.equals("getActivePstnDeviceEngineThreads")) {
                            return pstnLines;
                        }
                        throw new UnsupportedOperationException(name);
                    }
                }));
    }

    /**
     * Each entry names the organization as both quota and session owner, with no inbound minimum.
     */
    private void usage(final long orgId, final long minOutbound, final long usedInbound, final long usedOutbound) {
        sipUsage.add(new QuotaUsage() {
            @Override
            public Long getQuotaOrgId() {
                return orgId;
            }

            @Override
            public Long getSessionOrgId() {
                return orgId;
            }

            @Override
            public Long getMinInbound() {
                return 0L;
            }

            @Override
            public Long getMinOutbound() {
                return minOutbound;
            }

            @Override
            public Long getUsedInbound() {
                return usedInbound;
            }

            @Override
            public Long getUsedOutbound() {
                return usedOutbound;
            }
        });
    }

    @Test
    public void reservedLinesAreKeptForTheirOrganization() {
        // Ten lines minus org 2's 3 + 5 = 8 in use leaves 2 free. Org 1's unused outbound minimum
        // of 2 holds both, so org 1 may take one and org 2 may not.
        sipLines = 10;
        usage(1L, 2L, 0L, 0L);
        usage(2L, 0L, 3L, 5L);
        ContactSessionServiceImpl service = service();

        assertEquals(OrgCapacity.AVAILABLE, service.checkForAvailableCapacity(MessageProtocol.SIP, 1L, true));
        assertEquals(OrgCapacity.NO_ORG_CAPACITY, service.checkForAvailableCapacity(MessageProtocol.SIP, 2L, true));
        // without the outbound quota check only the free lines count
        assertEquals(OrgCapacity.AVAILABLE, service.checkForAvailableCapacity(MessageProtocol.SIP, 2L, false));
    }

    @Test
    public void unreservedFreeLinesServeEveryOrganization() {
        sipLines = 10;
        usage(1L, 2L, 0L, 0L);
        // Org 2 uses 5 of 10 lines, leaving 5; after org 1's reserve of 2, three remain for org 3.
        usage(2L, 0L, 0L, 5L);

        assertEquals(OrgCapacity.AVAILABLE, service().checkForAvailableCapacity(MessageProtocol.SIP, 3L, true));
    }

    @Test
    public void noFreeLinesIsNoSystemCapacity() {
        sipLines = 4;
        // 1 + 3 = 4 lines in use out of 4 leaves none free.
        usage(2L, 0L, 1L, 3L);
        assertEquals(OrgCapacity.NO_SYSTEM_CAPACITY, service().checkForAvailableCapacity(MessageProtocol.SIP, 2L, true));

        // PSTN uses plain counts instead of per-organization usage: 2 in use of 2 is full, while 1
        // of 2 leaves a line.
        pstnLines = 2;
        pstnUsage = 2;
        assertEquals(OrgCapacity.NO_SYSTEM_CAPACITY, service().checkForAvailableCapacity(MessageProtocol.PSTN, 2L, true));
        pstnUsage = 1;
        assertEquals(OrgCapacity.AVAILABLE, service().checkForAvailableCapacity(MessageProtocol.PSTN, 2L, true));
    }
}
