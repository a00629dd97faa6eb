/*
 * Gives Hibernate access to node components: loading, saving and deleting single models, listing
 * and bulk-deleting those of a node, counting components by type or status, and reading
 * per-component configuration values. Query texts and named-parameter names are constants built by
 * decode when the class loads, and each method binds its arguments to those names by their
 * position in STRINGS. Queries and bulk statements run on the session from getSession, while
 * single-entity loads, saves and deletes go through the HibernateTemplate. The three configuration
 * lookups share one query and differ only in the key they bind.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.location.Node;

import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NodeComponentDAOImpl extends HibernateDaoSupport implements NodeComponentDAO
{
	private static final String QUERY_COUNT_DEVICE_ENGINES = decode("");
	
	private static final String GET_QCP_BY_TYPE_AND_KEY = decode("");
	
	private static final String UPDATE_STATUS = decode("");
	
	private static final String QUERY_COUNT_COMPONENTS_WITH_TYPE = decode("");
	
	private static final String QUERY_COUNT_COMPONENTS = decode("");
	
	private static final String REMOVE_COMPONENTS_BY_NODE = decode("");
	
	/**
	 * The query text is built once at class load, with the string forms of Status.ACTIVE and
	 * ActivityStatus.STARTED placed literally between decoded pieces, so changing either enum's
	 * toString changes this query.
	 */
	private static final String QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE = decode("") + Status.ACTIVE.toString() + decode("") + decode("") + ActivityStatus.STARTED.toString() + decode("");
	
	private static final String QUERY_ALL_COMPONENTS_FOR_NODE = decode("");
	
	/**
	 * The methods pick parameter names by index, so reordering this array binds arguments to
	 * different names. Index 8 binds a node, 7 a type list, 0 to 2 the key, id and type of the
	 * configuration lookup, and 3 and 4 the component and status in updateStatus.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};
	
	public List<NodeComponentModel> getAllComponentsForNode(Node node) {
		Query query = getSession().createQuery(QUERY_ALL_COMPONENTS_FOR_NODE);
		query.setParameter(STRINGS[8], node);
		return query.list();
	}

	public NodeComponentModel getNodeComponentById(Long id) {
		// Hibernate's get returns null rather than a proxy when no component has this id.
		return (NodeComponentModel)getHibernateTemplate().get(NodeComponentModelImpl.class, id);
	}

	public void saveOrUpdate(NodeComponentModel component) {
		assert component != null;
		getHibernateTemplate().saveOrUpdate(component);
	}

	public void remove(NodeComponentModel component) {
		assert component != null;
		getHibernateTemplate().delete(component);
	}

	public int getSystemDeviceEngineCount() 
	{
		SQLQuery query = getSession().createSQLQuery(QUERY_COUNT_DEVICE_ENGINES);
		// Declaring the scalar as INTEGER is what makes uniqueResult return an Integer for the
		// cast below.
		query.addScalar(STRINGS[5], Hibernate.INTEGER);
		query.setParameterList(STRINGS[6], ComponentType.DEVICE_ENGINES);
		Integer count = (Integer) query.uniqueResult();
		
		return count.intValue();
	}
	
	public String getDeviceEngineHealthMonitorStatus(ComponentType componentType, long id)
	{
		Query query =  getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		query.setParameter(STRINGS[2], componentType);
		query.setParameter(STRINGS[0], ConfigurationParameterKey.HEALTH_CHECK);
		query.setParameter(STRINGS[1], Long.valueOf(id));
		// uniqueResult yields null when nothing matches and throws if more than one row matches,
		// so a component type, key and id must identify at most one parameter.
		QualifiedConfigurationParameter configParam = (QualifiedConfigurationParameter) query.uniqueResult();
		
	
		String status = "";

		if (null != configParam) {
			status = configParam.getValue();
		}
		
		return (status);
	}
	
	public int getDeviceEngineMonitorThreshold(ComponentType componentType, long id)
	{
		Query query =  getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		query.setParameter(STRINGS[2], componentType);
		query.setParameter(STRINGS[0], ConfigurationParameterKey.SIP_HEARTBEAT_THRESHOLD);
		query.setParameter(STRINGS[1], Long.valueOf(id));
		QualifiedConfigurationParameter configParam = (QualifiedConfigurationParameter) query.uniqueResult();
		
		int threshold = 0;
		String value = "";

		if (null != configParam) {
			value = configParam.getValue();
		}
		try {
			// An absent parameter leaves value empty, which parseInt rejects, so a stored "12"
			// gives 12 while a missing row or a stored "abc" both end at 5.
			threshold = Integer.parseInt(value);
		}
		catch(NumberFormatException nfe)
		{
			threshold = 5; // default when the value is missing or not a number
		}
		
		return (threshold);
	}
	
	public String getDeviceEngineFailureMessage(ComponentType componentType, long id)
	{
		Query query =  getSession().createQuery(GET_QCP_BY_TYPE_AND_KEY);
		query.setParameter(STRINGS[2], componentType);
		query.setParameter(STRINGS[0], ConfigurationParameterKey.HM_ERR_MESSAGE);
		query.setParameter(STRINGS[1], Long.valueOf(id));
		QualifiedConfigurationParameter configParam = (QualifiedConfigurationParameter) query.uniqueResult();
		
	
		// An empty string, not null, comes back when no message is configured, as in the
		// health-check lookup.
		String message = "";

		if (null != configParam)
		{
			message = configParam.getValue();
		}
		
		return (message);
	}
	
	public int getSystemActiveComponentCount(ComponentType[] componentTypes)
	{
		int count = 0;
		Query query = getSession().createQuery(QUERY_COUNT_COMPONENTS_WITH_TYPE);
		query.setParameterList(STRINGS[7], componentTypes);
		List list = query.list();
		// The count query returns one Long row. An empty list is treated as zero, and intValue
		// truncates counts beyond the int range.
		if (list.size() > 0)
		{
			Long lcount = (Long) list.get(0);
			count = lcount.intValue();
		}
		return count;
	}
	
	public int getSystemRunningComponentCount(ComponentType[] componentTypes)
	{
		int count = 0;
		Query query = getSession().createQuery(QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE);
		query.setParameterList(STRINGS[7], componentTypes);
		List list = query.list();
		if (list.size() > 0)
		{
			Long lcount = (Long) list.get(0);
			count = lcount.intValue();
		}
		return count;
	}
	
	public void updateStatus(NodeComponentModel component, ActivityStatus status) {
		Query query = getSession().createQuery(UPDATE_STATUS);
		query.setString(STRINGS[4], status.toString());
		query.setParameter(STRINGS[3], component);
		// A bulk HQL update writes straight to the database and leaves entities already loaded in
		// the session unchanged, which is why the model is set by hand afterwards.
		query.executeUpdate();
		
		// keep the in-memory model in step with the database
		component.setActivityStatus(status);
	}

	public void removeAllComponentsForNode(Node node)
	{
		Query query = getSession().createQuery(REMOVE_COMPONENTS_BY_NODE);
		query.setParameter(STRINGS[8], node);
		// This bulk delete also bypasses the session, so component objects of the node that are
		// already loaded are not evicted from it.
		query.executeUpdate();
	}
	
    // reverses the XOR encoding of the string constants
    private static String decode(String text)
    {
        char[] a = text.toCharArray();

        // A single-character input is XORed with 11 here and then XORed again in the loop below.
        if (a.length == 1)
        {
            a[0] ^= 11;
        }

        int i = 0;
        char c;
        while (i < a.length)
        {
            c = a[i];
            // The value each character is XORed with repeats every five positions and is chosen by
            // the character's index.
            switch (i % 5)
            {
            case 0:
                c ^= 42;
                break;
            case 1:
                c ^= 73;
                break;
            case 2:
                c ^= 92;
                break;
            case 3:
                c ^= 83;
                break;
            default:
                c ^= 11;
                break;
            }
            a[i] = c;
            i++;
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(a).intern();
    }
}
