package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Responsible for loading and updating configuration.
 */
public class ConfigurationDAOImpl extends HibernateDaoSupport implements ConfigurationDAO {

    private LogProxy logProxy = new LogProxy(this.getClass());

    private static final String QUERY_ALL_QUALIFIED_PARAMS = decode("");

    private static final String QUERY_ALL_QUALIFIED_PARAMS_BY_NODE = decode("");

    private static final String QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL = decode("");

    private static final String QUERY_ALL_QUALIFIED_PARAMS_BY_NODE_TYPE = decode("");

    private static final String QUERY_ALL_GLOBAL_QUALIFIED_PARAMS = decode("");

    private static final String QUERY_ALL_DEFAULT_QUALIFIED_PARAMS = decode("");

    private static final String QUERY_THREAD_CONFIG_PARAMS = decode("");

    private static final String QUERY_CONFIG_PARAMS = decode("");

    private static final String QUERY_ALL_ACTIVE_NODES_CONFIG_PARAMS = decode("");

    private static final String QUERY_DEFAULT_CONFIG_PARAMS = decode("");

    private static final String SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS = decode("");

    private static final String QUERY_ALL_NODE_MANAGER_ACTIVITY_STATUS = decode("");

    private ConfigurationCipher configurationCipher;
    private boolean encryptionUsed;

    /* Further string constants, looked up by index. */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Removes the XOR mask from a stored string constant.
     *
     * @param encoded the masked string
     * @return the plain string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    /**
     * Loads all QualifiedConfigurationParameters
     *
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap loadConfiguration() {
        return loadConfiguration(null);
    }

    /**
     * Loads all QualifiedConfigurationParameters for the given node id
     *
     * @param nodeId the node id
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap loadConfiguration(Long nodeId) {
        final List results;

        if (nodeId == null) {
            results = getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS).list();
        } else {
            results = getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL).
                    setParameter(0, nodeId).
                    list();
        }

        return valueMap(results);
    }

    /**
     * Loads all QualifiedConfigurationParameters for the given node id and
     * component.
     *
     * @param nodeId        the node id
     * @param componentType the component type
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap loadConfiguration(Long nodeId, ComponentType componentType) {
        final List results;
        final String queryString;
        queryString = buildCriteria(componentType);

        if (componentType == null) {
            results = getSession().createQuery(queryString).
                    setParameter(0, nodeId).
                    list();

        } else {
            results = getSession().createQuery(queryString).
                    setParameter(0, nodeId).
                    setParameter(1, componentType.name()).
                    list();
        }

        return valueMap(results);
    }

    /**
     * Insert or update the given configuration parameter
     *
     * @param parameter the configuration parameter
     * @throws AlarmPointCouldNotSaveOrUpdateException - subclass of RuntimeException
     */
    public void saveOrUpdate(QualifiedConfigurationParameter parameter) {
        if (parameter == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_PARAM));
        }

        if (getEncryptionUsed()) {
            getConfigurationCipher().encrypt(parameter);
        }

        getHibernateTemplate().saveOrUpdate(parameter);
    }

    /**
     * Delete the given configuration parameter
     *
     * @param parameter the configuration parameter to delete
     * @throws AlarmPointCouldNotSaveOrUpdateException - subclass of RuntimeException
     */
    public void delete(QualifiedConfigurationParameter parameter) {
        if (parameter == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_PARAM_DELETE));
        }

        getHibernateTemplate().delete(parameter);
    }

    /**
     * Delete all configuration parameters for the given node.
     *
     * @param nodeId the node id
     */
    public void deleteConfigurationByNodeId(long nodeId) {
        QualifiedConfigurationParameterMap params = getAllNodeConfiguration(nodeId);

        for (Map.Entry<?, QualifiedConfigurationParameter> paramEntry : params.entrySet()) {
            getHibernateTemplate().delete(paramEntry.getValue());
        }
    }

    /**
     * Delete all configuration parameters for the given node id and component
     *
     * @param nodeId        the node id
     * @param componentType the component type
     */
    public void deleteConfigurationByNodeComponent(long nodeId, ComponentType componentType) {
        QualifiedConfigurationParameterMap params = loadConfiguration(new Long(nodeId), componentType);

        for (Map.Entry<?, QualifiedConfigurationParameter> paramEntry : params.entrySet()) {
            getHibernateTemplate().delete(paramEntry.getValue());
        }
    }

    /**
     * Loads the bootstrap configuration through the configuration cipher.
     *
     * @param propertiesFileName the name of the bootstrap properties file
     * @return a Configuration instance containing the bootstrap properties
     */
    public Configuration loadBootstrapConfiguration(String propertiesFileName) {
        return configurationCipher.loadBootstrapConfiguration(propertiesFileName);
    }


    /**
     * Loads the global configuration parameters
     *
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap getGlobalConfiguration() {
        final List results;

        results = getSession().createQuery(QUERY_ALL_GLOBAL_QUALIFIED_PARAMS).list();
        return valueMap(results);
    }

    /**
     * Loads the default configuration parameters
     *
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap getDefaultConfiguration() {
        final List results;

        results = getSession().createQuery(QUERY_ALL_DEFAULT_QUALIFIED_PARAMS).list();
        return valueMap(results);
    }

    /**
     * Loads all the configuration parameters
     *
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap getAllConfiguration() {
        return loadConfiguration();
    }


    /**
     * Loads all the configuration parameters for the given node
     *
     * @param nodeId the node id
     * @return QualifiedConfigurationParameterMap
     * @see #getNodeComponentConfiguration(Long, ComponentType)
     */
    public QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId) {
        return loadConfiguration(nodeId, null);
    }

    /**
     * Loads all the configuration parameters for the given nodeId and component type
     *
     * @param nodeId        the node id
     * @param componentType the component type
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap getNodeComponentConfiguration(Long nodeId, ComponentType componentType) {
        return loadConfiguration(nodeId, componentType);
    }

    /**
     * Loads all the configuration parameters for the given node
     *
     * @param nodeId the node id
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap getAllNodeConfiguration(Long nodeId) {
        List results = getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS_BY_NODE).
                        setParameter(0, nodeId).
                        list();

        return valueMap(results);
    }

    /**
     * Loads the parameters for the given node, additionally filtered by component type
     * when component types are given.
     *
     * @param nodeId         the unique identifier for the node
     * @param componentTypes the component types to filter by
     * @return a QualifiedConfigurationParameterMap filled with the matching configuration parameters
     */
    public QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId, Collection<ComponentType> componentTypes) {
        // select all configuration parameters ...
        final Criteria criteria = getSession().createCriteria(QualifiedConfigurationParameter.class, STRINGS[4]);

        criteria.add(Property.forName(STRINGS[6]).eq(nodeId));

        // accept either no component type or one of the given ones
        if (componentTypes != null && !componentTypes.isEmpty()) {
            final Property componentTypeProp = Property.forName(STRINGS[5]);

            criteria.add(Restrictions.disjunction().
                    add(componentTypeProp.isNull()).
                    add(componentTypeProp.in(componentTypes)));
        }

        List<QualifiedConfigurationParameter> results = criteria.list();
        return valueMap(results);
    }

    /**
     * Loads the configured number of threads
     *
     * @param componentTypes array of types to query
     * @param nodeId         the node id
     * @return the total number of threads
     */
    public int getConfiguredThreadCountForTypes(ComponentType[] componentTypes, long nodeId) {
        int threadCount = 0;
        final Query query = getSession().createQuery(QUERY_THREAD_CONFIG_PARAMS);

        query.setParameter(STRINGS[1], ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
        query.setParameterList(STRINGS[2], componentTypes);
        query.setParameter(STRINGS[3], nodeId);

        final List results = query.list();

        QualifiedConfigurationParameterMap paramMap = valueMap(results);

        for (final QualifiedConfigurationParameter param : paramMap.values()) {
            threadCount += Integer.parseInt(param.getValue());
        }

        return threadCount;
    }

    /**
     * Loads the configured serial ports
     *
     * @param nodeId the node id
     * @return the list of configured serial ports
     */
    public List<String> getConfiguredGsmSerialPorts(long nodeId) {
        final Query query = getSession().createQuery(QUERY_CONFIG_PARAMS);

        query.setParameter(STRINGS[1], ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION);
        query.setParameter(STRINGS[7], ComponentType.GSM_DEVICE_ENGINE);
        query.setParameter(STRINGS[3], nodeId);

        final List<QualifiedConfigurationParameter> results = query.list();
        final List<String> serialPortConfigPaths = new ArrayList<String>();

        // get each path

        for (final QualifiedConfigurationParameter param : results) {
            serialPortConfigPaths.addAll(param.getValues());
        }

        return serialPortConfigPaths;

    }

    /**
     * Loads all the node manager components' requested activities
     *
     * @return QualifiedConfigurationParameterMap
     */
    public QualifiedConfigurationParameterMap loadAllNodManagerRequestedActivities() {
        final Query query = getSession().createQuery(QUERY_ALL_NODE_MANAGER_ACTIVITY_STATUS);

        query.setParameter(STRINGS[7], ComponentType.NODE_MANAGER);
        query.setParameter(STRINGS[1], ConfigurationParameterKey.ACTIVITY_STATUS);

        final List results = query.list();

        return valueMap(results);
    }

    /**
     * Get the count of active sip device engine threads
     *
     * @return the active count
     */
    public long getActiveSipDeviceEngineThreads() {
        long sipDeviceEngineThreads = 0;
        final SQLQuery query = getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);

        query.setString(0, STRINGS[10]);
        query.setString(1, STRINGS[11]);
        query.addScalar(STRINGS[9], StandardBasicTypes.LONG);
        query.addScalar(STRINGS[8], StandardBasicTypes.STRING);

        final ListIterator li = query.list().listIterator();
        String sipDeviceEngineThreadsTxt;
        Object[] row;

        while (li.hasNext()) {
            row = (Object[]) li.next();
            sipDeviceEngineThreadsTxt = (String) row[1];

            if (sipDeviceEngineThreadsTxt == null) {
                sipDeviceEngineThreads += 1;
            } else {
                sipDeviceEngineThreads += Long.parseLong(sipDeviceEngineThreadsTxt);
            }
        }

        return sipDeviceEngineThreads;
    }

    /**
     * Get the active count of PSTN device engine threads
     *
     * @return the active count
     */
    public long getActivePstnDeviceEngineThreads() {
        long pstnDeviceEngineThreads = 0;
        final SQLQuery query = getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);

        query.setString(0, STRINGS[13]);
        query.setString(1, STRINGS[14]);
        query.addScalar(STRINGS[9], StandardBasicTypes.LONG);
        query.addScalar(STRINGS[8], StandardBasicTypes.STRING);

        final ListIterator li = query.list().listIterator();
        String pstnDeviceEngineThreadsTxt;
        Object[] row;

        while (li.hasNext()) {
            row = (Object[]) li.next();
            pstnDeviceEngineThreadsTxt = (String) row[1];

            if (pstnDeviceEngineThreadsTxt != null) {
                pstnDeviceEngineThreads += Long.parseLong(pstnDeviceEngineThreadsTxt);
            }
        }

        return pstnDeviceEngineThreads;
    }

    /**
     * Get the count of active sip device engine inbound threads
     *
     * @return the active count
     */
    public long getActiveSipDeviceEngineInboundThreads() {
        long sipDeviceEngineInboundThreads = 0;
        final SQLQuery query = getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);

        query.setString(0, STRINGS[12]);
        query.setString(1, STRINGS[11]);
        query.addScalar(STRINGS[9], Hibernate.LONG);
        query.addScalar(STRINGS[8], Hibernate.STRING);

        final ListIterator li = query.list().listIterator();
        String sipDeviceEngineThreadsTxt;
        Object[] row;

        while (li.hasNext()) {
            row = (Object[]) li.next();
            sipDeviceEngineThreadsTxt = (String) row[1];

            if (sipDeviceEngineThreadsTxt != null) {
                sipDeviceEngineInboundThreads += Long.parseLong(sipDeviceEngineThreadsTxt);
            }
        }

        return sipDeviceEngineInboundThreads;
    }

    /**
     * @see com.mitebex.apex.dao.ConfigurationDAO#getAllNodeConfiguration(com.mitebex.apex.component.ComponentType, com.mitebex.apex.model.config.ConfigurationParameterKey)
     */

    public List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType,
                                                                         ConfigurationParameterKey configParameterKey) {

        List<QualifiedConfigurationParameter> result = getSession().createQuery(QUERY_ALL_ACTIVE_NODES_CONFIG_PARAMS).
                setParameter(STRINGS[7], componentType).
                setParameter(STRINGS[1], configParameterKey).
                list();

        if (result == null) {
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * @see com.mitebex.apex.dao.ConfigurationDAO#getDefaultConfiguration(com.mitebex.apex.component.ComponentType, com.mitebex.apex.model.config.ConfigurationParameterKey)
     */
    @SuppressWarnings("unchecked")
    public QualifiedConfigurationParameter getDefaultConfiguration(ComponentType component, ConfigurationParameterKey key) {
        QualifiedConfigurationParameter conf = null;

        List<QualifiedConfigurationParameter> list = getSession().createQuery(QUERY_DEFAULT_CONFIG_PARAMS).
                setParameter(STRINGS[7], component).
                setParameter(STRINGS[1], key).
                list();

        if (list != null && !list.isEmpty()) {
            conf = list.get(0);
        }

        return conf;
    }

    private QualifiedConfigurationParameterMap valueMap(List<QualifiedConfigurationParameter> list) {
        QualifiedConfigurationParameterMap mapList = new QualifiedConfigurationParameterMap();

        for (QualifiedConfigurationParameter param : list) {
            mapList.put(param.getKey(), param);
        }

        if (getEncryptionUsed()) {

            getConfigurationCipher().decrypt(mapList.values());

        }

        return mapList;
    }

    /**
     * Returns an appropriate query string based on the component type.
     *
     * @param componentType the component type
     * @return the query string
     */
    private String buildCriteria(ComponentType componentType) {
        String baseQuery;

        if (componentType == null) {
            baseQuery = STRINGS[0];
        } else {
            baseQuery = QUERY_ALL_QUALIFIED_PARAMS_BY_NODE_TYPE;
        }

        return baseQuery;
    }

    public ConfigurationCipher getConfigurationCipher() {
        return configurationCipher;
    }

    public void setConfigurationCipher(ConfigurationCipher configurationCipher) {
        this.configurationCipher = configurationCipher;
    }

    public boolean getEncryptionUsed() {
        return encryptionUsed;
    }

    public void setEncryptionUsed(boolean encryptionUsed) {
        this.encryptionUsed = encryptionUsed;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }
}
