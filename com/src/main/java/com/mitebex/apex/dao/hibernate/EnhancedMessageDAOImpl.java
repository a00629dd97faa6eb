/*
 * Stores and looks up enhanced messages and their recipients, responses, monitors and predicates,
 * using Spring's HibernateTemplate for simple calls and the Hibernate session for positional,
 * entity-bound or bulk queries. The static initializer builds every HQL string once at class load,
 * and the query methods only pick among those strings. When isPartitionPruneAvailable() is true,
 * the active-message and search queries switch to variants that take extra partition parameters.
 * The attach methods save or update and fall back to merge on a DataAccessException. The persist
 * methods check for null and flush, and most of them also clear the session.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.foundation.log.LogProxy;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;

/**
 * Implementation of <code>{@link EnhancedMessageDAO}</code>. Contains all of
 * the code and constants for accessing persistence data for Notifications.
 */
public class EnhancedMessageDAOImpl extends DBMetaDataDAOImpl implements EnhancedMessageDAO
{
	/**
	 * Built from the runtime class, so a subclass logs under its own name; it is used only to
	 * format the messages carried by the exceptions this class throws.
	 */
	private LogProxy	logProxy	= new LogProxy( getClass() );

	private static final String	QUERY_FROM;
	private static final String	QUERY_WHERE_ORG;
	private static final String	QUERY_ORDER;
	private static final String	QUERY_ENH_MSGS_BY_ENH_MSG_ORG;
	private static final String	QUERY_ALL_ENH_MSG;
	private static final String	QUERY_ENH_MSG_BY_ORG;
	private static final String	QUERY_ENH_MSG_BY_MSG_DMN;
	private static final String	QUERY_ENH_MSG_BY_SCEN;
	private static final String	QUERY_ACTIVE_ENH_MSG_BY_PERSON;
	private static final String	QUERY_ACTIVE_ENH_MSG_BY_PERSON_USE_PRUNE;
	/**
	 * The AND_BY_* fragments are appended to STRINGS[3] by the search method, and each adds
	 * placeholders that the method binds in a fixed order; the _USE_PRUNE ones follow their plain
	 * counterpart only when pruning is available.
	 */
	private static final String	AND_BY_START_DATE;
	private static final String	AND_BY_START_DATE_USE_PRUNE;
	private static final String	AND_BY_END_DATE;
	private static final String	AND_BY_END_DATE_USE_PRUNE;
	private static final String	AND_BY_EVENT_ID;
	private static final String	AND_BY_INCEDENT_ID;
	private static final String ORPHAN_ENHANCED_MESSAGE_BY_RECIPIENT;
	private static final String QUERY_RESPONSE_AUDITS;
	/**
	 * A fixed-size list of two audit types, bound as a single collection value in
	 * getResponseAuditEvents.
	 */
	private static final List<AlarmPointAuditEventType>	RESPONSE_AUDIT_EVENT_TYPES;
	// Parameter names and the base query for the person/date/event/incident search
	private static final String[]	STRINGS;

	/**
	 * Each constant is passed through both decode overloads, so its text is fixed at class load
	 * and all instances share the same interned strings.
	 */
	static
	{
		AND_BY_INCEDENT_ID					= decode(decode(""));
		AND_BY_START_DATE					= decode(decode(""));
		AND_BY_EVENT_ID						= decode(decode(""));
		QUERY_WHERE_ORG						= decode(decode(""));
		QUERY_ORDER							= decode(decode(""));
		AND_BY_END_DATE						= decode(decode(""));
		QUERY_ALL_ENH_MSG					= decode(decode(""));
		QUERY_RESPONSE_AUDITS				= decode(decode(""));
		AND_BY_START_DATE_USE_PRUNE			= decode(decode(""));
		QUERY_ENH_MSG_BY_ORG				= decode(decode(""));
		AND_BY_END_DATE_USE_PRUNE			= decode(decode(""));
		QUERY_FROM							= decode(decode(""));
		QUERY_ENH_MSGS_BY_ENH_MSG_ORG		= decode(decode(""));
		QUERY_ENH_MSG_BY_SCEN				= decode(decode(""));
		ORPHAN_ENHANCED_MESSAGE_BY_RECIPIENT	= decode(decode(""));
		QUERY_ENH_MSG_BY_MSG_DMN			= decode(decode(""));

		// Index 0 names the recipient parameter of the orphan update, indexes 1 and 2 name the
		// parameters of the response-audit query, and index 3 is the base HQL of the
		// person/date/event/incident search.
		String[]	t_decodeSt	= new String[4];
		t_decodeSt[0]	= decode(decode(""));
		t_decodeSt[1]	= decode(decode(""));
		t_decodeSt[2]	= decode(decode(""));
		t_decodeSt[3]	= decode(decode(""));
		STRINGS	= t_decodeSt;

		// The query text embeds the toString() of ACTIVE and SUSPENDED, so a change to how those
		// statuses print changes which rows this query matches.
		QUERY_ACTIVE_ENH_MSG_BY_PERSON	= decode(decode("")) + EventStatus.ACTIVE.toString() + ""
			+ decode(decode("")) + EventStatus.SUSPENDED.toString() + ""
			+ decode(decode(""));
		// The pruned variant is derived from the base query by a text replacement, so the two stay
		// in step; as used by getActiveEnhancedMessagesByLauncher it takes one more positional
		// value, the table name.
		QUERY_ACTIVE_ENH_MSG_BY_PERSON_USE_PRUNE	= QUERY_ACTIVE_ENH_MSG_BY_PERSON.replace(decode(decode("")),
			decode(decode("")));

		RESPONSE_AUDIT_EVENT_TYPES	= Arrays.asList(AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED,
			AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED);
	}


	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessage(com.mitebex.apex.model.messaging.EnhancedMessage)
	 */
	@Override
	public EnhancedMessage attachEnhancedMessage(final EnhancedMessage p_emsg)
	{
		// Null is rejected before Hibernate is touched, so the caller gets this exception rather
		// than one from the template.
		if ( p_emsg == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG));
		}

		try
		{
			getHibernateTemplate().saveOrUpdate(p_emsg);
		}
		catch (DataAccessException e)
		{
			// When saveOrUpdate fails, merge copies the state onto the instance the session
			// manages and returns that instance; the caller must keep using the returned object,
			// not the argument.
			return getHibernateTemplate().merge(p_emsg);
		}

		return p_emsg;
	}

	/* (non-Javadoc)
	 * @see	com.mitebex.apex.dao.EnhancedMessageDAO#deleteEnhancedMessage(
	 *  com.mitebex.apex.model.messaging.EnhancedMessage)
	 */
	@Override
	public void deleteEnhancedMessage(final EnhancedMessage p_emsg)
	{
		getHibernateTemplate().delete(p_emsg);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getAllEnhancedMessages()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> getAllEnhancedMessages()
	{
		// Takes no parameters, so every row the query selects is loaded in one list.
		return getHibernateTemplate().find(QUERY_ALL_ENH_MSG);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByOrganization(
	 *  com.mitebex.apex.model.location.Organization)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> getEnhancedMessagesByOrganization(final Organization p_org)
	{
		// The organization fills the query's single positional placeholder.
		return getHibernateTemplate().find(QUERY_ENH_MSG_BY_ORG, p_org);
	}

	/* (non-Javadoc)
	 * @see	com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByMessageDomain(
	 *  com.mitebex.apex.model.messaging.MessageDomain)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> getEnhancedMessagesByMessageDomain(final MessageDomain p_msgDomain)
	{
		return getHibernateTemplate().find(QUERY_ENH_MSG_BY_MSG_DMN, p_msgDomain);
	}

	/* (non-Javadoc)
	 * @see	com.mitebex.apex.dao.EnhancedMessageDAO#findEnhancedMessagesByScenario(
	 *  com.mitebex.apex.model.messaging.Scenario)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> findEnhancedMessagesByScenario(final Scenario p_scen)
	{
		return getHibernateTemplate().find(QUERY_ENH_MSG_BY_SCEN, p_scen);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getActiveEnhancedMessagesByLauncher(
	 *  com.mitebex.apex.model.Person)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(final Person p_person)
	{
    // use partition pruning when available
    String t_query = QUERY_ACTIVE_ENH_MSG_BY_PERSON;
    // Each branch builds an array whose length matches the placeholders of the query it chose: one
    // value for the plain query, two for the pruned one.
    Object[] parameters = null;
    
    if ( isPartitionPruneAvailable() )
    {
    	t_query = QUERY_ACTIVE_ENH_MSG_BY_PERSON_USE_PRUNE;
    	parameters = new Object[]{ p_person,
    														 getTableName(EnhancedMessageImpl.class)};
    }
	else
	{
		parameters = new Object[] { p_person };
	}
          	
    return getHibernateTemplate().find( t_query, parameters );
  }

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessageById(long)
	 */
	@Override
	public EnhancedMessage getEnhancedMessageById(final long p_id)
	{
		// The long is boxed to match the entity's identifier, and the result is null when no row
		// has that id.
		return (EnhancedMessage) getHibernateTemplate().get(EnhancedMessageImpl.class, p_id);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessageByName(
	 *  com.mitebex.apex.model.location.Organization, java.lang.String)
	 */
	@Override
	public EnhancedMessage getEnhancedMessageByName(final Organization p_org, final String p_name)
	{
		if ( ( p_org == null ) || ( p_name == null ) )
		{
			throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_DOM));
		}

		// The session is used here so that setEntity can bind the organization as an entity at
		// position 0 and the name at position 1.
		Query	t_query		= getSession().createQuery(QUERY_ENH_MSGS_BY_ENH_MSG_ORG);
		t_query.setEntity(0, p_org);
		t_query.setParameter(1, p_name);
		List<EnhancedMessage>	t_result	= t_query.list();

		// Zero matches gives null, one gives the message, and two or more raise TOO_MANY_DATA, so
		// a name is expected to be unique within an organization.
		if ( t_result.size() == 0 )
		{
			return null;
		}
		if ( t_result.size() == 1 )
		{
			return ( t_result.get(0) );
		}

		throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagesByPersonDateEventIncident(
	 *  com.mitebex.apex.model.Person,
	 *  java.util.Date, java.util.Date, java.lang.Long, java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(final Person p_person,
	                                                                          final Date p_start,
	                                                                          final Date p_end, final Long p_eventId,
	                                                                          final String p_incidentID)
	{
		if ( p_person == null )
		{
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_EMSG_PER));
		}

		// The base query's first placeholder takes the person's organization, not the person, so
		// that value is always bound first.
		String	t_hql	= STRINGS[3];

		// use partition pruning when available
		if ( p_start != null )
		{
			// Clauses are added in the order start, end, event, incident, and the binding code
			// below must follow that order. For example, with start and end set, pruning on, no
			// event id and an incident id, positions are 0 organization, 1 start, 2 start bound, 3
			// end, 4 end bound, 5 incident.
			t_hql = t_hql + AND_BY_START_DATE;
			if( isPartitionPruneAvailable() ) 	t_hql = t_hql + AND_BY_START_DATE_USE_PRUNE;
		}
		if ( p_end != null )
		{
			t_hql = t_hql + AND_BY_END_DATE;
			if( isPartitionPruneAvailable() ) t_hql = t_hql + AND_BY_END_DATE_USE_PRUNE;
		}
		if ( p_eventId != null )
		{
			t_hql = t_hql + AND_BY_EVENT_ID;
		}
		if ( p_incidentID != null )
		{
			t_hql = t_hql + AND_BY_INCEDENT_ID;
		}

		int		t_offset	= 0;

		Query	t_query		= getSession().createQuery(t_hql);

		t_query.setEntity(t_offset, p_person.getOrganization());
		t_offset++;

		// parameters are bound in the same order as the clauses above
		if ( p_start != null )
		{
			// Dates are bound through TimestampUTCUserType so they are written the same way the
			// stored timestamps are mapped.
			t_query.setParameter(t_offset, p_start, Hibernate.custom(TimestampUTCUserType.class));
			t_offset++;
 			// isPartitionPruneAvailable() is called again here, and it must return the same answer
 			// as when the HQL was built, or the placeholder count and the bound values no longer
 			// match.
 			if( isPartitionPruneAvailable() ) 
 			{
  				 // For the start date the bound is the largest partition high value older than the
  				 // start, and for the end date it is the smallest newer than the end; both are
  				 // bound as Long.
  				 t_query.setParameter(t_offset,Long.valueOf( getMaxHighValueOlderThan(
  				 getTableName(EnhancedMessageImpl.class), p_start )));
  				 t_offset++;
 			}
		}
		if ( p_end != null )
		{
			t_query.setParameter(t_offset, p_end, Hibernate.custom(TimestampUTCUserType.class));
			t_offset++;
			if( isPartitionPruneAvailable() )
			{
				 t_query.setParameter(t_offset, Long.valueOf(getMinHighValueNewerThan(
				 getTableName(EnhancedMessageImpl.class), p_end )));
				 t_offset++;
			}
		}
		if ( p_eventId != null )
		{
			t_query.setLong(t_offset, p_eventId.longValue());
			t_offset++;
		}
		if ( p_incidentID != null )
		{
			t_query.setString(t_offset, p_incidentID);
			t_offset++;
		}
		return t_query.list();
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#getEnhancedMessagePredicateById(long)
	 */
	@Override
	public EnhancedMessagePredicate getEnhancedMessagePredicateById(final long p_id)
	{
		// Unlike getEnhancedMessageById, this looks up the predicate implementation class, and it
		// also returns null when the id is absent.
		return (EnhancedMessagePredicate)
			getHibernateTemplate().get(EnhancedMessagePredicateImpl.class, Long.valueOf(p_id));
	}

	@Override
	public void persistEnhancedMessage(final EnhancedMessage message)
	{
		if ( message == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString( LogMessages.INVALID_PERSIS_EMSG));
		}

		// The message is not handed to Hibernate here; only changes the session already tracks are
		// written, so the message must have been attached first, for example through
		// attachEnhancedMessage.
		getHibernateTemplate().flush();
	}


	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessageRecipient(
	 *  com.mitebex.apex.model.messaging.EnhancedMessageRecipient)
	 */
	@Override
	public EnhancedMessageRecipient attachEnhancedMessageRecipient(final EnhancedMessageRecipient p_emsgRecip)
	{
		// Same save-or-merge pattern as attachEnhancedMessage: the returned object is the one to
		// keep using after a merge.
		if ( p_emsgRecip == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		try
		{
			getHibernateTemplate().saveOrUpdate(p_emsgRecip);
		}
		catch (DataAccessException e)
		{
			return getHibernateTemplate().merge(p_emsgRecip);
		}

		return p_emsgRecip;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessageResponse(
	 *  com.mitebex.apex.model.messaging.EnhancedMessageResponse)
	 */
	@Override
	public EnhancedMessageResponse attachEnhancedMessageResponse(final EnhancedMessageResponse response)
	{
		if ( response == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		try
		{
			getHibernateTemplate().saveOrUpdate(response);
		}
		catch (DataAccessException e)
		{
			return getHibernateTemplate().merge(response);
		}

		return response;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.EnhancedMessageDAO#attachEnhancedMessageMonitor(
	 *  com.mitebex.apex.model.messaging.EnhancedMessageMonitor)
	 */
	@Override
	public EnhancedMessageMonitor attachEnhancedMessageMonitor(final EnhancedMessageMonitor monitor)
	{
		if ( monitor == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		try
		{
			getHibernateTemplate().saveOrUpdate(monitor);
		}
		catch (DataAccessException e)
		{
			return getHibernateTemplate().merge(monitor);
		}

		return monitor;
	}

	@Override
	public void persistEnhancedMessageRecipient(final EnhancedMessageRecipient emsgRecip)
	{
		if ( emsgRecip == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		// Flush comes before clear so pending changes reach the database before the session drops
		// them; afterwards every previously loaded object is detached and must be reattached
		// before further changes are tracked.
		getHibernateTemplate().flush();
    	getHibernateTemplate().clear();
	}

	@Override
	public void persistEnhancedMessageResponse(final EnhancedMessageResponse response)
	{
		if ( response == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		// Same flush-then-clear order as persistEnhancedMessageRecipient, with the same detaching
		// effect.
		getHibernateTemplate().flush();
    	getHibernateTemplate().clear();
	}
	
	@Override
	public void persistEnhancedMessageMonitor(final EnhancedMessageMonitor monitor)
	{
		if ( monitor == null )
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_EMSG_ATT));
		}

		// Same flush-then-clear order, with the same detaching effect on loaded objects.
		getHibernateTemplate().flush();
    	getHibernateTemplate().clear();
	}
	

	@Override
	public void orphanRecipientEnhancedMessages(final Recipient p_recipient)
	{
		// A bulk HQL update run through executeUpdate; it changes rows directly in the database,
		// so entities already loaded in the session do not reflect it.
		Query t_query = getSession().createQuery(ORPHAN_ENHANCED_MESSAGE_BY_RECIPIENT);
		t_query.setParameter(STRINGS[0], p_recipient).executeUpdate();
	}

	@Override
	@SuppressWarnings({ "unchecked", "boxing" } )
	public List<AlarmPointAuditEvent> getResponseAuditEvents(final long p_messageId)
	{
		// The names and values are paired by position: STRINGS[2] with the boxed message id and
		// STRINGS[1] with the type list, which HibernateTemplate binds as a parameter list because
		// it is a Collection.
		return getHibernateTemplate().findByNamedParam(QUERY_RESPONSE_AUDITS,
			new String[]{STRINGS[2], STRINGS[1]},
			new Object[]{p_messageId, RESPONSE_AUDIT_EVENT_TYPES});
	}


	/**
	 * Gives the methods above the per-instance logger used to build exception messages.
	 */
	private LogProxy getLogProxy()
	{
		return logProxy;
	}

/**
 * Copies the string into a new char array and XORs each character with one constant only while the
 * array has fewer than two characters; longer values are returned as their unchanged characters.
 */
private static char[] decode(String value)
{
	char[] chars = value.toCharArray();
	for (int i=0; chars.length < 2 && i<chars.length; i++)
		chars[i] ^= 101;
	return chars;
}

/**
 * XORs the array in place with one of five constants chosen by index modulo 5, then interns the
 * resulting string so equal constants share one instance.
 */
private static String decode(char[] chars)
{
	for (int i=0, length=chars.length; length==0||i<length; i++)
		chars[i] ^= ((i % 5 == 0) ? 52 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 77 : (i % 5 == 3) ? 24 : 101);
	return new String(chars).intern();
}
}
