/*
 * Reads, saves, merges and deletes the service providers at three levels: user, organization user
 * and protocol. It also answers usage and name-clash questions about them and lists the providers
 * that failed within a time window. Protocol providers are tied to organization user providers,
 * and those in turn to devices, which the usage queries walk.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ServiceProviderDAOImpl}.
 */
public interface ServiceProviderDAO {

    /**
     * Lookup by primary key. The overloads further down take a backup group, or a name and company
     * id, and return the organization-level type instead.
     */
    UserServiceProvider getUserServiceProvider(long id);
    OrgUserServiceProvider getOrgUserServiceProvider(long spId);
    OrgUserServiceProvider getOrgUserServiceProviderByOrgName(long orgId, String name);
    void saveOrUpdate(OrgUserServiceProvider usp);
    List<OrgUserServiceProvider> getOrgUserServiceProviderByOrgNameDeviceType(String name, DeviceType deviceType);
    ProtocolServiceProvider getProtocolServiceProvider(long id);
    /**
     * Takes licensed components and returns the protocol providers that match them.
     */
    Collection<ProtocolServiceProvider> getProtocolServiceProviders(Collection<LicensedComponent> list);
    void deleteProtocolLevelProvider(ProtocolServiceProvider psp);
    void deleteOrgUserServiceProvider(OrgUserServiceProvider usp);
    Collection<Device> getDevicesInUseBy(OrgUserServiceProvider sp);
    Collection<OrgUserServiceProvider> getServiceProvidersOfProtocolProvider(ProtocolServiceProvider psp);
    boolean isProtocolProviderInUse(ProtocolServiceProvider psp);
    void saveOrUpdate(ProtocolServiceProvider psp);
    /**
     * The three merge methods each hand back an object of the same type as their argument, so
     * callers keep the returned instance.
     */
    ProtocolServiceProvider mergeProtocolServiceProvider(ProtocolServiceProvider psp);
    UserServiceProvider mergeUserServiceProvider(UserServiceProvider usp);
    OrgUserServiceProvider mergeOrgUserServiceProvider(OrgUserServiceProvider osp);
    /**
     * The company ids are boxed Longs and may be null. These checks report only whether a name is
     * taken, which is used before saving to avoid duplicates.
     */
    boolean checkIfUserLevelProviderNameExists(String spName, Long company, Long companyID);
    boolean checkIfProtocolProviderNameExists(String spName, Long company);
    boolean checkIfDeviceServiceProviderExists(String spName, Long companyID);
    boolean checkIfProtocolCategoryIsInUse(MessageProtocol mP);
    /**
     * Both failure queries take a duration and a start time in milliseconds that bound the window
     * being searched.
     */
    List<ProtocolServiceProvider> getFailedProtocolProviders(long duration, long fromTimeInMillis);
    List<UserServiceProvider> getFailedUserServiceProviders(long duration, long fromTimeInMillis);
    OrgUserServiceProvider getUserServiceProvider(String backupGroup);
    OrgUserServiceProvider getUserServiceProvider(String name, Long companyId);
}
