package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.MessageDomainDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.MessageDomainImpl;
import com.mitebex.apex.model.messaging.MessageDomainPredicate;
import com.mitebex.apex.model.messaging.MessageDomainPredicateImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.Collection;
import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * This data access object extends the Spring HibernateDaoSupport object and deals with message domains
 * as well as access and modifies entities associated therewith.
 *
 */
public class MessageDomainDAOImpl extends HibernateDaoSupport implements MessageDomainDAO
{

    private LogProxy logProxy = new LogProxy(getClass());

    private static final String QUERY_FROM = decode("");
    private static final String QUERY_WHERE_ORG = decode("");
    private static final String QUERY_ORDER_BY = decode("");
    private static final String QUERY_MSG_DMNS_BY_MSG_DMN_ORG = decode("");
    private static final String QUERY_ALL_MSG_DMN = decode("");
    private static final String QUERY_ORG_MSG_DMN = decode("");
    private static final String QUERY_EV_DMN_MSG_DMN = decode("");
    private static final String QUERY_MSG_DMN_ROLE = decode("");
    private static final String QUERY_PRED_FROM = decode("");
    private static final String QUERY_PRED_WHERE_ORG = decode("");
    private static final String QUERY_PRED_BY_ORG = decode("");
    private static final String QUERY_ALL_SCENS_WITH_PRED = decode("");
    private static final String QUERY_MSG_DMN_WITH_EV_DMN_PRED = decode("");

    // query parameter names and role name
    private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };

    /**
     * Decodes an obfuscated string literal by XOR-ing each character with a rotating key.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * This is used to persist updates.
     */
    public MessageDomain attachMessageDomain(MessageDomain msgDomain)
    {
        // this variable is used as a placeholder.
        MessageDomain responseDomain = null;
    
        // ensure the message domain is valid
        if(msgDomain == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_MSG_DOMAIN));
        }
        
        try 
        {
            this.getHibernateTemplate().saveOrUpdate(msgDomain);
            responseDomain = msgDomain;
        }
        catch (DataAccessException dae)
        {
            responseDomain = getHibernateTemplate().merge(msgDomain);
        }
        catch (NonUniqueObjectException nuoe)
        {
            responseDomain = getHibernateTemplate().merge(msgDomain);
        }

        return responseDomain;
    }

    /**
     * This deletes the message domain by marking its isDeleted field to TRUE.
     */
    public void deleteMessageDomain(MessageDomain msgDomain)
    {
        // ensure this message domain is valid.
        if(msgDomain == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_GROUP_REMOVE));
        }

        // remove the message domain from its event domain.
        msgDomain.getEventDomain().removeMessageDomain(msgDomain);

        // remove the message domain and persist the change.
        msgDomain.setIsDeleted(true);
        persistMessageDomain(msgDomain);
    }

    /**
     * @return a list of all the message domains.
     */
    public List<MessageDomain> getAllMessageDomains()
    {
        return getHibernateTemplate().find(QUERY_ALL_MSG_DMN);
    }

    /**
     * @return a list of all the message domains associated with an organization.
     */
    public List<MessageDomain> getMessageDomainsByOrganization(Organization organization)
    {
        return getHibernateTemplate().find(QUERY_ORG_MSG_DMN, organization);
    }

    /**
     * @return a list of all the message domains associated with an event domain.
     */
    public List<MessageDomain> getMessageDomainsByEventDomain(EventDomain evDmn)
    {
        return getHibernateTemplate().find(QUERY_EV_DMN_MSG_DMN, evDmn);
    }

    /**
     * @return a list of all the message domains associated with a person.
     */
    public List<MessageDomain> getMessageDomainsByPerson(Person person)
    {
        // check to see if the person has the role that grants access to the whole organization.
        if(person.hasRole(strings[1]))
        {
            return getMessageDomainsByOrganization(person.getOrganization());
        }
        else
        {
            // restrict to the person's administrative groups.
            Query query = getSession().createQuery(QUERY_MSG_DMN_ROLE);
            query.setParameterList(strings[0], person.getAdminAdministrativeGroups());
            return (List<MessageDomain>) query.list();
        }
    }

    /**
     * @return null or the message domain at the specified ID.
     */
    public MessageDomain getMessageDomainById(final long id)
    {
        return (MessageDomain) getHibernateTemplate().get(MessageDomainImpl.class, Long.valueOf(id));
    }

    /**
     * @return null or the message domain for that organization at the specified name.
     */
    public MessageDomain getMessageDomainByName(Organization organization, String messageDomainName)
    {
        // make sure the organization and name are valid.
        if(organization == null || messageDomainName == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_DOM));
        }

        // build the query.
        Query query = getSession().createQuery(QUERY_MSG_DMNS_BY_MSG_DMN_ORG);
        query.setEntity(0, organization);
        query.setParameter(1, messageDomainName);

        // get the result list.
        List queryList = query.list();

        // determine the list size.
        int listSize = queryList.size();

        if(listSize == 0)
        {
            return null;
        }
        else if(listSize == 1)
        {
            return (MessageDomain) queryList.get(0);
        }
        else
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
        }
    }

    /**
     * @return true or false depending to whether or not a message domain predicate is in use.
     */
    public boolean isMessageDomainPredicateInUse(MessageDomainPredicate messageDomainPredicate)
    {
        boolean messageDomainPredicateInUse = false;

        // make sure the predicate is valid.
        if(messageDomainPredicate != null)
        {
            Query query = getSession().createQuery(QUERY_ALL_SCENS_WITH_PRED);
            query.setEntity(strings[3], messageDomainPredicate);

            Long longResponse = (Long) query.uniqueResult();
            if(longResponse != null && longResponse.longValue() != 0)
            {
                messageDomainPredicateInUse = true;
            }
        }
        return messageDomainPredicateInUse;
    }

    /**
     * @see com.mitebex.apex.dao.MessageDomainDAO#getPredicatesByOrganization(com.mitebex.apex.model.location.Organization)
     */
    public Collection<Predicate> getPredicatesByOrganization(Organization organization)
    {
        // verify the organization.
        if(organization == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                LogMessages.INVALID_ORG));
        }

        return getHibernateTemplate().find(QUERY_PRED_BY_ORG, organization);
    }

    /**
     * @return the predicate at the specified id or null.
     */
    public MessageDomainPredicate getPredicateById(long id)
    {
        return (MessageDomainPredicate) getHibernateTemplate().get(MessageDomainPredicateImpl.class, Long.valueOf(id));
    }

    /**
     * This is used to persist changes back to the database.
     */
    public void persistMessageDomain(MessageDomain messageDomain)
    {
        // ensure the message domain is valid.
        if(messageDomain == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_MSG_DOMAIN));
        }
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    /**
     * This is used to determine if a message domain is using the specified predicate.
     */
    public List<MessageDomain> getMessageDomainsWithEventPredicate(Predicate predicate)
    {
        // get the list of message domains.
        Query query = getSession().createQuery(QUERY_MSG_DMN_WITH_EV_DMN_PRED);
        query.setParameter(strings[2], predicate);
        return (List<MessageDomain>) query.list();
    }

    /**
     * @see MessageDomainDAO#saveOrUpdateMessageDomain(com.mitebex.apex.model.messaging.MessageDomain)
     */
    public void saveOrUpdateMessageDomain(MessageDomain messageDomain)
    {
        getHibernateTemplate().saveOrUpdate(messageDomain);
    }
}
