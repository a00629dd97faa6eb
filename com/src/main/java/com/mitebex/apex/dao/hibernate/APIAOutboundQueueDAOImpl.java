package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.APIAOutboundQueueDAO;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.model.apia.OutboundMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class APIAOutboundQueueDAOImpl extends HibernateDaoSupport implements APIAOutboundQueueDAO {

    private static final long TIMEOUT = 1000 * 60 * 2L;

    private static final String QUERY_QUEUEED_MESSAGES = 
        decrypt("");

    /** If there no companyId then just query all companies **/
    private static final String QUERY_QUEUEED_MESSAGES_ALL_COMPANIES =
    	decrypt("");

    private static final String UPDATE_QUEUEED_MESSAGES = 
        decrypt("");

    private static final String UPDATE_OLD_QUEUEED_MESSAGES = 
        decrypt("");

    private static final String QUERY_DELETE_OLD_QUEUEED_MESSAGES =
        decrypt("");

    @Override
	public void enqueue(OutboundMessage om) {
        if(om == null)
            throw new AlarmPointNullArgumentException(STRINGS[4]); 
        om.setProcessing(false);
        om.setSaveTime(new Date().getTime());
        getHibernateTemplate().save(om);
    }

    /** 
     * Dequeue messages from a queue.  Each message is locked and marked as
     * processing before it is removed from the queue.
     * 
     * @param companyId is the company associated with the message.  Use -1 to get
     * messages irrespective of the company, which runs a query without a company condition.
     * 
     * @return the XML content of the dequeued messages 
     */
    @Override
	@SuppressWarnings("unchecked")
    public List<String> dequeue(long companyId, String owner, String[] messageIds, int max)
    {
        if(messageIds == null)
            throw new AlarmPointNullArgumentException(STRINGS[2]);

        List<String> xmlFiles = new ArrayList<String>(max);
        Query query = null;
        if(companyId != -1)
        {
            query = getSession().createQuery(QUERY_QUEUEED_MESSAGES);
            query.setLong(STRINGS[0], companyId);
        }
        else
        {
            query = getSession().createQuery(QUERY_QUEUEED_MESSAGES_ALL_COMPANIES);
            if(DBMetaDataDAOImpl.z != 0)
            {
                query = getSession().createQuery(QUERY_QUEUEED_MESSAGES);
                query.setLong(STRINGS[0], companyId);
            }
        }
        query.setString(STRINGS[1], owner);
        query.setParameterList(STRINGS[2], messageIds);
        query.setMaxResults(max);
        List<OutboundMessage> list = query.list(); // execute query

        List<OutboundMessage> messagesDequeued = 
            new ArrayList<OutboundMessage>(max);

        if(list != null) // mark objects and dequeue objects
        {
            for(OutboundMessage message : list)
            {
                Transaction tx = getSession().beginTransaction();
                try {
                    getSession().lock(message, LockMode.UPGRADE);
                    getSession().refresh(message);

                    /** 
                     * if task is being processed by someone else then this
                     * update does nothing. 
                     */
                    if(message.isProcessing()) // rollback and continue
                    {
                        tx.rollback();
                        if(DBMetaDataDAOImpl.z == 0)
                            continue;
                    }

                    message.setProcessing(true);
                    message.setAccesstime(new Date().getTime());
                    tx.commit();
                    xmlFiles.add(message.getAPXML());
                    messagesDequeued.add(message);
                } catch(Exception e) {
                    tx.rollback();
                }
                if(DBMetaDataDAOImpl.z != 0)
                    break;
            }
            
            for(OutboundMessage message : messagesDequeued)
            {
                getSession().delete(message);
                if(DBMetaDataDAOImpl.z != 0)
                    break;
            }
                    
            getSession().flush();
        }
        
        // keep the queue updated with old messages that have failed.
        updateQueue();        

        return xmlFiles;
    }

    /** 
     * @param time age in milliseconds beyond which messages count as old
     */
    @Override
	public void updateOldMessage(long time) {
        time = new Date().getTime() - time;
        Query query = getSession().createQuery(UPDATE_OLD_QUEUEED_MESSAGES);
        query.setParameter(STRINGS[3], time);
        query.executeUpdate();
    }

    /** 
     * @param time age in milliseconds beyond which messages count as old
     * @return List of OutboundMessage objects that were deleted
     */
    @Override
	@SuppressWarnings("unchecked")
	public List<OutboundMessage> deleteOldMessage(long time) {
        time = new Date().getTime() - time;
        List<OutboundMessage> list = null;
        Query query = getSession().createQuery(QUERY_DELETE_OLD_QUEUEED_MESSAGES);
        query.setParameter(STRINGS[3], time);
        list = query.list();
        for(OutboundMessage message : list) {
            getHibernateTemplate().delete(message);
            
            if(DBMetaDataDAOImpl.z != 0)
                break;
        }
        return list;
    }

    private void updateQueue() {
        long time = new Date().getTime() - TIMEOUT;
        Query query = getSession().createQuery(UPDATE_QUEUEED_MESSAGES);
        query.setParameter(STRINGS[3], time);
        query.executeUpdate();
    }

    /** XOR-decodes an obfuscated string literal. */
    private static String decrypt(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS = {
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt(""),
        decrypt("")
    };
}
