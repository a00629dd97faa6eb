/*
 * Manages contact sessions for persons through a session DAO. Outbound voice sessions are built
 * from a live notification and its voice device, then saved through
 * checkAndSaveUniquePersonContactSession, which decides whether a person may get the session.
 * Deleting sessions records a CALL_DROPPED audit event for each connected session that has a phone
 * number. Capacity checks compare SIP or PSTN line usage with the configured engine thread counts.
 * Every DAO and the audit service come in through setters and must be set before the methods that
 * use them are called.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LocaleDAO;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.ContactSessionCreationFailure;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.services.node.ContactSessionService;
import com.mitebex.apex.services.utils.OrgReservedCapacity;
import com.mitebex.apex.services.utils.ReservedCapacityCalculator;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * The cache and its lock are static, so all instances in one JVM share the record of which
 * creation failures were already logged.
 */
public class ContactSessionServiceImpl extends AlarmPointObject implements ContactSessionService {
    /**
     * Stays null until getCache first runs, which only happens when a session could not be saved
     * in createContactSession.
     */
    private static Cache cache             = null;
    /**
     * Joins the parts of the cache key, and joins area code and number in the audited phone
     * string.
     */
    private static final String KEY_SEPARATOR = "";
    /**
     * Guards the one-time assignment of cache in getCache.
     */
    private static Object scLock = new Object();

    // encoded texts, decoded once at class load
    private static final String[] TEXT = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Every session operation goes through this DAO; checkForAvailableCapacity reads the field
     * directly instead of through the getter.
     */
    private ContactSessionDAO sessionDAO;
    private ConfigurationDAO configurationDAO;
    private PersonDAO personDAO;
    private DeviceDAO deviceDAO;
    private LocaleDAO localeDAO;
    private LiveNotificationDAO liveNotificationDAO;

    /**
     * Used directly, not through its getter, to record CALL_DROPPED events when connected sessions
     * are deleted.
     */
    private AuditService auditService;

    /**
     * XORs each character with one of five keys picked by its index modulo 5, so index 7 uses the
     * same key as index 2. Applying it twice returns the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    @Override
    public boolean isSessionValid(Person person) {
        return getSessionDAO().isSessionValid(person);
    }

    @Override
    public void saveOrUpdateSession(ContactSession session) {
        getSessionDAO().saveOrUpdateSession(session);
    }

    @Override
    public void deleteSessionById(long id) {
        getSessionDAO().deleteSession(id);
    }

    public ContactSessionDAO getSessionDAO() {
        return sessionDAO;
    }

    public void setSessionDAO(ContactSessionDAO sessionDAO) {
        this.sessionDAO = sessionDAO;
    }


    @Override
    public boolean isContactSession(long sessionId) {
        // Fetches the full session and reports only whether the DAO returned one.
        return getSessionDAO().getContactSession(sessionId) != null;
    }

    @Override
    public ContactSession getContactSession(long sessionId) {
        return getSessionDAO().getContactSession(sessionId);
    }

    @Override
    public void deleteAllContactSessions(long personId) {

        // Each session is deleted whether or not it is connected; only connected ones with a phone
        // number produce an audit event.
        List<ContactSession> sessionList = getSessionDAO().retrieveAllContactSessions(personId);
        ContactSession online;
        Iterator<ContactSession> it = sessionList.iterator();
        while (it.hasNext()) {
            online = it.next();
            // The session is removed before auditing; the already loaded object still supplies the
            // call id, phone, person, node and org for the event.
            getSessionDAO().deleteSession(online.getId());
            if (online.isSessionConnected()) {
                String callUid = online.getCallUid();
                PhoneNumber phoneNumber = online.getPhoneNumber();
                if(phoneNumber!= null) {
                    // Both nullable slots are passed as null, and the number is sent as area code
                    // plus number with the country code in its own argument.
                    auditService.savePhoneAuditEvent(callUid, phoneNumber.getCountryCode(),
                            phoneNumber.getAreaCode()+KEY_SEPARATOR+phoneNumber.getNumber(),
                            online.getPersonId(), null, null, online.getNodeId(),
                            AlarmPointAuditEventType.CALL_DROPPED,
                            TEXT[7], online.getOrgId());
                }
            }
        }
    }
    @Override
    public ContactSession createContactSession(long nodeId, LiveNotification liveNotification) {
        //persist the  liveNotification
        this.getLiveNotificationDAO().updateLiveNotification(liveNotification);
        // The notification update above runs before any check, so it has already been issued when
        // one of the checks below throws.
        Device device = this.getDeviceDAO().getDevice(liveNotification.getDeviceId());
        //check device
        if (device == null)
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_DEVICE, new Object[0]));
        // Only VOICE devices pass, which is what the VoiceDevice cast below relies on.
        if (device.getType() != DeviceType.VOICE)
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_DETYPE, new Object[0]));
        //check target
        Person person = device.getOwner();
        if (person == null)
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_NO_PERSON, new Object[0]));
        VoiceDevice voiceDevice = (VoiceDevice) device;
        //get target phone
        PhoneNumber phone = voiceDevice.getPhoneNumber();

        // With no country code on the phone, it is taken from the country of the person's current
        // site via the locale DAO and set on the PhoneNumber the device returned.
        if (StringUtility.isEmptyString(phone.getCountryCode())) {
            long location = person.getCurrentSite().getCountryId();
            phone.setCountryCode(getLocaleDAO().getCountryById(Long.toString(location)).getCountryCode());
        }
        //create
        ContactSession session = new ContactSession();
        session.setCreateTime(new Date());
        session.setLastActiveTime(session.getCreateTime());
        session.setPersonId(person.getId());
        session.setPhoneNumber(phone);
        // An empty content field is stored as null, so an empty script and a missing one end up
        // the same on the session.
        if (StringUtility.isEmptyString(liveNotification.getContentStringField(TEXT[6])))
            session.setContactScript(null);
        else
            session.setContactScript(liveNotification.getContentStringField(TEXT[6]));
        session.setScriptPackageVersionId(liveNotification.getContentLongField(TEXT[5]));
        session.setStatus(ContactSession.Status.PROCESS);
        session.setTargetName(voiceDevice.getTargetName());
        session.setDeviceTargetName(voiceDevice.getDeviceName().getName());
        session.setNodeId(nodeId);
        session.setProviderId(liveNotification.getDeliveryProvider().getId());
        session.setOrgId(person.getOrganization().getId());
        session.setSessionType(SessionType.OUTBOUND);
        // When the DAO returns false, a marker for this event and person goes into the shared
        // cache and the failure is logged only if no marker was there yet. The exception is thrown
        // every time, so callers always see the failure.
        if (!(getSessionDAO().checkAndSaveUniquePersonContactSession(session))) {
            // log the failure only once per event and person
            String contactSesseionKey = getContactSesseionKey(liveNotification.getEventId(), session.getPersonId());
            if (getCache().get(contactSesseionKey) == null) {
                // The element's value is null because only the presence of the key matters.
                Element newElement = new Element(contactSesseionKey, null);
                getCache().put(newElement);
                logContactSessionCreationFailed(liveNotification.getEventId(), session);
            }
            throw new ContactSessionCreationFailure(logString(LogMessages.CONT_ALREADY_EXISTS_FOR_PERSON, new Object[0]));
        }
        return session;
    }

    @Override
    public ContactSession populateContactSession(ContactSession session, long personId, long nodeId) {
        Person person = getPersonDAO().getPerson(personId);
        if (person == null)
            throw new AlarmPointInvalidDataException(logString(LogMessages.CONT_NO_PERSON, new Object[0]));
        session.setPersonId(person.getId());
        session.setNodeId(nodeId);
        session.setTargetName(person.getNotificationTargetName());
        session.setCreateTime(new Date());
        session.setLastActiveTime(session.getCreateTime());
        session.setStatus(ContactSession.Status.PROCESS);
        session.setOrgId(person.getOrganization().getId());
        if (!(getSessionDAO().checkAndSaveUniquePersonContactSession(session))) {
            session = null;
        }
        return session;
    }

    public DeviceDAO getDeviceDAO() {
        return deviceDAO;
    }

    public void setDeviceDAO(DeviceDAO deviceDAO) {
        this.deviceDAO = deviceDAO;
    }

    public PersonDAO getPersonDAO() {
        return personDAO;
    }

    public void setPersonDAO(PersonDAO personDAO) {
        this.personDAO = personDAO;
    }

    public LiveNotificationDAO getLiveNotificationDAO() {
        return liveNotificationDAO;
    }

    public void setLiveNotificationDAO(LiveNotificationDAO liveNotificationDAO) {
        this.liveNotificationDAO = liveNotificationDAO;
    }



    @Override
    public void deleteExpiredContactSessions(Date expirationTime) {
        deleteExpiredContactSessions(expirationTime, false);
    }

    @Override
    public void deleteExpiredContactSessions(Date expirationTime, boolean clean) {
        List<ContactSession> sessionList = getSessionDAO().retrieveExpiredContactSessions(expirationTime);
        ContactSession online;
        Iterator<ContactSession> it = sessionList.iterator();
        while (it.hasNext()) {
            online = it.next();
            if (!clean) {
                // keep sessions of persons that still have live notifications
                if (getSessionDAO().getNumberOfLiveNotification(online.getPersonId()) != 0)
                    continue;
            }
            getSessionDAO().deleteSession(online.getId());
            if (online.isSessionConnected()) {
                String callUid = online.getCallUid();
                PhoneNumber phoneNumber = online.getPhoneNumber();
                if (phoneNumber != null) {
                    auditService.savePhoneAuditEvent(callUid, phoneNumber.getCountryCode(),
                                phoneNumber.getAreaCode()+KEY_SEPARATOR+phoneNumber.getNumber(),
                               online.getPersonId(), null, null, online.getNodeId(),
                                AlarmPointAuditEventType.CALL_DROPPED,
                                TEXT[8], online.getOrgId());
                }
            }
        }
    }


    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    public LocaleDAO getLocaleDAO() {
        return localeDAO;
    }

    public void setLocaleDAO(LocaleDAO localeDAO) {
        this.localeDAO = localeDAO;
    }

    public ConfigurationDAO getConfigurationDAO() {
        return configurationDAO;
    }

    public void setConfigurationDAO(ConfigurationDAO configurationDAO) {
        this.configurationDAO = configurationDAO;
    }

    @Override
    public Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType) {
        return getSessionDAO().getCountOfSessionsByOrg(sessionType);
    }

    @Override
    public Long getCountOfSessions(long sessionType) {
        return getSessionDAO().getCountOfSessions(sessionType);
    }

    /**
     *
     * @param protocol message protocol
     * @param orgId organization id
     * @param checkOutboundSessionQuota true - check outbound session quota. false - don't check outbound session quota.
     * @return OrgCapacity - Available, no system capacity, no org capacity
     */
    @Override
    public OrgCapacity checkForAvailableCapacity(MessageProtocol protocol, long orgId, boolean checkOutboundSessionQuota) {
        // Protocols other than SIP and PSTN skip both checks and return AVAILABLE.
        OrgCapacity capacityStatus=OrgCapacity.AVAILABLE;
        if(protocol == MessageProtocol.SIP){

            List<QuotaUsage> sipLineUsage = sessionDAO.getSipLineUsage();
            // Total lines are the active SIP engine threads. Each usage row subtracts its in-use
            // inbound and outbound lines below.
            long totalAvailableSipLines = configurationDAO.getActiveSipDeviceEngineThreads();

            long availableSiplines = totalAvailableSipLines;

            List<OrgReservedCapacity> orgReservedCapacities = new ArrayList<>();

            Map<Long,Long> outboundSessionsByOrg = new HashMap<>();
            Map<Long,Long> inboundSessionsByOrg = new HashMap<>();


            for (QuotaUsage qu : sipLineUsage) {
                // The quota row's org id wins, and the session's org id is used when there is
                // none.
                long sessionOrgId = qu.getQuotaOrgId() == null ? qu.getSessionOrgId() : qu.getQuotaOrgId();
                // Null or negative minimums and usage counts are all treated as 0.
                long minInbound = (qu.getMinInbound() != null && qu.getMinInbound() >= 0) ? qu.getMinInbound() : 0;
                long minOutbound = (qu.getMinOutbound() != null && qu.getMinOutbound() >= 0) ? qu.getMinOutbound() : 0;
                long inboundLinesInUse = (qu.getUsedInbound() != null && qu.getUsedInbound() >= 0) ? qu.getUsedInbound() : 0;
                long outboundLinesInUse = (qu.getUsedOutbound() != null && qu.getUsedOutbound() >= 0) ? qu.getUsedOutbound() : 0;
                // Example: 10 threads, with one org using 3 inbound and 4 outbound and another
                // using 2 and 1, leaves 0 lines, so the status becomes NO_SYSTEM_CAPACITY.
                availableSiplines -= (inboundLinesInUse + outboundLinesInUse);

                OrgReservedCapacity orgReservedCapacity = new OrgReservedCapacity(sessionOrgId, minInbound, minOutbound);
                orgReservedCapacities.add(orgReservedCapacity);
                inboundSessionsByOrg.put(sessionOrgId, inboundLinesInUse);
                outboundSessionsByOrg.put(sessionOrgId, outboundLinesInUse);
            }

            if(availableSiplines <= 0){
                capacityStatus = OrgCapacity.NO_SYSTEM_CAPACITY;
            }


            // This runs after the system check, so NO_ORG_CAPACITY can replace NO_SYSTEM_CAPACITY
            // when both apply.
            if(checkOutboundSessionQuota){
                // The calculator gets the total line count, not the remaining lines, together with
                // every org's reserved minimums.
                ReservedCapacityCalculator reservedCapacityCalculator = new ReservedCapacityCalculator(totalAvailableSipLines, orgReservedCapacities);
                if (reservedCapacityCalculator.isQuotasApplicable()) {
                    List<Long> availableOutboundOrgs = reservedCapacityCalculator.calculateOrgsWithOutboundCapacity(outboundSessionsByOrg, inboundSessionsByOrg);
                    // A null list leaves the status unchanged; otherwise the org must be in the
                    // list to keep outbound capacity.
                    if (availableOutboundOrgs != null && !availableOutboundOrgs.contains(orgId)) {
                        capacityStatus = OrgCapacity.NO_ORG_CAPACITY;
                    }
                }
            }
        }
        if(protocol == MessageProtocol.PSTN){
            long pstnLineUsage = sessionDAO.getPstnLineUsage();
            // Usage equal to the thread count already means no capacity: 5 lines in use out of 5
            // gives NO_SYSTEM_CAPACITY.
            if( pstnLineUsage >= configurationDAO.getActivePstnDeviceEngineThreads()){
                capacityStatus = OrgCapacity.NO_SYSTEM_CAPACITY;
            }
        }
        return capacityStatus;
    }


    /**
     * Lazily looks up the cache named after this class from the singleton Ehcache CacheManager.
     * The second null check inside the lock keeps a second thread that was waiting from repeating
     * the lookup.
     */
    private static Cache getCache() {
        if (cache == null) {
            synchronized (scLock) {
                if (cache == null) {
                    CacheManager cacheManager = CacheManager.create();
                    cache = cacheManager.getCache(ContactSessionServiceImpl.class.getName());
                }
            }
        }
        return cache;
    }

    /**
     * Builds one info line starting with the audit type name, followed by event id, org id, person
     * id, target name and phone number, each preceded by a text entry from TEXT.
     */
    private void logContactSessionCreationFailed(long eventId, ContactSession contactSession) {
        StringBuilder logMessageBuilder = new StringBuilder(AlarmPointAuditEventType.DEVICE_CREATE_CONTACT_SESSION_FAILED.name());
        logMessageBuilder.append(TEXT[2]).append(eventId);
        logMessageBuilder.append(TEXT[1]).append(contactSession.getOrgId());
        logMessageBuilder.append(TEXT[4]).append(contactSession.getPersonId());
        logMessageBuilder.append(TEXT[0]).append(contactSession.getTargetName());
        logMessageBuilder.append(TEXT[3]).append(contactSession.getPhoneNumber());
        getLogger().info(logMessageBuilder.toString());

    }

    /**
     * Key for the log-once cache: event id and person id joined by KEY_SEPARATOR.
     */
    private String getContactSesseionKey(long eventId, long personId) {
        return String.valueOf(eventId) + KEY_SEPARATOR + String.valueOf(personId);
    }

}
