/*
 * Hibernate data access for integration agents and their single access-control record, built on
 * the generic DAO. Query text and named-parameter names sit in static constants passed through
 * decode once at class load, and each method builds its HQL from a constant and binds values by
 * indexing PARAMETER_NAMES. The agent lookups read rows of two columns, an agent and a timestamp,
 * and push the timestamp into each agent before returning it. Other methods run bulk updates or
 * deletes, count rows, or fall back to a fresh access-control object when none is stored.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.IntegrationAgentDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.agent.integration.IntegrationAgent;
import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;
import com.mitebex.foundation.log.LogProxy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Query;

public class IntegrationAgentDAOImpl extends GenericDAOImpl<IntegrationAgent, Long> implements IntegrationAgentDAO{
    // Static Query strings
    private static final String QUERY_IA_BY_ID = decode("");
    private static final String QUERY_IA_BY_NAME = decode("");
    private static final String QUERY_ALL_IAS_FOR_COMPANY = decode("");
    private static final String QUERY_ALL_IAS = decode("");
    private static final String QUERY_ALL_IA_IDS = decode("");
    private static final String KEEP_ALIVE = decode("");
    private static final String QUERY_CHECK_IF_IA_NAME_EXISTS = decode("");
    private static final String QUERY_DELETE_ALL_BY_ID = decode("");
    private static final String QUERY_INTR_AGNT_ACSS_CTRL = decode("");
    private static final String QUERY_DELETE_ALL = decode("");
    private static final String COUNT_ALL_IAS = decode("");

    // Named query parameters
    private static final String[] PARAMETER_NAMES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    
    /**
     * Instance logger, read only through getLogProxy when a null access-control object is
     * rejected.
     */
    LogProxy logProxy = new LogProxy(this.getClass());

    // Reverses the XOR encoding applied to the stored string literals
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats with period five by character position, so index 7 gives 7 % 5 = 2
            // and uses 27, while index 5 wraps back to 8.
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 117;
                    break;
            }
            // XOR with the same key is its own inverse, so running a string through this loop
            // twice returns the input unchanged.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning hands back the pooled canonical instance, so equal query strings share one
        // object.
        return new String(chars).intern();
    }

	public IntegrationAgent get(long id) {
		IntegrationAgent integrationAgent = null;
		Query query = getSession().createQuery(QUERY_IA_BY_ID);
		// The index into PARAMETER_NAMES must match the placeholder name used inside
		// QUERY_IA_BY_ID, or Hibernate rejects the binding.
		query.setLong(PARAMETER_NAMES[4], id);
		@SuppressWarnings("unchecked")
		List<Object[]> iaList = query.list();
		// Only the first row is used; with no match the method returns null rather than throwing.
		if (iaList != null && !iaList.isEmpty()) {
			Object[] iaObjs = iaList.get(0);
			integrationAgent = (IntegrationAgent) iaObjs[0];
			// The second column of each row is cast to Timestamp and handed to the agent together
			// with the flag true.
			integrationAgent.setCurrentTimestamp((Timestamp) iaObjs[1], true);
		}
		
		return integrationAgent;
	}

	@Override
	public IntegrationAgent get(String name) {
		IntegrationAgent integrationAgent = null;
		Query query = getSession().createQuery(QUERY_IA_BY_NAME);
		query.setString(PARAMETER_NAMES[2], name);
		@SuppressWarnings("unchecked")
		List<Object[]> iaList = query.list();
		if (iaList != null && !iaList.isEmpty()) {
			Object[] iaObjs = iaList.get(0);
			integrationAgent = (IntegrationAgent) iaObjs[0];
			integrationAgent.setCurrentTimestamp((Timestamp) iaObjs[1], true);
		}
		
		return integrationAgent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IntegrationAgent> getAllForCompany(String company) {
		List<IntegrationAgent> iaList = new ArrayList<IntegrationAgent>();
		Query query = getSession().createQuery(QUERY_ALL_IAS_FOR_COMPANY);
		query.setParameter(PARAMETER_NAMES[0], company);

		// An empty result yields an empty list, never null.
		for (Object[] iaObjs : (List<Object[]>)query.list()) {
			IntegrationAgent integrationAgent = (IntegrationAgent) iaObjs[0];
			integrationAgent.setCurrentTimestamp((Timestamp) iaObjs[1], true);
			iaList.add(integrationAgent);
		}
		
		return iaList;
	}

    
	@SuppressWarnings("unchecked")
	@Override
	public List<IntegrationAgent> getAll() {
		List<IntegrationAgent> iaList = new ArrayList<IntegrationAgent>();
		Query query = getSession().createQuery(QUERY_ALL_IAS);

		for (Object[] iaObjs : (List<Object[]>)query.list()) {
			IntegrationAgent integrationAgent = (IntegrationAgent) iaObjs[0];
			integrationAgent.setCurrentTimestamp((Timestamp) iaObjs[1], true);
			iaList.add(integrationAgent);
		}
		return iaList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> getAllIds() {
		List<String> ids = new ArrayList<>();
		Query query = getSession().createQuery(QUERY_ALL_IA_IDS);
		
		// Null ids are skipped and the rest are lower-cased and trimmed, so " Agent1 " becomes
		// "agent1"; ids differing only in case end up as duplicates. toLowerCase uses the default
		// locale.
		for (String id : (List<String>) query.list()) {
			if (id != null){
				ids.add(id.toLowerCase().trim());
			}
		}
		return ids;
	}

	@Override
	public void updateRegistration(String agentName, String ipAddress) {
		Query query = getSession().createQuery(KEEP_ALIVE);
		query.setParameter(PARAMETER_NAMES[2], agentName);
		query.setParameter(PARAMETER_NAMES[1], ipAddress);
		// The affected-row count is discarded, so an unknown agent name passes silently with no
		// row changed.
		query.executeUpdate();		

	}

	public boolean checkIfIntegrationAgentNameExists(String agentName, Long integrationAgentId) {
		boolean exists = false;
		
		Query query = getSession().createQuery(QUERY_CHECK_IF_IA_NAME_EXISTS);
		query.setParameter(PARAMETER_NAMES[2], agentName);
		query.setParameter(PARAMETER_NAMES[5], integrationAgentId);
		
		Long count = (Long)query.uniqueResult();

		// Only a count of exactly 1 means the name exists; a count of 0 or of 2 or more both
		// return false.
		if (count != null && count == 1) {
			exists = true;
		}
				
		return exists;
	}

	@Override
	public void deleteAll(Collection<Long> ids) {
		Query query = getSession().createQuery(QUERY_DELETE_ALL_BY_ID);
		// The whole id collection is bound to one list parameter and expanded into the query in a
		// single bulk statement.
		query.setParameterList(PARAMETER_NAMES[3], ids);
		query.executeUpdate();		
	}
	
	@Override
	public void deleteAll() {
		Query query = getSession().createQuery(QUERY_DELETE_ALL);
		query.executeUpdate();		
	}

    @Override
    public IntegrationAgentAccessControl getIntegrationAgentAcssCtrl(long id){

        // HibernateTemplate.get returns null when no row has this id.
        return getHibernateTemplate().get(IntegrationAgentAccessControl.class, id);
    }

    @Override
    public IntegrationAgentAccessControl getIntegrationAgentAcssCtrl(){
    	IntegrationAgentAccessControl iaAcssCtrl = null;

        // uniqueResult throws if the query returns more than one row, so at most one
        // access-control row may exist.
        iaAcssCtrl = (IntegrationAgentAccessControl) getSession().createQuery(QUERY_INTR_AGNT_ACSS_CTRL).uniqueResult();
        
        // The fallback object is new and unsaved; it persists only if passed to
        // saveOrUpdateIntegrationAgentAcssCtrl.
        if (iaAcssCtrl == null){
        	iaAcssCtrl = new IntegrationAgentAccessControl();
        }

        return iaAcssCtrl;
    }
    
    @Override
    public void saveOrUpdateIntegrationAgentAcssCtrl(IntegrationAgentAccessControl iaAcssCtrl){

        // A null argument is rejected with the logged message before Hibernate is reached.
        if(iaAcssCtrl == null){
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_INTR_AGNT_ACSS_CTRL));
        }
       getHibernateTemplate().saveOrUpdate(iaAcssCtrl);
    }
    
	@Override
    public int getNumberIntegrationAgents(){

		Long count = (Long)getSession().createQuery(COUNT_ALL_IAS).uniqueResult();
		// A null count is reported as 0; intValue would truncate counts beyond the int range.
		if (count == null){
			return 0;
		}
		else{
			return count.intValue();
		}
    }

	private LogProxy getLogProxy() {
		return logProxy;
	}
}
